package com.torvavel;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        PhoneHost.resetStatics();
    }

    @Test
    public void splashTapOpensQuoteScreenWithTodaysAssetQuote() throws Exception {
        QuoteActivity quotes = PhoneHost.openQuoteScreen(null);

        assertEquals(12, DailyApplication.getInstance().total_record);
        assertEquals(4, quotes.noOfQuotes_to_show);
        assertEquals("The way you speak to yourself shapes the way you meet the world.", PhoneHost.shownQuote(quotes));
    }
}
