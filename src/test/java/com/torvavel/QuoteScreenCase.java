/*
 * Base for tests that begin on the quote screen: before each test it clears the app's statics,
 * starts the StandInServer and walks from the splash to QuoteActivity; after each test it stops
 * the server. Its static helpers read icons, take the next started activity, press dialog buttons
 * and open the slide menu.
 */
package com.torvavel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

/** A test that begins on the quote screen, reached through the splash, with the stand-in server. */
public abstract class QuoteScreenCase {
    /** Today's quote from the stand-in server's database (the fourth one unlocked on a first day). */
    static final String SHOWN = "Listen twice as long as you speak, and learn twice as much.";
    protected StandInServer server;
    protected DailyApplication app;
    /**
     * Drives the quote screen's lifecycle, so subclasses can pause and resume it.
     */
    protected ActivityController<QuoteActivity> controller;
    protected QuoteActivity quotes;

    @Before
    public void openQuoteScreen() throws Exception {
        PhoneHost.resetStatics();
        server = PhoneHost.startServer();
        controller = PhoneHost.openQuoteScreen(null);
        quotes = controller.get();
        app = DailyApplication.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static int icon(Activity activity, int id) {
        // The resource id the drawable was made from, so a test can compare it with an R.drawable
        // value.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Intent nextStarted() {
        // Takes the next started activity's intent from the queue, or null when none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void tapDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        PhoneHost.advance(100);
    }

    /**
     * The menu is opened through the view that shows "Menu", and 300 ms lets its slide animation
     * end.
     */
    static void openMenu(Activity activity) {
        PhoneHost.tap(activity, "Menu");
        PhoneHost.advance(300);
        assertTrue(activity.findViewById(R.id.anim_layout).isShown());
    }
}
