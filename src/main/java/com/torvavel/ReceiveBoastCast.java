/*
 * Turns broadcasts into either a daily quote notification or the start of an activity. For the
 * alarm, it refreshes CalculateUtility's day count, loads the quote list through DailyDataBase
 * when DailyApplication.item_details is still empty, and picks one quote by day. It then posts
 * that quote under the fixed id 1, with a tap that opens the launch activity. calculateNoOfDay
 * runs before diffDays is read, and the list must hold entries before it is indexed.
 */
package com.torvavel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.database.DailyDataBase;

/**
 * Handles two custom actions: "AlarmRepeat" posts the daily quote notification, "Clicked" opens
 * either the store page or QuoteActivity. Any other action is ignored.
 */
public class ReceiveBoastCast extends BroadcastReceiver {

    /**
     * Every exception from either branch ends in the outer catch, where it is printed and dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Stays empty if the lookup below fails, so the notification then falls back to the
            // master-name sentence.
            String daily_quote = "";
            DailyApplication dailyApplication = DailyApplication.getInstance();
            // Checking for null first keeps a broadcast without an action from throwing here.
            // With the notification turned off the alarm posts nothing.
            if (intent.getAction() != null && intent.getAction().equals("AlarmRepeat") && dailyApplication.isNotification()) {

                try {
                    // Runs before diffDays is read in the index below.
                    CalculateUtility.getInstance().calculateNoOfDay(context, false);

                    // With an empty list, openDataBase runs first, and the read right after relies
                    // on it having filled item_details.
                    if (DailyApplication.item_details.size() == 0) {
                        DailyDataBase.getInstance(context,null).openDataBase();
                        // The day count wraps over the records: with total_record 365, diffDays 1
                        // gives index 0 and diffDays 366 gives 365 % 365 = 0 again. A total_record
                        // of 0 or a diffDays of 0 (Java's -1 % n is -1) throws and lands in the
                        // catch below.
                        daily_quote = DailyApplication.item_details.get((CalculateUtility.getInstance().diffDays - 1) % dailyApplication.total_record);
                        Log.d("onReceive", "item_details==0: "+daily_quote.length());
                    } else {
                        daily_quote = DailyApplication.item_details.get((CalculateUtility.getInstance().diffDays - 1) % dailyApplication.total_record);
                        Log.d("onReceive", "item_details>0: "+daily_quote.length());
                    }

                } catch (Exception ex) {
                    // A failed lookup is shown and logged, but the notification is still posted,
                    // with the fallback text.
                    Toast.makeText(context, "onReceive: " + ex, Toast.LENGTH_LONG).show();
                    Log.e("onReceive", "Exception onReceive(): " + ex);
                    ex.printStackTrace();
                }



                // Tapping the notification opens the app's own launch activity.
                final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName()),
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                final NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                context.getResources();

                // Notification channels exist only from Android 8.0 (API 26), so only those
                // versions create "CHANNEL_ID" before posting.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setDescription("description");
                    NotificationManager manager = context.getSystemService(NotificationManager.class);
                    if (manager != null) {
                        manager.createNotificationChannel(notificationChannel);
                    }
                    // The fixed id 1 makes each alarm replace the previous notification, and
                    // underscores in the app name become spaces, so "My_App" shows as "My App".
                    mNM.notify(1, new NotificationCompat.Builder(context,"CHANNEL_ID")
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(dailyApplication.getApplicationName().replace("_", " "))
                            .setContentText(daily_quote.length() == 0 ? "Master "+DailyApplication.getInstance().getMasterName()+"'s words of wisdom for today are..." : daily_quote)
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true).build());
                } else {
                    Notification notification = new NotificationCompat.Builder(context,"CHANNEL_ID")
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(dailyApplication.getApplicationName().replace("_", " "))
                            .setContentText(daily_quote.length() == 0 ? "Master "+DailyApplication.getInstance().getMasterName()+"'s words of wisdom for today are..." : daily_quote)
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true).build();
                    // Adds the default sound, vibration and lights, which on 8.0 and later come
                    // from the channel instead.
                    notification.defaults |= Notification.DEFAULT_ALL;
                    mNM.notify(1, notification);
                }
            } else if (intent.getAction() != null && intent.getAction().equals("Clicked")) {
                // Stays false when there are no extras or the "launchplaystore" key is absent.
                boolean isLaunch = false;
                if (intent.getExtras() != null)
                {
                    isLaunch = intent.getExtras().getBoolean("launchplaystore");
                }
                Intent appIntent;
                if (isLaunch) {
                    // The market: URI asks a store app to show this package's page.
                    appIntent = new Intent(Intent.ACTION_VIEW);
                    appIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    appIntent = new Intent(context.getApplicationContext(), QuoteActivity.class);
                    // CLEAR_TOP removes any activities above an existing QuoteActivity in the
                    // task. NEW_TASK is needed because the receiver's context is not an Activity.
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                context.startActivity(appIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
