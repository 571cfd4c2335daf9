/*
 * Checks how CalculateUtility.calculateNoOfDay turns the "yyyy.MM.dd|count" stamp in preferences
 * into app.quotes_index, with the record count fixed at 12. indexesAfterStart can write a stamp
 * before the call, and with null it leaves whatever stamp an earlier call in the same test stored.
 */
package com.torvavel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** CalculateUtility's count of unlocked quotes, kept as "yyyy.MM.dd|count" in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class QuoteCountTest {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
    /**
     * Formatted like the app's stamp, so a stored date can be compared with today.
     */
    private final String today = format.format(new Date());
    private DailyApplication app;

    @Before
    public void setUp() throws Exception {
        PhoneHost.resetStatics();
        app = DailyApplication.getInstance();
        app.total_record = 12;
    }

    private int[] indexesAfterStart(String stored) {
        if (stored != null) {
            app.getSharedPreferences().edit().putString("timeStamp_days", stored).commit();
        }
        CalculateUtility.getInstance().calculateNoOfDay(app, true);
        return app.quotes_index;
    }

    @Test
    public void firstDayUnlocksFour() {
        assertArrayEquals(new int[]{0, 1, 2, 3}, indexesAfterStart(null));
        assertEquals(today + "|4", app.getSharedPreferences().getString("timeStamp_days", ""));
    }

    @Test
    public void laterDateUnlocksOneMoreAndTheSameDayNone() {
        String yesterday = format.format(new Date(System.currentTimeMillis() - 86400000L));
        assertEquals(5, indexesAfterStart(yesterday + "|4").length);
        // The first call stored today with count 5, so a second start on the same day adds none.
        assertEquals(5, indexesAfterStart(null).length);
    }

    @Test
    public void countPastTheRecordsRotates() {
        // A count of 15 is past the 12 records, so all 12 come back, starting at 3 and wrapping
        // round to 0.
        assertArrayEquals(new int[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2}, indexesAfterStart(today + "|15"));
    }
}
