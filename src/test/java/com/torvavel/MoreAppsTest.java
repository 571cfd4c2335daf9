/*
 * Tests the more-apps feature: the DownloadAppsInfo service that fetches numbered text and image
 * pairs from the server, the slide menu's app list and MoreAppsActivity. download builds the
 * service that setup started and waits for the broadcast that ends its run. The results land in
 * the Utility singleton, and the app's stored count marks which pair the next run asks for first.
 * Tests that use a different server set "moreapps.base.url" before calling download.
 */
package com.torvavel;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torvavel.morApps.DBDailyCardsInfo;
import com.torvavel.morApps.MoreAppsActivity;
import com.torvavel.morApps.MoreAppsView;
import com.torvavel.morApps.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import server.StandInServer;

/** More apps: the download service, the slide menu's list and the More apps screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreAppsTest extends QuoteScreenCase {
    /**
     * A fresh folder for each test, removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fails if the next started service is not DownloadAppsInfo, and waits up to 30 s of real time
     * for the run to end.
     */
    private void download() throws InterruptedException {
        PhoneHost.startDownloadService();
        PhoneHost.waitForDownloadEnd();
    }

    private static void tapRow(ListView list, int position) {
        // Advancing first lets the list lay out its rows, so getChildAt finds the tapped one; the
        // position doubles as the row id.
        PhoneHost.advance(100);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void serviceStoresTheServedAppsUntilTheFirstMissingFile() throws Exception {
        // The run sets catToBelong to -1 when it is done, so starting from 5 shows that the value
        // was rewritten.
        Utility.getInstance().catToBelong = 5;
        download();

        Utility utility = Utility.getInstance();
        // this app's own entry (txt2) is kept out and tells the category it belongs to
        assertEquals(Arrays.asList("Morning Journal", "Evening Calm"), utility.mAppsNames);
        assertEquals(Arrays.asList("com.example.morningjournal", "com.example.eveningcalm"), utility.mAppsPackage);
        assertEquals(2, utility.mAppsIcons.size());
        assertEquals(-1, utility.catToBelong);
        // img4.png is missing: the next start asks for pair 4 again
        assertEquals(4, app.getCateNoOfApp());
    }

    @Test
    public void slideMenuListsTheAppsAndATapAsksForTheStore() throws Exception {
        download();
        openMenu(quotes);

        assertEquals("More Apps", ((TextView) quotes.findViewById(R.id.catName)).getText().toString());
        // The menu's list has view id 0; its rows follow the order in Utility's lists.
        ListView list = quotes.findViewById(0);
        assertEquals(2, list.getCount());
        assertEquals("Evening Calm", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text)).getText().toString());
        tapRow(list, 1);
        assertEquals(Uri.parse("market://details?id=com.example.eveningcalm"), nextStarted().getData());
    }

    @Test
    public void viewAllListsTheAppsNewestFirstAndATapAsksForTheStore() throws Exception {
        download();
        openMenu(quotes);
        // View id 100 is the menu's view-all entry.
        PhoneHost.tap(quotes, quotes.findViewById(100));

        MoreAppsActivity moreApps = PhoneHost.startNext(MoreAppsActivity.class).get();
        assertEquals("Dailypedia", ((TextView) moreApps.findViewById(R.id.appCateName)).getText().toString());
        ListView cards = moreApps.findViewById(R.id.card_listView);
        // header, the two apps newest first, footer
        assertEquals(4, cards.getCount());
        assertEquals("Evening Calm", ((MoreAppsView) cards.getItemAtPosition(1)).getAppName());
        assertEquals("Morning Journal", ((MoreAppsView) cards.getItemAtPosition(2)).getAppName());
        tapRow(cards, 2);
        assertEquals(Uri.parse("market://details?id=com.example.morningjournal"), nextStarted().getData());
    }

    @Test
    public void aTextWithoutSeparatorIsListedUnderItsWholeText() throws Exception {
        File files = folder.newFolder();
        // The folder holds one pair only, so the run ends at pair 2 with a count of 2.
        Files.copy(new File("stubs/server/files/moreapps/img1.png").toPath(), new File(files, "img1.png").toPath());
        Files.write(new File(files, "txt1.txt").toPath(), "Lone App".getBytes());
        StandInServer lone = new StandInServer(files);
        System.setProperty("moreapps.base.url", lone.url());
        try {
            download();
        } finally {
            lone.stop();
        }
        Utility utility = Utility.getInstance();
        assertEquals(Arrays.asList("Lone App"), utility.mAppsNames);
        assertEquals(1, utility.mAppsIcons.size());
        assertEquals(2, app.getCateNoOfApp());

        // the next start reads the stored entry back
        DBDailyCardsInfo.getInstance(app).readDataBase();
        assertEquals(Arrays.asList("Lone App"), utility.mAppsNames);
        assertEquals(Arrays.asList(0), utility.mAppsCateIndex);
    }

    @Test
    public void aStoredCountResumesTheNumbering() throws Exception {
        // A stored count of 3 makes the run start at pair 3, so only that pair's app is stored and
        // the count ends at 4.
        app.setCateNoOfApp(3);
        download();
        assertEquals(Arrays.asList("Evening Calm"), Utility.getInstance().mAppsNames);
        assertEquals(4, app.getCateNoOfApp());
    }

    @Test
    public void anImageThatFailsIsTriedFourTimesThenTheRunStops() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Port 0 lets the system pick a free port; every path gets the same non-image body.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            tries.incrementAndGet();
            byte[] notAnImage = "not an image".getBytes();
            exchange.sendResponseHeaders(200, notAnImage.length);
            exchange.getResponseBody().write(notAnImage);
            exchange.close();
        });
        broken.start();
        System.setProperty("moreapps.base.url", "http://127.0.0.1:" + broken.getAddress().getPort() + "/");
        try {
            download();
        } finally {
            broken.stop(0);
        }
        // Every request to this server is counted; the run gives up after four and stores no app.
        assertEquals(4, tries.get());
        assertEquals(0, Utility.getInstance().mAppsNames.size());
    }
}
