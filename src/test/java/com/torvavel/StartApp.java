package com.torvavel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app as a phone would, under Robolectric (see README), with the app's servers
 * pointed at the stand-in under stubs/server. It launches the splash, taps View, and prints the
 * quote screen's activity and quote, with a screenshot of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * This prints to stdout and writes screenshots. It asserts nothing.
     */
    @Test
    public void run() throws Exception {
        PhoneHost.startServer();
        // The path is relative to the working directory.
        File dir = new File("target/screens");
        QuoteActivity quotes = PhoneHost.openQuoteScreen(new File(dir, "splash.png")).get();
        PhoneHost.startDownloadService();
        PhoneHost.screenshot(quotes, new File(dir, "quotes.png"));
        System.out.println("Activity: " + quotes.getClass().getName());
        System.out.println("Quote shown: " + PhoneHost.shownQuote(quotes));
        System.out.println("Screenshots: " + new File(dir, "splash.png") + ", " + new File(dir, "quotes.png"));
    }
}
