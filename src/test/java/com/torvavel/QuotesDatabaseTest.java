package com.torvavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alberio.vincent.daily.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;

import server.StandInServer;

/** The quote screen's first start: the database comes from the server, else from the asset copy. */
@RunWith(RobolectricTestRunner.class)
public class QuotesDatabaseTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        PhoneHost.resetStatics();
        server = PhoneHost.startServer();
    }

    @After
    public void tearDown() {
        // Each setUp starts a fresh server, so stopping it here keeps servers from piling up
        // across tests.
        server.stop();
    }

    @Test
    public void firstStartShowsTheDownloadedQuotes() throws Exception {
        QuoteActivity quotes = PhoneHost.openQuoteScreen(null).get();

        // Ten records come from the server copy; the asset copy holds 12. That difference tells
        // the two sources apart. For example, position 13 wraps to 13 - 10 = 3.
        assertEquals(10, DailyApplication.getInstance().total_record);
        assertEquals(QuoteScreenCase.SHOWN, PhoneHost.shownQuote(quotes));
        // page positions wrap around the record count
        assertEquals(3, quotes.getQuotesPos(13));
    }

    @Test
    public void leavingTheSplashAfterViewLetsViewBeTappedOnReturn() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        PhoneHost.advance(2000);
        PhoneHost.tap(controller.get(), com.alberio.vincent.daily.R.id.viewQuoteBtn);
        // The splash is left right after View is tapped, and it is only restarted once 2300 ms
        // have passed.
        controller.userLeaving().pause().stop();
        PhoneHost.advance(2300);
        controller.restart().resume();
        PhoneHost.advance(100);

        // View must still work after the return. The check is that the next started activity is
        // QuoteActivity.
        PhoneHost.tap(controller.get(), com.alberio.vincent.daily.R.id.viewQuoteBtn);
        PhoneHost.advance(2300);
        assertEquals(QuoteActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingFileOnServerFallsBackToAssetCopy() throws Exception {
        // Nothing is served under missing/, so the database request gets a 404.
        System.setProperty("quotes.base.url", server.url() + "missing/");
        assertShowsAssetQuote(PhoneHost.openQuoteScreen(null).get());
    }

    @Test
    public void unreachableServerFallsBackToAssetCopy() throws Exception {
        int closedPort;
        // Port 0 takes a free loopback port. Closing the socket leaves no listener there, so
        // connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("quotes.base.url", "http://127.0.0.1:" + closedPort + "/AppDB/");
        assertShowsAssetQuote(PhoneHost.openQuoteScreen(null).get());
    }

    private void assertShowsAssetQuote(QuoteActivity quotes) {
        assertEquals(12, DailyApplication.getInstance().total_record);
        assertEquals(4, quotes.noOfQuotes_to_show);
        assertEquals("The way you speak to yourself shapes the way you meet the world.", PhoneHost.shownQuote(quotes));
    }
}
