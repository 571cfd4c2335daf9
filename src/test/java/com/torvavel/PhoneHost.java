package com.torvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.alberio.vincent.daily.Splash;
import com.database.DailyDataBase;
import com.torvavel.dbFileDownload.ApiClient;
import com.torvavel.morApps.DBDailyCardsInfo;
import com.torvavel.morApps.DownloadAppsInfo;
import com.torvavel.morApps.Utility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The host's part of running the app under Robolectric, which stands in for the phone: it moves
 * the clock, waits for the app's threads and network replies, and builds the activities and
 * services that the app starts.
 */
public final class PhoneHost {
    /**
     * Static helpers only; no instances.
     */
    private PhoneHost() {
    }

    /** Drops the app's singletons and static lists, which outlive a test in Robolectric's sandbox. */
    public static void resetStatics() throws Exception {
        // Each of these singletons is nulled so the next getInstance builds a new one for this
        // test.
        setStatic(DailyDataBase.class, "_dbHelper");
        setStatic(CalculateUtility.class, "instance");
        setStatic(Utility.class, "instance");
        setStatic(DBDailyCardsInfo.class, "dbHelper");
        setStatic(HandlePhoneCall.class, "instance");
        setStatic(ApiClient.class, "retrofit");
        setStatic(ApiClient.class, "moreAppRetrofit");
        // The static list is replaced with an empty one rather than nulled.
        DailyApplication.item_details = new ArrayList<>();
        // FileProvider caches its path roots statically. Clearing the cache makes it read them
        // again for this test's application.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /**
     * Only static fields: the receiver is null. A wrong name throws NoSuchFieldException.
     */
    static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts the stand-in server and points both of the app's server settings at it. */
    public static StandInServer startServer() throws IOException {
        // Quotes are served under AppDB/ and more apps under moreapps/. Both base URLs end in a
        // slash.
        StandInServer server = new StandInServer(new File("stubs/server/files"));
        System.setProperty("quotes.base.url", server.url() + "AppDB/");
        System.setProperty("moreapps.base.url", server.url() + "moreapps/");
        return server;
    }

    /** Moves the clock on by ms, running what falls due on the main looper and the app's threads. */
    public static void advance(long ms) {
        // Steps of 50 ms, rounded up: advance(100) takes 2 steps, advance(30) takes 1, and
        // advance(0) only idles.
        for (long t = 0; t < ms; t += 50) {
            idleAll();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        idleAll();
    }

    private static void idleAll() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only loopers on live threads are idled. The main looper goes last, so work the
            // others post to it runs in the same pass.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 30 s of real time for what a network reply or another thread brings about. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Real time, not the shadow clock, because network replies arrive on real threads. The
        // test fails with "timed out" after 30000 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleAll();
            // Gives background threads real time to deliver their results.
            Thread.sleep(20);
        }
    }

    /** Builds the activity that the app started last, as the phone would. */
    public static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        // Takes the intent off Robolectric's queue, so each started activity is built once. The
        // intent is passed on so its extras reach the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Builds the more-apps download service that BaseActivity started, as the phone would. */
    public static void startDownloadService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadAppsInfo.class.getName(), intent.getComponent().getClassName());
        // Flags 0 and start id 1, as a first start.
        Robolectric.buildService(DownloadAppsInfo.class, intent).create().startCommand(0, 1);
    }

    /** Waits for the end of the service's download run, which it announces by a broadcast. */
    public static void waitForDownloadEnd() throws InterruptedException {
        // Looks at every broadcast sent so far, so one from an earlier run in the same test also
        // satisfies it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> QuoteActivity.UpdateAdReceiver.PROCESS_DailyAD.equals(sent.getAction())));
    }

    /** A user's tap: only on a shown view of a window that takes touches. */
    public static void tap(Activity activity, View view) {
        // A tap a user could not make fails: the window must take touches and the view must be
        // shown.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertTrue(view.isShown());
        view.performClick();
    }

    public static void tap(Activity activity, int id) {
        tap(activity, activity.findViewById(id));
    }

    /** Taps the button that shows this word. */
    public static void tap(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // The word must match exactly one view, so the tap cannot hit the wrong control.
        assertEquals(1, found.size());
        tap(activity, found.get(0));
    }

    /** Launches the splash, taps View once it shows, and returns the quote screen with its quotes. */
    public static ActivityController<QuoteActivity> openQuoteScreen(File splashShot) throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Lets the splash finish loading before View is tapped.
        advance(2000);
        if (splashShot != null) {
            screenshot(splash, splashShot);
        }
        tap(splash, com.alberio.vincent.daily.R.id.viewQuoteBtn);
        advance(2300);
        ActivityController<QuoteActivity> quotes = startNext(QuoteActivity.class);
        ViewPager pager = quotes.get().findViewById(R.id.viewPager);
        // The pager's adapter is set only once the quotes arrive, which needs real time.
        waitFor(() -> pager.getAdapter() != null);
        advance(600);
        return quotes;
    }

    /** The quote on the pager's current page. */
    public static String shownQuote(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The current page is the child whose left edge sits at the pager's scroll offset.
            if (page.getLeft() - pager.getScrollX() == 0) {
                return ((android.widget.TextView) page.findViewById(R.id.text_item)).getText().toString();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Draws the window into a PNG file (needs Robolectric's NATIVE graphics mode). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file needs a parent directory; a bare file name has none.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
