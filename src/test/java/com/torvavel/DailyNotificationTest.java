/*
 * Exercises the daily reminder under Robolectric: the alarm screen opened from the quote screen's
 * alarm icon, the repeating alarm it books, the notification that firing that alarm posts, and the
 * broadcast sent when that notification is tapped. Each test starts where QuoteScreenCase leaves
 * it, with the quote screen open and its server running. The helpers read the shadow AlarmManager
 * and NotificationManager, so booked alarms and posted notifications can be inspected directly.
 * fireAlarm fires whatever alarm is next booked, so it relies on one being booked by the setup or
 * by the test.
 */
package com.torvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TimePicker;

import com.database.DailyDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The daily notification: the alarm screen, the alarm, the notification and its tap. */
@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest extends QuoteScreenCase {
    /**
     * The shadow records each alarm the app books instead of handing it to the system, so a test
     * can peek at it and fire it by hand.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Advancing 100 ms lets the receiver's work on the loopers finish; the list holds every
     * notification the shadow manager has, not only the one this call caused.
     */
    private List<Notification> fireAlarm() {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        PhoneHost.advance(100);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The alarm icon starts switched on after setup, so the first tap turns it off (checked
     * through the notification flag and the icon) and the second tap starts AlarmActivity, which
     * startNext then builds from that intent.
     */
    private AlarmActivity openAlarmScreen() {
        PhoneHost.tap(quotes, R.id.alarm_logo);
        assertFalse(app.isNotification());
        assertEquals(R.drawable.alarm_no_logo, icon(quotes, R.id.alarm_logo));
        PhoneHost.tap(quotes, R.id.alarm_logo);
        return PhoneHost.startNext(AlarmActivity.class).get();
    }

    /**
     * Reads epoch millis in the default time zone, so the hour and minute checks compare local
     * clock values.
     */
    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    @Test
    public void doneSchedulesTheDailyAlarmAtThePickedTime() {
        AlarmActivity alarmScreen = openAlarmScreen();
        TimePicker picker = alarmScreen.findViewById(R.id.timePicker1);
        // The picker opens on the stored time, 8:31 here.
        assertEquals(8, picker.getHour());
        assertEquals(31, picker.getMinute());

        picker.setHour(15);
        picker.setMinute(5);
        PhoneHost.tap(alarmScreen, R.id.btn_Done);

        assertTrue(alarmScreen.isFinishing());
        // The stored form is hour in 24-hour style, then the minute without zero padding, then AM
        // or PM: 15:05 becomes "15:5:PM".
        assertEquals("15:5:PM", app.getAlarmTime_str());
        assertTrue(app.isNotification());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(15, at(alarm.triggerAtTime).get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at(alarm.triggerAtTime).get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        // The trigger must be the next occurrence: after now and at most one day ahead.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void cancelAndLeavingCloseTheAlarmScreenWithoutSaving() {
        AlarmActivity alarmScreen = openAlarmScreen();
        ((TimePicker) alarmScreen.findViewById(R.id.timePicker1)).setHour(20);
        PhoneHost.tap(alarmScreen, R.id.btn_cancel);
        assertTrue(alarmScreen.isFinishing());
        // Cancel keeps the old time and the off state set by openAlarmScreen's first tap; only
        // Done turns the notification on.
        assertEquals("8:31:AM", app.getAlarmTime_str());
        assertFalse(app.isNotification());

        // A fresh alarm screen that is paused finishes itself, so leaving it also closes it.
        AlarmActivity left = Robolectric.buildActivity(AlarmActivity.class).setup().pause().get();
        assertTrue(left.isFinishing());
    }

    @Test
    public void alarmPostsTheDaysQuoteAlsoBeforeTheProcessLoadedIt() throws Exception {
        List<Notification> posted = fireAlarm();
        assertEquals(1, posted.size());
        assertEquals("Daily Quotes", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SHOWN, posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        // as in a new process: no quotes in memory, no database helper yet
        DailyApplication.item_details = new ArrayList<>();
        // Clearing the in-memory quotes and nulling the database helper make the receiver load the
        // day's quote itself before posting it.
        PhoneHost.setStatic(DailyDataBase.class, "_dbHelper");
        posted = fireAlarm();
        assertEquals(SHOWN, posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void turnedOffTheAlarmPostsNothing() {
        // One tap switches the notification off, so firing the alarm must post nothing.
        PhoneHost.tap(quotes, R.id.alarm_logo);
        assertTrue(fireAlarm().isEmpty());
    }

    @Test
    public void tapOnTheNotificationOpensTheQuoteScreenOrTheStore() {
        // A tap on the notification is sent as a "Clicked" broadcast to ReceiveBoastCast.
        app.sendBroadcast(new Intent("Clicked").setClass(app, ReceiveBoastCast.class));
        PhoneHost.advance(100);
        Intent opened = nextStarted();
        assertEquals(QuoteActivity.class.getName(), opened.getComponent().getClassName());
        // A broadcast receiver is not an activity context, so it needs FLAG_ACTIVITY_NEW_TASK;
        // CLEAR_TOP is added to it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags());

        // With launchplaystore set, the same broadcast opens the app's store page instead.
        app.sendBroadcast(new Intent("Clicked").setClass(app, ReceiveBoastCast.class).putExtra("launchplaystore", true));
        PhoneHost.advance(100);
        assertEquals(Uri.parse("market://details?id=com.alberio.vincent.daily"), nextStarted().getData());
    }

    @Test
    public void pickerHoursTurnIntoTwelveHourTimeAndAmPm() {
        // The picker's listener writes the static fields as the hour changes, so they can be read
        // straight after each setHour.
        TimePicker picker = Robolectric.buildActivity(AlarmActivity.class).setup().get().findViewById(R.id.timePicker1);
        picker.setHour(0);
        assertEquals(0, AlarmActivity.hourOfDays);
        // Midnight stays 0 AM rather than 12 AM in the 12-hour field.
        assertEquals("AM", AlarmActivity.am_pm);
        picker.setHour(12);
        assertEquals(12, AlarmActivity.hourOfDays);
        assertEquals("PM", AlarmActivity.am_pm);
        picker.setHour(15);
        assertEquals(3, AlarmActivity.hourOfDays);
        // hourOfDay keeps the 24-hour value while hourOfDays holds the 12-hour one: 15 becomes 3
        // PM.
        assertEquals(15, AlarmActivity.hourOfDay);
        assertEquals("PM", AlarmActivity.am_pm);
    }

    @Test
    public void aTimeAlreadyPastIsScheduledForTomorrow() {
        // Midnight has always passed by the time the test runs, so turning the notification on
        // must book the alarm for tomorrow.
        app.setAlarmTime_str("0:0:AM");
        app.setNotification(true);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Calendar trigger = at(alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), trigger.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, trigger.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void theDayNumberPicksTheQuoteRoundTheRecords() {
        String today = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date());
        // A stamp dated today with count 12 replaces the first-day count of 4, so the notification
        // text changes; the count, not the date alone, picks the quote.
        app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("timeStamp_days", today + "|12").commit();
        assertEquals("What you feed with attention grows; feed the good.", fireAlarm().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
