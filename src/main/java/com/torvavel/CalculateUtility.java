/*
 * Counts how many days' worth of quotes the user has unlocked and fills
 * dailyApplication.quotes_index with the quote positions to show. calculateNoOfDay first calls
 * readSharePre, which reads a "yyyy.MM.dd|count" record from preferences and adds one when the
 * date has moved on. Only when that yields 0 does it compute the count from a saved or freshly
 * derived start date. preferences, currentTimeStamp and diffDays are fields shared between the
 * methods, so readSharePre must run before saveData. The instance is a lazily created singleton
 * without synchronization.
 */
package com.torvavel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class CalculateUtility {
    public int noOfQuotes_to_show;
    private DailyApplication dailyApplication;
    private final String TAG = getClass().getName(), TIMESTAMP_DAYS = "timeStamp_days";
    /**
     * Month lengths indexed by the 0-based Calendar month; February's value comes from
     * DailyApplication.leapYear_noOfFeb.
     */
    private final int[] months_days = {31, DailyApplication.leapYear_noOfFeb, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    public int day, month, year,start_day,start_month,start_year,diffDays;
    private String currentTimeStamp;
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static CalculateUtility instance;

    public static CalculateUtility getInstance() {
        if (instance == null) {
            instance = new CalculateUtility();
        }
        return instance;
    }

    public void calculateNoOfDay(Context mContext, boolean isProgressStart) {
        try {
            this.dailyApplication = DailyApplication.getInstance();
            // Returns the saved count, raised by one on a new day. The result is 0 only when there
            // is no usable count or the read failed.
            diffDays = readSharePre(mContext, isProgressStart);
            if (diffDays == 0) {
                calender();
                Calendar start_calendar = Calendar.getInstance();// today's date
                Calendar calendar = Calendar.getInstance();// today's date
                // The start date is placed three days before today.
                int prevDay =day-3;
                printLog("prevDay",""+prevDay);

                // A start_day of 0 means no start date is saved yet, so one is derived here and
                // stored.
                if ((start_day==0)&&(preferences!=null)) {
                    start_day = prevDay;
                    // month is 0-based, so start_month is stored 1-based.
                    start_month = month+1;
                    start_year = year;
                    if ((start_year == 2013) && (start_month == 1) && (prevDay <= 0)) {
                        start_year = start_year - 1;
                        start_month = 12;
                        start_day = months_days[month] + prevDay;
                    } else if (prevDay <= 0) {
                        start_month = start_month - 1;
                        // When prevDay is 0 or below, the start moves into the previous month. On
                        // the 2nd, prevDay is -1, so a 31-day previous month gives start_day 30.
                        // (month + 11) % 12 maps January (0) to December (11).
                        start_day = months_days[(month + 11) % 12] + prevDay;
                    }
                    printLog("start_day,start_month,start_year ", start_day + ":" + start_month + ":" + start_year);
                    start_calendar.set(start_year, start_month, start_day);
                    editor = preferences.edit();
                    editor.putInt("start_day", start_day);
                    editor.putInt("start_month", start_month);
                    editor.putInt("start_year", start_year);
                    editor.apply();
                } else {
                    start_calendar.set(start_year, start_month, start_day);
                }
                printLog("day,month,year-: ", day + ":" + month + ":" + year);
                calendar.set(year, month, day);
                double paststartTime = start_calendar.getTimeInMillis();// date in millisecond
                // The start is pushed back a further 29 days when start_month is 2, and 31 days
                // otherwise. Each day is counted as slightly more than 86,400,000 ms, so the count
                // includes that extra span.
                int startPoint = (start_month == 2) ? 29 : months_days[0];
                paststartTime = paststartTime - 8.640000099E07 * startPoint;
                double presentTime = calendar.getTimeInMillis();// date in millisecond
                double dateDiff = presentTime - paststartTime;
                // The cast drops the fraction, so 3.9 days counts as 3.
                diffDays = (int) (dateDiff / 86400000d);// calculate the no of date difference and remove decimal point.
                // Saved before the minimum below is applied, so the stored count is the raw value.
                saveData();
                if (diffDays< 1) {
                    diffDays = 7;
                }
                printLog("diffDays : ", "" + diffDays);
            }

            // With more days than quotes, every quote is shown, rotated by the day count: diffDays
            // 12 with 10 records gives 2, 3, ..., 9, 0, 1.
            if (diffDays > dailyApplication.total_record) {
                noOfQuotes_to_show = dailyApplication.total_record;
                dailyApplication.quotes_index = new int[noOfQuotes_to_show];
                for (int i = 0; i < noOfQuotes_to_show; i++) {
                    dailyApplication.quotes_index[i] = (diffDays + i) % dailyApplication.total_record;
                }


            } else {
                // Otherwise the first diffDays quotes are shown in order, 0 to diffDays - 1.
                noOfQuotes_to_show = diffDays;
                dailyApplication.quotes_index = new int[noOfQuotes_to_show];
                for (int i = 0; i < noOfQuotes_to_show; i++) {
                    dailyApplication.quotes_index[i] = i;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception Calculate Days: " + e);
            e.printStackTrace();
        }
    }

    private int readSharePre(Context mContext, boolean isProgressStart) {
        int noOfDays = 0;
        try {
            Date date = new Date();
            preferences = dailyApplication.getSharedPreferences();
            // A non-empty database name switches to the "myPrefs" file of the given context.
            if (dailyApplication.getDataBaseName_db().length() > 0) {
                preferences = mContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            }
            currentTimeStamp = sdf.format(date.getTime());
            String[] currentDateItems = currentTimeStamp.split("\\.");
            // Today's day is kept as text with its padding, as in "07". The month is stored
            // 0-based, so "03" becomes 2.
            dailyApplication.item_day = new String[1];
            dailyApplication.item_month = new int[1];
            dailyApplication.item_day[0] = currentDateItems[2];
            int temp = Integer.parseInt(currentDateItems[1]);
            dailyApplication.item_month[0] = temp - 1;
        // With the default "|", split drops the trailing empty strings and returns an empty array,
        // so length 0 means no record is saved.
        String[] avl_data = Objects.requireNonNull(preferences.getString(TIMESTAMP_DAYS, "|")).split("\\|");
        if (avl_data.length == 0) {

                start_day = preferences.getInt("start_day", 0);
                start_month = preferences.getInt("start_month", 0);
                start_year = preferences.getInt("start_year", 0);
                // With no record and no start date, the count starts at 4 and is saved with
                // today's stamp.
                if (start_day==0) {
                    diffDays = 4;
                    saveData();
                }

        } else {
            // Index 0 of the record is its date and index 1 is its count.
            diffDays = Integer.parseInt(avl_data[1]);
            // On a new date the count rises by one however many days have passed. It is saved only
            // when isProgressStart is set; otherwise each call adds one to the same stored value.
            if (!currentTimeStamp.equals(avl_data[0])&&(isProgressStart)) {
                String[] oldDateItems = avl_data[0].split("\\.");
                if (isIncreaseDay(currentDateItems, oldDateItems)) {
                    diffDays++;
                    saveData();
                }
            } else if ((!currentTimeStamp.equals(avl_data[0])) && (!isProgressStart)) {
                String[] oldDateItems = avl_data[0].split("\\.");
                if (isIncreaseDay(currentDateItems, oldDateItems)) {
                    diffDays++;
                }
            }
        }

        noOfDays = diffDays;
        } catch (Exception ex) {
            Log.e(TAG, "Exception saveData: " + ex);
            ex.printStackTrace();
        }
        return noOfDays;
    }

    /**
     * Compares year, then month, then day as numbers, and returns true when the current date
     * equals or follows the old one. Old month 12 day 31 against month 1 day 1 of the next year
     * fails the month test but passes because the year is greater.
     */
    private boolean isIncreaseDay(String[] currentDateItems, String[] oldDateItems) {
        boolean isFound= false;
        if (Integer.parseInt(currentDateItems[0]) >= Integer.parseInt(oldDateItems[0])) {
            if (Integer.parseInt(currentDateItems[1]) >= Integer.parseInt(oldDateItems[1])) {
                if (Integer.parseInt(currentDateItems[2]) >= Integer.parseInt(oldDateItems[2])) {
                    isFound = true;
                } else {
                    isFound = Integer.parseInt(currentDateItems[1]) > Integer.parseInt(oldDateItems[1])
                            || Integer.parseInt(currentDateItems[0]) > Integer.parseInt(oldDateItems[0]);
                }
            } else {
                isFound = Integer.parseInt(currentDateItems[0]) > Integer.parseInt(oldDateItems[0]);
            }

        }
        return  isFound;
    }

    private void saveData() {
        // Without preferences nothing is written.
        if (preferences != null) {
            editor = preferences.edit();
            editor.putString(TIMESTAMP_DAYS, currentTimeStamp + "|" + diffDays);
            editor.apply();
        }
    }

    private void calender() {// fetch today's date
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based.
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void printLog(String key, String value) {
        Log.d(TAG, key + ": " + value);
    }
}
