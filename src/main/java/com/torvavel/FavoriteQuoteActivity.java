/*
 * Shows the user's favorite quotes as swipeable pages, with a slide-out side menu, sharing, alarm
 * and music toggles, and a banner ad. Lifecycle callbacks and click handlers change shared fields
 * such as selectedPage, the menu-open flags, isShared and isFavWriteDone, and hand slower or
 * delayed work to HandlerClass as numbered messages. HandlerClass runs on a background looper, so
 * it passes every view change back through runOnUiThread. onStart must create the handler before
 * onResume, the click handlers or onUserLeaveHint post to it. Each page maps to a quote through
 * the favItems list via getPosition. MyPagerAdapter reads the fonts, counts and image names that
 * onCreate and onResume load.
 */
package com.torvavel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvavel.dbFileDownload.PopulateDataInterface;
import com.torvavel.morApps.FacebookClass;
import com.torvavel.morApps.Utility;
import com.database.DailyDataBase;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Also acts as the PopulateDataInterface callback target, so the database can call populateQuotes
 * once its data file is ready.
 */
public class FavoriteQuoteActivity extends AppCompatActivity implements PopulateDataInterface {
    final String TAG = getClass().getName();
    /**
     * Set when the activity leaves for a share or the alarm screen, so the next onResume keeps the
     * current page instead of rebuilding the pager; onResume clears it again.
     */
    private boolean isShared = false;
    private int total_fav, total_length;
    /**
     * Index of the page now shown; -1 means not chosen yet, and MyPagerAdapter.getCount then sets
     * it to the last favorite.
     */
    private int selectedPage = -1;
    /**
     * When true, onUserLeaveHint skips posting the favorites write (message 5), because a write is
     * already queued or the user is only stepping out to share or set an alarm.
     */
    private boolean isFavWriteDone;
    /**
     * Public so the static HandlerClass can change it; while true, the favorite, alarm and volume
     * buttons do nothing.
     */
    public boolean isSlideMenuOpen = false;
    private boolean isShareMenuOpen;
    private DailyApplication dailyApplication;
    /**
     * Comma-split list of image resource ids taken from the application; pages cycle through it by
     * position modulo total_length.
     */
    private String[] masterImgArray;
    private ScrollView layout_scroll;
    private final MediaPlayer myMediaPlayer = null;
    private Typeface tfRegular, tfItalic, tfBold;
    private ViewPager viewPager;
    private ImageButton volume_btn, alarm_btn;
    private Animation rightSwipe;
    private FacebookClass mFacebookClass;
    private RelativeLayout img_animation;
    /**
     * One listener instance is shared by the touch areas of every page; it is recreated on each
     * onResume.
     */
    private OnTouchListener listenInstance;
    private Utility mUtility;
    private DailyDataBase database;
    private ListView share_itemList;
    /**
     * Created once in onStart on its own looper thread and kept across restarts, because the null
     * check there stops a second thread from starting.
     */
    private HandlerClass mHandler;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);

        mUtility = Utility.getInstance();

        dailyApplication = DailyApplication.getInstance();
        dailyApplication.setDataName();

        alarm_btn = findViewById(R.id.alarm_logo);
        volume_btn = findViewById(R.id.volume_logo);

        // All three typefaces are loaded from the same asset file, so regular, italic and bold
        // text share one font.
        loadFontFile();
    }

    /**
     * The first call after img_animation is cleared looks up the menu layout and rebuilds its item
     * list inside listIds, clearing old rows first so entries are not doubled. Later calls hide
     * the menu and its scroll view while the menu is closed.
     */
    protected void slideMenuDisplay() {
        try {
            if (img_animation == null) {
                img_animation = findViewById(R.id.anim_layout);
                LinearLayout layoutIds = findViewById(R.id.listIds);
                layoutIds.removeAllViews();
                mUtility.listView(this, null, this, layoutIds);
            } else {
                if (!isSlideMenuOpen) {
                    layout_scroll = findViewById(R.id.layout_scroll);
                    img_animation.setVisibility(View.GONE);
                    layout_scroll.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "slideMenuDisplay Exception" + e);
            e.printStackTrace();
        }
    }

    private void loadFontFile() {
        try {
            // Chained assignment gives all three fields the same Typeface object.
            tfRegular = tfItalic = tfBold = Typeface.createFromAsset(getAssets(), "myfont.ttf");
        } catch (Exception e) {
            Log.e(TAG, "loadFont Exception: " + e);
            // A failed load is tried once more with the same asset; if that fails too, the fields
            // stay null and text uses the default font.
            try {
                tfRegular = tfItalic = tfBold = Typeface.createFromAsset(getAssets(), "myfont.ttf");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    protected void displayAd() {
        // An empty banner id turns ads off; no view is added in that case.
        if (dailyApplication.getBannerAdId().length() == 0) return;
        adView = new AdView(this, dailyApplication.getBannerAdId(), AdSize.BANNER_HEIGHT_50);
        try {
            LinearLayout mainLayout = findViewById(R.id.mainLayout);
            // The banner goes into mainLayout before loading, so it takes space in the layout even
            // while the request is pending.
            mainLayout.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d(TAG, "onError getErrorMessage: " + adError.getErrorMessage());
                    Log.d(TAG, "onError getErrorCode :" + adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG, "onAdLoaded PlacementId: " + ad.getPlacementId());
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            adView.loadAd();

        } catch (Exception e) {
            Log.e(TAG, "displayAd Exception: " + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mHandler survives onStop/onStart cycles; a new HandlerThread is made only on the first
        // start.
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("UIHandler");
            handlerThread.start();
            mHandler = new HandlerClass(handlerThread.getLooper(), this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            dailyApplication = DailyApplication.getInstance();
            // Without a title or icon from the application the activity finishes, but the rest of
            // this method still runs on the finishing instance.
            if (dailyApplication.getTop_title() == null || dailyApplication.getApp_icon() == 0) {
                this.finish();
            }
            // An empty master image string still yields one empty element after split, which
            // MyPagerAdapter uses to switch to the per-category image map.
            masterImgArray = dailyApplication.getMasterImgNames().split(",");
            total_length = masterImgArray.length;

            // Returning from a share or the alarm screen skips this block, so the pager keeps its
            // page and the favorites are not re-read.
            if (!isShared) {
                try {
                    // Quotes are loaded only when the shared list is empty; if the database file
                    // is already present, populateQuotes builds the pager right away.
                    if (DailyApplication.item_details.size() == 0) {
                        database = DailyDataBase.getInstance(this, this);
                        boolean isDBLoad = database.isLoadDBFile();

                        if (isDBLoad) populateQuotes();
                    }

                    slideMenuDisplay();
                    dailyApplication.readFavItems(); // read favorite items IDs
                    total_fav = dailyApplication.favItems.size();

                    // Passing total_fav, one past the last index, lands on the last favorite
                    // because the pager clamps it; with 5 favorites it requests 5 and shows index
                    // 4, labelled "5".
                    initializedUIComponents(total_fav);

                } catch (Exception e) {
                    dailyApplication.displayToast(FavoriteQuoteActivity.this, "OnResume: " + e, Toast.LENGTH_SHORT);
                    Log.e(TAG, "Exception onResume(): " + e);
                    e.printStackTrace();
                }
            }
            isShared = false;

            if (dailyApplication.isMusicNeed())
                volume_btn.setImageResource(R.drawable.music_yes_logo);
            else
                volume_btn.setImageResource(R.drawable.music_no_logo);

            if (dailyApplication.isNotification())
                alarm_btn.setImageResource(R.drawable.alarm_yes_logo);
            else
                alarm_btn.setImageResource(R.drawable.alarm_no_logo);

            // One second after resume, message 2 sorts out the banner ad, starts music and
            // registers the phone-call listener.
            mHandler.sendEmptyMessageDelayed(2, 1000);
            listenInstance = new OnTouchListener();
            dailyApplication.setFBAppID(dailyApplication.getFBAppID());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * May be called from the database's own thread, so the work is posted to the UI thread;
     * runOnUiThread runs it at once when already on that thread.
     */
    @Override
    public void populateQuotes() {
        FavoriteQuoteActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (database != null) {
                    // Opens the database before the pager asks for quote text.
                    database.openDataBase();
                }
                initializedUIComponents(total_fav);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scroll view is looked up again because it may not be cached yet when the menu was
        // never opened.
        layout_scroll = findViewById(R.id.layout_scroll);
        if (!isSlideMenuOpen && img_animation != null) {
            layout_scroll.setVisibility(View.GONE);
            img_animation.setVisibility(View.GONE);
        }
        // Clearing img_animation makes the next slideMenuDisplay call find the menu again and
        // rebuild its list.
        img_animation = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adView != null) adView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (viewPager != null) {
            viewPager.destroyDrawingCache();
            viewPager.buildDrawingCache();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Log.d("FacebookSampleActivity", "Facebook session opened");
            // Hands the result to the sign-in callback manager; any exception, including one from
            // a missing manager, is logged and ignored.
            mFacebookClass.callbackManager.onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {
            Log.e(TAG, "Exception: OnActivityResult: " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the write as done before onUserLeaveHint can run, so favorites are written once,
        // by message 5 queued here.
        isFavWriteDone = true;
        mHandler.sendEmptyMessageDelayed(5, 1);
        // The interstitial request happens before super.onBackPressed finishes the activity.
        FullScreenAds.getInstance().showInterstitial(false);
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        // Runs when the user leaves by Home or a similar action; the favorites write happens only
        // if no other path has queued it already.
        if (!isFavWriteDone) {
            isFavWriteDone = true;
            mHandler.sendEmptyMessageDelayed(5, 1);
        }
        super.onUserLeaveHint();
        // Music stops 100 ms later on the handler thread, and the phone listener registered by
        // message 2 is removed.
        mHandler.sendEmptyMessageDelayed(3, 100);

        HandlePhoneCall mHandlePhoneCall = HandlePhoneCall.getInstance();
        mHandlePhoneCall.UnRegisterListener(this);
        // Reset so that the next time the user leaves, the favorites are written again.
        isFavWriteDone = false;
    }

    public void onSlideMenu(View v) {
        // An open share list slides out first and is hidden 200 ms later by message 4; the slide
        // menu then opens through message 1 after 10 ms.
        if (isShareMenuOpen) {
            Animation animation = AnimationUtils.loadAnimation(FavoriteQuoteActivity.this, R.anim.right_to_left);
            mHandler.sendEmptyMessageDelayed(4, 200);
            share_itemList.startAnimation(animation);
        }
        mHandler.sendEmptyMessageDelayed(1, 10);
    }

    /**
     * Builds the same share text as onClickShare; on failure it closes the slide menu.
     */
    private void DisplayShareList(int selectedItem) {
        try {
            dailyApplication = DailyApplication.getInstance();
            // For stories the text is the master name, the quoted category and a dashed separator;
            // otherwise it is "category says: " when categories exist, or "master name: ". The
            // quoted detail and a store link built from getPackageName follow. With no category,
            // master M and detail D it reads M: "D" then the link.
            String shareContent = (dailyApplication.isStory() ? dailyApplication.getMasterName() + ": \"" + dailyApplication.item_cats.get(getPosition(selectedPage)) + "\"\n --------------------------- \n" :
                    ((dailyApplication.isHasCategory() ? dailyApplication.item_cats.get(getPosition(selectedPage)) + " says " : dailyApplication.getMasterName()) + ": ")) + "\""
                    + DailyApplication.item_details.get(getPosition(selectedPage)) + "\" \n https://play.google.com/store/apps/details?id=" + getPackageName();
            isFavWriteDone = true;
            // The screenshot helper receives the root view and the text; isShared keeps the page
            // in place when the activity resumes.
            CommonUtility.getInstance().takeScreenShot(this.getWindow().getDecorView().getRootView(), this, shareContent);
            isShared = true;
        } catch (Exception e) {
            Log.e(TAG, "DisplayShareList Exception:  " + e);
            e.printStackTrace();
            closeSlideMenu();
        }
    }

    public void onClickShare(View v) {
        dailyApplication = DailyApplication.getInstance();
        // Same layout of text as in DisplayShareList, taken from the quote behind the current page
        // via getPosition.
        String shareContent = (dailyApplication.isStory() ? dailyApplication.getMasterName() + ": \"" + dailyApplication.item_cats.get(getPosition(selectedPage)) + "\"\n --------------------------- \n" :
                ((dailyApplication.isHasCategory() ? dailyApplication.item_cats.get(getPosition(selectedPage)) + " says " : dailyApplication.getMasterName()) + ": ")) + "\""
                + DailyApplication.item_details.get(getPosition(selectedPage)) + "\" \n https://play.google.com/store/apps/details?id=" + getPackageName();

        // isFavWriteDone stops onUserLeaveHint from writing favorites while the user goes to the
        // share screen.
        isFavWriteDone = true;
        CommonUtility.getInstance().takeScreenShot(this.getWindow().getDecorView().getRootView(), this, shareContent);
        isShared = true;
    }

    /**
     * Builds one explicit ACTION_SEND intent for each app that can take plain text, skipping
     * packages that match the two excluded names.
     */
    private void ShareOnOthers(String shareMsg) {
        try {
            final List<Intent> targetShareIntents = new ArrayList<>();

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            final PackageManager pm = getPackageManager();
            final List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
            // When no app answers the query at all, nothing is shown; the toast only covers the
            // case where every answering app was excluded.
            if (!activityList.isEmpty()) {
                for (final ResolveInfo app : activityList) {
                    final String packageName = app.activityInfo.packageName;
                    if (packageName.contains("com.facebook.katana")) continue;
                    if (packageName.contains("com.whatsapp")) continue;
                    final Intent targetedShareIntent = new Intent();
                    targetedShareIntent.setComponent(new ComponentName(packageName, app.activityInfo.name));
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setType("text/*");
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                    targetedShareIntent.setPackage(packageName);
                    targetShareIntents.add(targetedShareIntent);
                }
                if (!targetShareIntents.isEmpty()) {
                    // The first target becomes the chooser's main intent and the rest are offered
                    // as extra initial intents; with three targets, one is the main intent and two
                    // go into the array.
                    final Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Share via");
                    chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                    startActivity(chooserIntent);
                } else {
                    dailyApplication.displayToast(FavoriteQuoteActivity.this, "Do not Have Intent", Toast.LENGTH_SHORT);
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, "ShareOnOthers Exception: " + e);
            e.printStackTrace();
        }
        // Runs even after an exception, since it sits outside the try block.
        FullScreenAds.getInstance().showInterstitial(false);
    }

    /**
     * Despite its name, this removes the current page's entry from favItems at index selectedPage.
     */
    public void AddFavorite(View view) {
        try {
            if (isSlideMenuOpen) return;
            // The count is read before removal, so a value of 1 means the list is now empty.
            total_fav = dailyApplication.favItems.size();
            dailyApplication.favItems.remove(selectedPage);
            // When the last favorite is gone, message 7 shows the empty-favorites info and saves
            // the list; otherwise the pager is rebuilt.
            if (total_fav == 1)
                mHandler.sendEmptyMessageDelayed(7, 1);
            else {
                int tempPage = selectedPage;
                selectedPage = -1;
                // Removing page 3 of 5 rebuilds on index 2 of the 4 left, labelled "3"; removing
                // page 0 asks for -1, which the pager clamps to the first page.
                initializedUIComponents(tempPage - 1); // shift to previous page
                dailyApplication.displayToast(FavoriteQuoteActivity.this, "Quote removed from Favorites.", Toast.LENGTH_LONG);
            }
            FullScreenAds.getInstance().showInterstitial(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClickAlarm(View v) {
        if (isSlideMenuOpen) return;
        try {
            // Turning notifications off needs only the flag and icon; turning them on goes through
            // AlarmActivity.
            if (dailyApplication.isNotification()) {
                alarm_btn.setImageResource(R.drawable.alarm_no_logo);
                dailyApplication.setNotification(false);
            } else {
                // Both flags are set so that coming back from the alarm screen neither rebuilds
                // the pager nor writes favorites when leaving.
                isShared = true;
                isFavWriteDone = true;
                startActivity(new Intent(this, AlarmActivity.class));
            }
            FullScreenAds.getInstance().showInterstitial(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a pager index into the quote index held in favItems; an index past the list end
     * throws.
     */
    private int getPosition(int index) {
        return dailyApplication.favItems.get(index);
    }

    public void onClickVolume(View v) {
        if (isSlideMenuOpen) return;
        try {
            dailyApplication = DailyApplication.getInstance();
            // Whether the player object exists decides the toggle, not the saved music setting.
            if (dailyApplication.myMediaPlayer == null) {
                volume_btn.setImageResource(R.drawable.music_yes_logo);
                dailyApplication.setMusicNeed(true);
                dailyApplication.playMusic(FavoriteQuoteActivity.this, volume_btn);
            } else {
                volume_btn.setImageResource(R.drawable.music_no_logo);
                dailyApplication.setMusicNeed(false);
                // Stopping is posted to the handler thread with a 100 ms delay rather than done
                // here.
                mHandler.sendEmptyMessageDelayed(3, 100);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception onClickVolume: " + e);
            e.printStackTrace();
            // After a failure the player is stopped so the icon and the sound do not stay out of
            // step.
            dailyApplication.stopPlayer();
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the pager with a new adapter on each call, shows the page number, and wires the
     * three side-menu rows. selectedPosition may fall outside 0..count-1 because the pager clamps
     * it.
     */
    private void initializedUIComponents(int selectedPosition) {
        try {
            final TextView page_no, topTitle;

            page_no = findViewById(R.id.date);
            page_no.setTypeface(tfItalic);

            topTitle = findViewById(R.id.top_title);
            topTitle.setTypeface(tfRegular);
            topTitle.setText(R.string.my_favorites);

            // Refreshed here because getCount and instantiateItem read total_fav, and AddFavorite
            // may have just shrunk the list.
            total_fav = dailyApplication.favItems.size();

            // This local pager hides the field of the same name, so the field is not set here.
            ViewPager viewPager = findViewById(R.id.viewPager);
            MyPagerAdapter pagerAdapter = new MyPagerAdapter();
            pagerAdapter.setContext(this);
            viewPager.setAdapter(pagerAdapter);
            // Setting the current item before the listener is attached means this jump does not
            // reach onPageSelected, so selectedPage is taken from the page the pager now shows.
            viewPager.setCurrentItem(selectedPosition);
            selectedPage = viewPager.getCurrentItem();

            // Page numbers shown to the user start at 1.
            page_no.setText(String.valueOf(selectedPage + 1));
            viewPager.destroyDrawingCache();

            // Because getItemPosition returns POSITION_NONE, this drops every live page and
            // rebuilds each one.
            pagerAdapter.notifyDataSetChanged();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int pos) {
                    // Kept in step with swipes so that share, remove and page label act on the
                    // visible quote.
                    selectedPage = pos;
                    page_no.setText(String.valueOf(selectedPage + 1));
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
            });

            // main image selected
            findViewById(R.id.image_atHome).setVisibility(View.GONE);
            findViewById(R.id.image_atFavorite).setVisibility(View.VISIBLE);

            /* side Menu Starts */
            findViewById(R.id.layout_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The home row closes this activity, returning to whatever activity is below
                    // it.
                    FullScreenAds.getInstance().showInterstitial(false);
                    layout_scroll = findViewById(R.id.layout_scroll);
                    layout_scroll.setVerticalScrollBarEnabled(false);
                    FavoriteQuoteActivity.this.finish();
                }
            });

            findViewById(R.id.layout_favtItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The favorites row only closes the menu, since this screen already shows
                    // favorites.
                    FullScreenAds.getInstance().showInterstitial(false);
                    closeSlideMenu();
                }
            });

            findViewById(R.id.layout_rateApp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullScreenAds.getInstance().showInterstitial(false);
                    closeSlideMenu();
                    dailyApplication = DailyApplication.getInstance();
                    dailyApplication.displayConfirmDialog(FavoriteQuoteActivity.this);
                }
            });
            /* side Menu Ends */

        } catch (Exception e) {
            dailyApplication.displayToast(FavoriteQuoteActivity.this, "initializedUICOmponents: " + e, Toast.LENGTH_SHORT);
            Log.e(TAG, "initializedUIC: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Slides the menu out and hides it 200 ms later through message 0; the flag is cleared first
     * so the buttons work at once.
     */
    private void closeSlideMenu() {
        Animation rightToLeft = null;
        try {
            isSlideMenuOpen = false;
            rightToLeft = AnimationUtils.loadAnimation(FavoriteQuoteActivity.this, R.anim.right_to_left);
            img_animation.startAnimation(rightToLeft);
            mHandler.sendEmptyMessageDelayed(0, 200);
            layout_scroll.setVerticalScrollBarEnabled(false);
        } catch (Exception e) {
            Log.e(TAG, "closeSlideMenu Exception: " + e);
            // When the cached views are null, they are looked up again and the animation is
            // retried, with slideMenuDisplay setting img_animation if it was cleared.
            layout_scroll = findViewById(R.id.layout_scroll);
            slideMenuDisplay();
            img_animation.startAnimation(rightToLeft);
            layout_scroll.setVerticalScrollBarEnabled(false);
            e.printStackTrace();
        }
    }

    /**
     * Runs numbered messages on the background looper created in onStart and holds the activity
     * weakly, so queued delayed messages do not keep it alive.
     */
    private static class HandlerClass extends Handler {
        private final WeakReference<FavoriteQuoteActivity> mFavoriteQuoteActivity;

        HandlerClass(Looper looper, FavoriteQuoteActivity favoriteQuoteActivity) {
            super(looper);
            this.mFavoriteQuoteActivity = new WeakReference<>(favoriteQuoteActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final FavoriteQuoteActivity favoriteQuoteActivity = mFavoriteQuoteActivity.get();
            try {
                switch (msg.what) {
                    case 0:
                        // Message 0 hides the slide menu and scroll view once the closing
                        // animation has had time to play.
                        favoriteQuoteActivity.isSlideMenuOpen = false;
                        if (favoriteQuoteActivity.img_animation == null) {
                            favoriteQuoteActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    favoriteQuoteActivity.slideMenuDisplay();
                                }
                            });
                        }
                        favoriteQuoteActivity.layout_scroll = favoriteQuoteActivity.findViewById(R.id.layout_scroll);
                        favoriteQuoteActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                favoriteQuoteActivity.layout_scroll.setVisibility(View.GONE);
                                if (favoriteQuoteActivity.img_animation != null)
                                    favoriteQuoteActivity.img_animation.setVisibility(View.GONE);
                            }
                        });
                        break;

                    case 1:
                        // Message 1 opens the menu: it loads the slide-in animation, finds the
                        // views, shows them on the UI thread and asks message 51 to enable the
                        // scroll bar 250 ms later.
                        favoriteQuoteActivity.rightSwipe = AnimationUtils.loadAnimation(favoriteQuoteActivity, R.anim.left_to_right);
                        // After onPause cleared img_animation, the menu is looked up again on the
                        // UI thread before the runnable below uses it.
                        if (favoriteQuoteActivity.img_animation == null) {
                            favoriteQuoteActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    favoriteQuoteActivity.slideMenuDisplay();
                                }
                            });
                        }
                        favoriteQuoteActivity.layout_scroll = favoriteQuoteActivity.findViewById(R.id.layout_scroll);
                        sendEmptyMessageDelayed(51, 250);
                        favoriteQuoteActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                favoriteQuoteActivity.img_animation.startAnimation(favoriteQuoteActivity.rightSwipe);
                                favoriteQuoteActivity.layout_scroll.setVisibility(View.VISIBLE);
                                favoriteQuoteActivity.img_animation.setVisibility(View.VISIBLE);
                            }
                        });
                        // Set on the handler thread right away, before the posted runnable has
                        // shown the menu.
                        favoriteQuoteActivity.isSlideMenuOpen = true;
                        break;

                    case 51:
                        // Message 51 turns the scroll bar on only after the slide-in has run.
                        favoriteQuoteActivity.layout_scroll = favoriteQuoteActivity.findViewById(R.id.layout_scroll);
                        favoriteQuoteActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                favoriteQuoteActivity.layout_scroll.setVerticalScrollBarEnabled(true);
                            }
                        });
                        break;

                    case 2:
                        favoriteQuoteActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Message 2: a saved completed subscription removes any banner,
                                // otherwise a banner is created if none exists yet.
                                SharedPreferences pref = favoriteQuoteActivity.dailyApplication.getSharedPreferences();
                                if (pref.getBoolean("IsSubscriptionDone", false)) {
                                    if (favoriteQuoteActivity.adView != null) {
                                        favoriteQuoteActivity.adView.destroy();
                                        favoriteQuoteActivity.adView.setVisibility(View.GONE);
                                    }
                                } else if (favoriteQuoteActivity.adView == null)
                                    favoriteQuoteActivity.displayAd();
                            }
                        });

                        // Music starts 50 ms later by message 8, and the phone-call listener that
                        // onUserLeaveHint removes is registered here.
                        favoriteQuoteActivity.mHandler.sendEmptyMessageDelayed(8, 50);
                        HandlePhoneCall mHandlePhoneCall = HandlePhoneCall.getInstance();
                        mHandlePhoneCall.registerListener(favoriteQuoteActivity, favoriteQuoteActivity);
                        break;

                    case 3:
                        // Message 3 stops the player; no UI is touched, so this does not go
                        // through runOnUiThread.
                        favoriteQuoteActivity.dailyApplication.stopPlayer();
                        break;

                    case 4:
                        // Message 4 hides the share list after its closing animation; nothing
                        // happens if the list was never created.
                        if (favoriteQuoteActivity.share_itemList != null) {
                            favoriteQuoteActivity.isShareMenuOpen = false;
                            favoriteQuoteActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    favoriteQuoteActivity.share_itemList.setVisibility(View.GONE);
                                }
                            });
                        }
                        break;

                    case 5:
                        // Message 5 saves the favorites list through the application.
                        favoriteQuoteActivity.dailyApplication = DailyApplication.getInstance();
                        favoriteQuoteActivity.dailyApplication.writeFavItem();
                        break;

                    case 6:
                        try {
                            // Message 6 only sets both flags, so the next resume and leave skip
                            // the rebuild and the write.
                            favoriteQuoteActivity.isFavWriteDone = true;
                            favoriteQuoteActivity.isShared = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case 7:
                        // Message 7 shows the empty-favorites info first and then saves the now
                        // empty list.
                        favoriteQuoteActivity.dailyApplication.displayFavInfo(true, favoriteQuoteActivity, favoriteQuoteActivity);
                        favoriteQuoteActivity.dailyApplication = DailyApplication.getInstance();
                        favoriteQuoteActivity.dailyApplication.writeFavItem();
                        break;

                    case 8:
                        // Message 8 starts music for this screen, with volume_btn passed so its
                        // icon can change.
                        favoriteQuoteActivity.dailyApplication.playMusic(favoriteQuoteActivity, favoriteQuoteActivity.volume_btn);
                        break;
                    default:
                        break;
                }
            } catch (final Exception ex) {
                Log.e(favoriteQuoteActivity.TAG, "Exception: " + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds one page per favorite from the activity's shared fields; pages are never reused
     * because every item reports POSITION_NONE.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private final String LOG_TAG = getClass().getName();
        private Context mContext;
        /**
         * Holds the most recently inflated page; the inflater is fetched only while this is still
         * null.
         */
        private View view;
        private LayoutInflater inflater;

        public void setContext(Context context) {
            mContext = context;
        }

        public MyPagerAdapter() {
        }

        @Override
        public int getCount() {
            // Side effect: an unset selectedPage becomes the last favorite, for example 4 when
            // there are 5.
            if (selectedPage == -1) selectedPage = total_fav - 1;
            return total_fav;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // After the first page exists, the saved inflater is reused and a new view is
                // inflated for each position.
                if (view == null)
                    inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (inflater != null)
                    view = inflater.inflate(R.layout.quote_view_layout, null);
                // All three touch areas share one listener, so tapping anywhere on a page closes
                // an open menu.
                view.findViewById(R.id.layout_to_click).setOnTouchListener(listenInstance);
                view.findViewById(R.id.layout_toClick).setOnTouchListener(listenInstance);
                view.findViewById(R.id.layout_clickable).setOnTouchListener(listenInstance);

                TextView detail = view.findViewById(R.id.text_item);
                detail.setTypeface(tfBold);
                // The quote text comes from the shared details list through the page-to-quote
                // mapping, with outer spaces trimmed.
                detail.setText(DailyApplication.item_details.get(getPosition(position)).trim());

                if (dailyApplication.isHasCategory()) {
                    TextView category = view.findViewById(R.id.category_name);
                    category.setTypeface(tfRegular);
                    category.setVisibility(View.VISIBLE);
                    // Stories show the bare category; other quotes add " Says" after it.
                    category.setText(String.valueOf(dailyApplication.item_cats.get(getPosition(position)) + (dailyApplication.isStory() ? "" : " Says")));
                }

                Bitmap bitmap;
                ImageView quotedImg = view.findViewById(R.id.master_image);

                ImageView rightArrow = view.findViewById(R.id.arrow_right);
                rightArrow.setBackgroundResource(dailyApplication.getArrow_right_image());

                ImageView leftArrow = view.findViewById(R.id.arrow_left);
                leftArrow.setBackgroundResource(dailyApplication.getArrow_left_image());

                // The right arrow shows on every page except the last, and not at all when there
                // is only one favorite.
                if (total_fav != (position + 1) && total_fav != 1)
                    rightArrow.setVisibility(View.VISIBLE);
                else
                    rightArrow.setVisibility(View.INVISIBLE);

                // The left arrow is hidden on the first page or with a single favorite; elsewhere
                // it keeps the layout's own visibility.
                if (position == 0 || total_fav == 1)
                    leftArrow.setVisibility(View.INVISIBLE);

                System.gc();

                // A non-empty first name means a fixed image list, cycled by position; with 3
                // images, page 4 uses index 4 % 3 = 1.
                if (masterImgArray[0].length() > 0) {
                    bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(masterImgArray[position % total_length]));
                } else {
                    // Otherwise the image comes from the quote's category through the
                    // application's map; requireNonNull throws for a category with no entry, and
                    // the catch below shows that error.
                    bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(Objects.requireNonNull(dailyApplication.getHashMap().get(dailyApplication.item_cats.get(getPosition(position))))));
                }

                if (bitmap != null) {
                    // The decoded bitmap is scaled for this screen before display; a null decode
                    // leaves the image view as it was.
                    quotedImg.setImageBitmap(DailyApplication.getInstance().scaleBitmap(bitmap, FavoriteQuoteActivity.this));
                }
                quotedImg.setScaleType(ImageView.ScaleType.FIT_XY);
                container.addView(view);
                return view;
            } catch (Exception e) {
                dailyApplication.displayToast(FavoriteQuoteActivity.this, "instantiateItem: " + e, Toast.LENGTH_SHORT);
                Log.e(LOG_TAG, "Exception occured: " + e);
                e.printStackTrace();
            }
            // Returned after any exception, so the pager gets no object for that position.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces the pager to drop and recreate every page on notifyDataSetChanged, so
            // removals and rebuilds show current data.
            return POSITION_NONE;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so the pager does not restore page views after recreation.
            return null;
        }
    }

    /**
     * Any touch on a page closes whichever menu is open; the share list takes priority over the
     * slide menu.
     */
    private class OnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            try {
                if (isSlideMenuOpen || isShareMenuOpen) {
                    isSlideMenuOpen = false;
                    Animation rightToLeft = AnimationUtils.loadAnimation(FavoriteQuoteActivity.this, R.anim.right_to_left);
                    if (isShareMenuOpen) {
                        mHandler.sendEmptyMessageDelayed(4, 200);
                        share_itemList.startAnimation(rightToLeft);
                    } else {
                        // The menu views are found again if onPause cleared them, so the animation
                        // has a target.
                        if (img_animation == null) slideMenuDisplay();
                        if (layout_scroll == null)
                            layout_scroll = findViewById(R.id.layout_scroll);
                        img_animation.startAnimation(rightToLeft);
                        mHandler.sendEmptyMessageDelayed(0, 200);
                        layout_scroll.setVerticalScrollBarEnabled(false);
                    }
                    isShareMenuOpen = false;
                }
            } catch (Exception e) {
                Log.e(TAG, "OnTouchListener Exception: " + e);
                e.printStackTrace();
            }
            // Returning false leaves the event unconsumed, so the pager still receives swipes
            // while a menu closes.
            return false;
        }
    }

}
