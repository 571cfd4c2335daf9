/*
 * Tests the favourites screen reached from the quote screen's slide menu: what happens with none,
 * removing quotes page by page, and the screen's Share and Home controls. openFavourites opens the
 * menu, taps the favourites item and builds the started FavoriteQuoteActivity. It keeps the
 * controller in a field, so a test can later pause and resume the screen. page reads the date
 * label, which these tests use as the shown page's number.
 */
package com.torvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The favourites screen, opened from the quote screen's slide menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesScreenTest extends QuoteScreenCase {
    /**
     * Kept from openFavourites so shareAndHome can pause and resume the same screen.
     */
    private ActivityController<FavoriteQuoteActivity> favouritesScreen;

    private FavoriteQuoteActivity openFavourites() {
        openMenu(quotes);
        PhoneHost.tap(quotes, R.id.layout_favtItem);
        favouritesScreen = PhoneHost.startNext(FavoriteQuoteActivity.class);
        // 1.1 s lets the screen's delayed setup run before anything is read or tapped.
        PhoneHost.advance(1100);
        return favouritesScreen.get();
    }

    private String page(FavoriteQuoteActivity favourites) {
        return ((TextView) favourites.findViewById(R.id.date)).getText().toString();
    }

    @Test
    public void withoutFavouritesTheMenuItemOnlyInforms() {
        openMenu(quotes);
        PhoneHost.tap(quotes, R.id.layout_favtItem);
        PhoneHost.advance(300);
        assertEquals("Currently there are no favorites. Add a quote to Favorites.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // With no favourites the menu item only shows a dialog and starts no activity.
        assertNull(nextStarted());
    }

    @Test
    public void removingTheLastFavouriteClosesTheScreen() {
        // On the quote screen this icon adds the shown quote as a favourite, so the favourites
        // screen has one page.
        PhoneHost.tap(quotes, R.id.start_logo);
        FavoriteQuoteActivity favourites = openFavourites();
        assertEquals("1", page(favourites));
        assertEquals(SHOWN, PhoneHost.shownQuote(favourites));

        PhoneHost.tap(favourites, R.id.start_logo);
        PhoneHost.advance(100);
        // The removal is written to the list and to preferences at once, leaving "[]".
        assertTrue(app.favItems.isEmpty());
        assertEquals("[]", app.getSharedPreferences().getString("favtItem", ""));
        assertFalse(favourites.isFinishing());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The screen stays open until the dialog's positive button is pressed.
        assertTrue(favourites.isFinishing());
    }

    @Test
    public void removalTakesTheShownPage() {
        // Three favourites, so the screen opens with "3" in its label.
        app.favItems.addAll(Arrays.asList(0, 1, 2));
        FavoriteQuoteActivity favourites = openFavourites();
        assertEquals("3", page(favourites));
        ((ViewPager) favourites.findViewById(R.id.viewPager)).setCurrentItem(1);
        PhoneHost.advance(100);
        assertEquals("2", page(favourites));

        PhoneHost.tap(favourites, R.id.start_logo);
        PhoneHost.advance(100);
        // The value on the shown page, 1, is removed rather than the last one, leaving [0, 2].
        assertEquals(Arrays.asList(0, 2), app.favItems);
        assertEquals("1", page(favourites));
        assertEquals("The sun does not ask permission to rise; neither should your hope.", PhoneHost.shownQuote(favourites));
    }

    @Test
    public void shareAndHome() {
        PhoneHost.tap(quotes, R.id.start_logo);
        FavoriteQuoteActivity favourites = openFavourites();
        PhoneHost.tap(favourites, "Share");
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The favourites screen joins its share text with one space after the colon and " \n"
        // before the link, which differs from the quote screen's spacing.
        assertEquals("Norman Vincent Peale says: \"" + SHOWN
                + "\" \n https://play.google.com/store/apps/details?id=com.alberio.vincent.daily",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));

        // back from the share sheet, the slide menu still opens
        favouritesScreen.pause().resume();
        PhoneHost.advance(1100);
        openMenu(favourites);
        PhoneHost.tap(favourites, R.id.layout_home);
        assertTrue(favourites.isFinishing());
    }
}
