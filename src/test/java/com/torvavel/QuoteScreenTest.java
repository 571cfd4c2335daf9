/*
 * Tests the quote screen's own controls: the favourite toggle and how favourites are stored,
 * sharing with a screenshot or as text, the in-house banner, the stored category image map, the
 * music player and its behaviour during a call, and the slide menu. Every test starts on the
 * screen that QuoteScreenCase opens, where index 3 is the quote on show. Lifecycle changes go
 * through the controller, and most tests advance the clock afterwards, so the delayed work of the
 * resumed screen runs before the next check.
 */
package com.torvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/** The quote screen's controls: favourite, share, music and the slide menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteScreenTest extends QuoteScreenCase {
    @Test
    public void favouriteToggleIsWrittenOnLeavingAndReadBack() {
        PhoneHost.tap(quotes, R.id.start_logo);
        assertEquals("Quote added to Favorites.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorites_selected, icon(quotes, R.id.start_logo));

        // Favourites are written to preferences on pause; index 3 is the shown quote.
        controller.pause();
        PhoneHost.advance(100);
        assertEquals("[3]", app.getSharedPreferences().getString("favtItem", ""));
        app.favItems.clear();
        // Reading back after clearing shows that the stored string is the only source.
        app.readFavItems();
        assertEquals(Arrays.asList(3), app.favItems);

        controller.resume();
        // Resuming reruns the screen's setup, so the icon must again match the stored state.
        PhoneHost.advance(600);
        PhoneHost.tap(quotes, R.id.start_logo);
        assertEquals("Quote removed from Favorites.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorites_unselected, icon(quotes, R.id.start_logo));
        assertTrue(app.favItems.isEmpty());
    }

    @Test
    public void storedFavouritesWrapAroundTheRecordCount() {
        app.getSharedPreferences().edit().putString("favtItem", "[3,13,25]").commit();
        app.favItems.clear();
        app.readFavItems();
        // Stored indexes past the record count wrap round: 13 becomes 3 and 25 becomes 5, and the
        // repeated 3 is kept.
        assertEquals(Arrays.asList(3, 3, 5), app.favItems);
    }

    @Test
    public void shareSendsTheScreenshotAndTheQuote() {
        PhoneHost.tap(quotes, "Share");

        Intent chooser = nextStarted();
        // The send intent is wrapped in a chooser, so it is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Norman Vincent Peale says:  \"" + SHOWN
                + "\"\n https://play.google.com/store/apps/details?id=com.alberio.vincent.daily",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The screenshot is handed over as a content URI from the app's FileProvider, and the file
        // must exist and be non-empty.
        assertEquals(Uri.parse("content://com.alberio.vincent.daily.provider/pictures/FilShare/shareImaged.jpeg"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        File shot = new File(quotes.getExternalFilesDir("Pictures"), "FilShare/shareImaged.jpeg");
        assertTrue(shot.length() > 0);
    }

    @Test
    public void textSharesCarryTheTextAsText() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        // Installing a package record lets the package-targeted share resolve; its intent is
        // pinned to that package and carries the app name as plain text.
        shadowOf(quotes.getPackageManager()).installPackage(whatsapp);
        CommonUtility.getInstance().whatsApp(quotes, R.string.app_name, app);
        Intent share = nextStarted();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Daily Quotes", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", share.getType());

        CommonUtility.getInstance().ShareOnOthers(quotes, SHOWN, app);
        share = nextStarted();
        assertEquals(SHOWN, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", share.getType());
    }

    @Test
    public void inHouseBannerIsShownOnce() {
        // Setting a banner bitmap and resuming twice must add exactly one view to the main layout.
        app.setBitmapADImage(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888));
        LinearLayout main = quotes.findViewById(R.id.mainLayout);
        int children = main.getChildCount();
        for (int i = 0; i < 2; i++) {
            controller.pause().resume();
            PhoneHost.advance(600);
        }
        assertEquals(children + 1, main.getChildCount());
    }

    @Test
    public void aLargeCategoryImageMapIsReadBack() {
        HashMap<String, String> images = new HashMap<>();
        for (int i = 0; i < 100; i++) {
            images.put("Category " + i, String.valueOf(R.drawable.daily));
        }
        app.storeMapData(images);
        // Clearing the cached map makes getHashMap read the stored copy back.
        app.hashMap = null;
        assertEquals(images, app.getHashMap());
    }

    @Test
    public void musicPlaysLoopsPausesForACallAndStops() throws Exception {
        // The shadow media player needs info for each data source it plays; here the raw track is
        // given 1000 ms of length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.alberio.vincent.daily/" + R.raw.chinese_music),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        PhoneHost.tap(quotes, R.id.volume_logo);
        assertEquals(R.drawable.music_yes_logo, icon(quotes, R.id.volume_logo));
        assertTrue(app.isMusicNeed());
        assertTrue(app.myMediaPlayer.isPlaying());
        assertTrue(app.myMediaPlayer.isLooping());

        TelephonyManager phone = (TelephonyManager) quotes.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow telephony manager passes the new call state to the registered listeners,
        // which pause the music on OFFHOOK and resume it on IDLE.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(app.myMediaPlayer.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(app.myMediaPlayer.isPlaying());
        // a second call, placed from the phone with no ringing before it
        controller.pause().resume();
        PhoneHost.advance(600);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(app.myMediaPlayer.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(app.myMediaPlayer.isPlaying());

        PhoneHost.tap(quotes, R.id.volume_logo);
        PhoneHost.advance(200);
        assertEquals(R.drawable.music_no_logo, icon(quotes, R.id.volume_logo));
        assertFalse(app.isMusicNeed());
        // Switching music off releases the player and drops it.
        assertNull(app.myMediaPlayer);
    }

    @Test
    public void slideMenuOpensClosesAndRatesTheApp() {
        openMenu(quotes);
        ViewPager pager = quotes.findViewById(R.id.viewPager);
        // A touch on the pager's page closes the open menu.
        pager.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        PhoneHost.advance(300);
        assertFalse(quotes.findViewById(R.id.anim_layout).isShown());
        assertFalse(quotes.findViewById(R.id.layout_scroll).isShown());

        openMenu(quotes);
        PhoneHost.tap(quotes, R.id.layout_home);
        PhoneHost.advance(300);
        assertFalse(quotes.findViewById(R.id.layout_scroll).isShown());

        openMenu(quotes);
        PhoneHost.tap(quotes, R.id.layout_rateApp);
        PhoneHost.advance(300);
        assertFalse(quotes.findViewById(R.id.layout_scroll).isShown());
        // Rate App closes the menu and shows a dialog whose positive button opens the store page.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.alberio.vincent.daily"), nextStarted().getData());
    }
}
