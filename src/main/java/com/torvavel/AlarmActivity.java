/*
 * Lets the user pick the daily alarm time. onCreate loads a 12-hour TimePicker from the
 * application's stored "hour:minute:AM/PM" string. The change listener copies each pick into
 * static fields and marks the time as changed. onDoneClick writes those fields back only if a
 * change happened. Both buttons set the static isDone flag and close the activity, and leaving it
 * any other way also closes it through onPause.
 */
package com.torvavel;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class AlarmActivity extends AppCompatActivity  {
    private DailyApplication dailyApplication;
    private String TAG = getClass().getName();
    /**
     * Hour on the 12-hour clock. onCreate seeds it from Calendar.HOUR (0 to 11), and the listener
     * folds 13 to 23 down to 1 to 11.
     */
    public static int hourOfDays = -1;
    /**
     * Hour as the picker reports it (0 to 23), which is the value onDoneClick saves.
     */
    public static int hourOfDay = -1;
    public static int minutes;
    protected static String am_pm = "";
    TimePicker timePicker;
    public static boolean isDone;
    private boolean isChangeTime;
    String[] arrayOfTime =  {"8", "31", "AM"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.alarm_layout);
            dailyApplication = DailyApplication.getInstance();
            Button btn_done = findViewById(R.id.btn_Done);
            Button btn_cancel= findViewById(R.id.btn_cancel);
            btn_done.setText(R.string.done_btn);
            btn_cancel.setText(R.string.cancel_btn);
            timePicker = findViewById(R.id.timePicker1);
            Calendar calendar = Calendar.getInstance();
            hourOfDays = calendar.get(Calendar.HOUR);
            minutes = calendar.get(Calendar.MINUTE);
            am_pm =    calendar.get(Calendar.AM_PM)==Calendar.AM?"AM": "PM";
            // The stored string splits on ':', so "20:15:PM" gives hour 20 and minute 15. A
            // non-numeric part throws, and the catch below leaves the listener unset.
            arrayOfTime = dailyApplication.getAlarmTime_str().split(":");
            // setHour and setMinute exist only from API 23, so older devices show the picker's own
            // default time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(Integer.parseInt(arrayOfTime[0]));
                timePicker.setMinute(Integer.parseInt(arrayOfTime[1]));
            }
            timePicker.setIs24HourView(false);
            timePicker.setOnTimeChangedListener(new android.widget.TimePicker.OnTimeChangedListener() {


                @Override

                public void onTimeChanged(TimePicker timePicker, int onTimeChangedhourOfDay, int onTimeChangedminute) {
                    hourOfDays = onTimeChangedhourOfDay;
                    hourOfDay = onTimeChangedhourOfDay;
                    minutes = onTimeChangedminute;
                    // For 13 this gives "PM" and hour 1, for 12 it gives "PM" and hour 12, and for
                    // 0 it gives "AM" and hour 0.
                    String am_pm = (hourOfDays > 12) ? "PM" : (hourOfDays == 12) ? "PM" : "AM";
                    hourOfDays = (hourOfDay > 12) ? hourOfDays - 12 : hourOfDay;
                    // The local am_pm hides the static field, so the class name is needed to store
                    // it.
                    AlarmActivity.am_pm = am_pm;
                    isChangeTime = true;
                    Log.e(TAG, "Time: am_pm: " + am_pm);
                    Log.e(TAG, hourOfDays + " Time: hourOfDay: " + hourOfDays);
                    Log.e(TAG, minutes + " Time: minute: " + minutes);
                }

            });
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onCancelClick(View v) {
        if (!dailyApplication.isNotification()) {
            dailyApplication.setNotification(false);
        }
        isDone = false;
        finish();
    }

    public void onDoneClick(View v) {
        if (isChangeTime) {
            // Minutes are not zero-padded, as in "8:5:AM"; onCreate still reads them because
            // Integer.parseInt accepts "5".
            dailyApplication.setAlarmTime_str(hourOfDay + ":" + minutes + ":" + am_pm);
            isChangeTime = false;
        }
        // Done switches notification on even when the time was left unchanged.
        dailyApplication.setNotification(true);
        isDone = true;
        finish();
    }

}
