/*
 * Shows a swipeable pager of daily quotes with a slide-out menu, favorites, sharing, alarm and
 * music toggles, and banner or in-house advertising. onResume loads the quote database and builds
 * the pager, then schedules the slide menu build, ad display and music through mHandler, a handler
 * on a background thread that posts each view change back to the main thread with runOnUiThread.
 * Page changes go through the updateFavImage handler on the activity's own thread, which refreshes
 * the favorite star and the date label. The isShared and isFavActivityCalled flags carry state
 * from one lifecycle callback to the next, so returning from sharing or the alarm screen skips a
 * reload, and opening favorites skips the favorites save in onPause.
 */
package com.torvavel;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvavel.dbFileDownload.PopulateDataInterface;
import com.torvavel.morApps.DownloadAppsInfo;
import com.torvavel.morApps.FacebookClass;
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

public class QuoteActivity extends BaseActivity implements PopulateDataInterface {

    private ViewPager viewPager;
    /**
     * Last page the pager settled on, used to tell a backward swipe from a forward one;
     * initializedUIComponents resets it to noOfQuotes_to_show before the pager is shown.
     */
    private int tmpPosition = CalculateUtility.getInstance().noOfQuotes_to_show;

    //Facebook
    private FacebookClass mFacebookClass;

    private boolean isShareMenuOpen;
    /**
     * Net count of settled swipes toward lower pages, subtracted from diffDays to build the date
     * label; onResume sets it to 0 before the quotes are reloaded.
     */
    private int showRemainingQuotes;
    private ImageButton favImage;

    /**
     * Created and registered in each onResume and unregistered in onPause, so it only fires while
     * the activity is in the foreground.
     */
    private UpdateAdReceiver mUpdateAdReceiver;

    private OnTouchListener listenInstance;
    /**
     * Set when the favorites screen is opened from the slide menu, so the next onPause skips the
     * favorites save and onUserLeaveHint leaves the music playing; onPause clears it again.
     */
    private boolean isFavActivityCalled;

    /**
     * Runs on its own HandlerThread from onStart, so every case in HandlerClass that touches views
     * has to post back with runOnUiThread.
     */
    public HandlerClass mHandler;
    Bitmap bm;

    private TextView tx_view;
    private ListView share_itemList;

    private AdView adView;
    /**
     * Stays null until the in-house ad image is added, and from then on blocks a second copy.
     */
    private ImageView dailyAdImage;

    private void displayAd() {
        // An empty banner id disables the Facebook banner completely, and no AdView is created.
        if (dailyApplication.getBannerAdId().length() == 0){
            return;
        }

        // Builds a 50dp-high banner and appends it to the end of mainLayout; a missing layout or a
        // failed load is only logged, so the rest of the screen still works.
        adView = new AdView(this, dailyApplication.getBannerAdId(), AdSize.BANNER_HEIGHT_50);
        try {
            LinearLayout mainLayout = findViewById(R.id.mainLayout);
            mainLayout.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.d(TAG, "onError getErrorMessage: "+adError.getErrorMessage());
                    Log.d(TAG, "onError getErrorCode :"+adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG, "onAdLoaded PlacementId: "+ad.getPlacementId());
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) { }
            });

            adView.loadAd();
        }catch (Exception e){
            Log.e(TAG, "displayAd Exception: "+e );
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart can run more than once over the activity's lifetime; this check keeps one
        // background thread and one handler instead of a new pair on every start.
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("UIHandler");
            thread.start();
            mHandler = new HandlerClass(thread.getLooper(), this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The receiver is registered again on every resume to match the unregister in onPause.
            registerAdReceiver();
            dailyApplication = DailyApplication.getInstance();

            if (dailyApplication.getTop_title() == null || dailyApplication.getApp_icon() == 0) {
                this.finish();
            }

            // The comma-separated list gives background image ids by page; total_length is the
            // modulus that instantiateItem uses to cycle through them.
            masterImgArray = dailyApplication.getMasterImgNames().split(",");
            total_length = masterImgArray.length;

            // After a share or the alarm screen sets isShared, the next resume keeps the current
            // pager and skips the reload once, since the flag is cleared just below.
            if (!isShared) {
                try {
                    showRemainingQuotes = 0;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            database = DailyDataBase.getInstance(QuoteActivity.this, QuoteActivity.this);
                            // Quotes are only filled in here when the database file is already
                            // loaded; otherwise populateQuotes is assumed to come through the
                            // PopulateDataInterface callback.
                            if (database.isLoadDBFile())
                                populateQuotes();
                        }
                    });
                } catch (Exception e) {
                    dailyApplication.displayToast(this, "OnResume isShared: " + e, Toast.LENGTH_LONG);
                    Log.e(TAG, "Exception onResume(): " + e);
                    e.printStackTrace();
                }
            }

            isShared = false;

            if (dailyApplication.isMusicNeed())
                volume_btn.setImageResource(R.drawable.music_yes_logo);
            else
                volume_btn.setImageResource(R.drawable.music_no_logo);

            if (dailyApplication.isNotification()) {
                alarm_btn.setImageResource(R.drawable.alarm_yes_logo);
            } else {
                alarm_btn.setImageResource(R.drawable.alarm_no_logo);
            }

            // Code 2 (ads, music, phone-call listener) runs at 450 ms, before code 6 builds the
            // slide menu at 500 ms, both on the background handler.
            mHandler.sendEmptyMessageDelayed(6, 500);
            mHandler.sendEmptyMessageDelayed(2, 450);

            // Shared by every page that instantiateItem builds, so a tap on any page can close an
            // open menu.
            listenInstance = new OnTouchListener();

            dailyApplication.setFBAppID(dailyApplication.getFBAppID());

        } catch (Exception e) {
            dailyApplication.displayToast(this, "OnResume Exception: " + e, Toast.LENGTH_LONG);
            e.printStackTrace();
        }
    }

    @Override
    public void populateQuotes(){
        // Lifts the no-touch window flag, so the screen takes input again once the quotes are
        // about to be shown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        QuoteActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                if (database != null)
                    database.openDataBase();

                // Recomputes how many days of quotes to show; its noOfQuotes_to_show sets the
                // pager's page count and the last page's index.
                CalculateUtility.getInstance().calculateNoOfDay(QuoteActivity.this, true);
                noOfQuotes_to_show = CalculateUtility.getInstance().noOfQuotes_to_show;

                initializedUIComponents();

                // Reloads the favorites list so that the first updateFavImage pass after the pager
                // is built finds the current favorites.
                dailyApplication.readFavItems();
            }
        });
    }

    private void registerAdReceiver() {
        try {
            IntentFilter statusIntentFilter = new IntentFilter(UpdateAdReceiver.PROCESS_DailyAD);
            statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            mUpdateAdReceiver = new UpdateAdReceiver();
            registerReceiver(mUpdateAdReceiver , statusIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        try {
            super.onPause();

            layout_scroll = findViewById(R.id.layout_scroll);

            // Hides the slide menu views while they exist and the menu is closed, then drops
            // img_animation so the menu is built again on the next open or close.
            if (!isSlideMenuOpen && img_animation != null) {
                layout_scroll.setVisibility(View.GONE);
                img_animation.setVisibility(View.GONE);
            }

            img_animation = null;

            // Code 7 saves the favorites on the background thread; it is skipped when the
            // favorites screen was opened.
            if (!isFavActivityCalled)
                mHandler.sendEmptyMessageDelayed(7, 10);

            isFavActivityCalled = false;
        } catch (Exception e) {
            Log.e(TAG, "onPause Exception: " + e);
            e.printStackTrace();
        }

        // Paired with the register call in onResume.
        if (mUpdateAdReceiver != null)
            unregisterReceiver(mUpdateAdReceiver);
    }


    @Override
    public void onDestroy() {
        // The banner is released before super.onDestroy, while the activity is still valid.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
        try {
            Log.d(TAG, "Destroying helper.");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the phone-call listener is unregistered even if the logging above
            // throws.
            HandlePhoneCall.getInstance().UnRegisterListener(this);
        }

        if (viewPager != null) {
            viewPager.destroyDrawingCache();
            viewPager.buildDrawingCache();
        }

        try {
            // Stops the DownloadAppsInfo service started elsewhere; a failure is only printed.
            stopService(new Intent(this, DownloadAppsInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        FullScreenAds.getInstance().resetAdInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Log.d("FacebookSampleActivity", "Facebook session opened");
            // Hands the result to the Facebook callback manager; an exception, such as
            // mFacebookClass being unset, is logged and ignored.
            mFacebookClass.callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e(TAG, "Exception: OnActivityResult: " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Music is stopped 300 ms later by code 3 on the background thread, so the back navigation
        // is not held up.
        mHandler.sendEmptyMessageDelayed(3, 300);
        super.onBackPressed();
        HandlePhoneCall.getInstance().UnRegisterListener(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving for the favorites screen keeps the music on; any other exit stops it after 300
        // ms.
        if (!isFavActivityCalled)
            mHandler.sendEmptyMessageDelayed(3, 300);

        HandlePhoneCall.getInstance().UnRegisterListener(this);
    }


    public void onSlideMenu(View view) {
        Animation rightToLeft = null;

        // An open share list slides out first and code 4 hides it after the 200 ms animation, and
        // then code 1 opens the slide menu 10 ms after this call.
        if (isShareMenuOpen) {
            rightToLeft = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            mHandler.sendEmptyMessageDelayed(4, 200);
            share_itemList.startAnimation(rightToLeft);
        }
        mHandler.sendEmptyMessageDelayed(1, 10);
    }


    private void DisplayShareList(int position) {

        try {
            dailyApplication = DailyApplication.getInstance();
            // Non-story text starts with the category plus " says : " when categories exist, else
            // the master name plus ": "; story text starts with the master name, the quoted
            // category and a dashed separator line.
            String shareContent = !dailyApplication.isStory() ? (dailyApplication.isHasCategory() ? dailyApplication.item_cats.get(getQuotesPos(dailyApplication.quotes_index[selectedPage]))+ " says " : dailyApplication.getMasterName()) + ": " : dailyApplication.getMasterName() + ": \"" + dailyApplication.item_cats.get(getQuotesPos(dailyApplication.quotes_index[selectedPage]))+ "\"\n --------------------------- \n";
            // Appends the quoted text of the selected quote and a Play Store link built from this
            // app's package name, then hands it to takeScreenShot along with the root view.
            shareContent += " \"" + DailyApplication.item_details.get(getQuotesPos(dailyApplication.quotes_index[selectedPage])) + "\"\n https://play.google.com/store/apps/details?id=" + getPackageName();

            CommonUtility.getInstance().takeScreenShot(getWindow().getDecorView().getRootView(), this, shareContent);
            // Skips the quote reload in the next onResume, after the share screen closes.
            isShared = true;
        } catch (Exception e) {
            Log.e(TAG, "DisplayShareList Exception: " + e);
            e.printStackTrace();
        }

    }

    public void onClickShare(View view) {
        dailyApplication = DailyApplication.getInstance();

        // Builds the same text as DisplayShareList; unlike that method, an exception here is not
        // caught.
        String shareContent = !dailyApplication.isStory() ? (dailyApplication.isHasCategory() ? dailyApplication.item_cats.get(getQuotesPos(dailyApplication.quotes_index[selectedPage]))+ " says " : dailyApplication.getMasterName()) + ": " : dailyApplication.getMasterName() + ": \"" + dailyApplication.item_cats.get(getQuotesPos(dailyApplication.quotes_index[selectedPage]))+ "\"\n --------------------------- \n";
        shareContent += " \"" + DailyApplication.item_details.get(getQuotesPos(dailyApplication.quotes_index[selectedPage])) + "\"\n https://play.google.com/store/apps/details?id=" + getPackageName();

        CommonUtility.getInstance().takeScreenShot(getWindow().getDecorView().getRootView(), this, shareContent);
        isShared = true;
    }

    private void ShareOnOthers(String shareContent) {
        CommonUtility.getInstance().takeScreenShot(getWindow().getDecorView().getRootView(), this, "ShareOnOthers");

        try {
            // Builds one explicit ACTION_SEND intent per app that handles plain text, each
            // carrying shareContent as EXTRA_TEXT.
            List<Intent> targetesSharedIntent = new ArrayList();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);


            if (!resInfos.isEmpty()) {
                for (ResolveInfo resInfo : resInfos) {
                    String packageName = resInfo.activityInfo.packageName;
                    // Any package whose name contains this substring is left out of the list.
                    if (packageName.contains("com.whatsapp"))
                        continue;
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/*");
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent);
                    intent.setPackage(packageName);
                    targetesSharedIntent.add(intent);
                }
                Intent chooserIntent = Intent.createChooser(shareIntent, "Share via");
                // The per-app intents become EXTRA_INITIAL_INTENTS, which a chooser shows
                // alongside its own targets.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetesSharedIntent.toArray(new Parcelable[]{}));
            }
        } catch (Exception e) {
            Log.e(TAG, "ShareOnOthers Exception: " + e );
            e.printStackTrace();
        }

        FullScreenAds.getInstance().showInterstitial(false);
    }



    public void AddFavorite(View view) {
        // Ignored while the slide menu is open, so a tap meant to close the menu does not toggle a
        // favorite.
        if (isSlideMenuOpen)
            return;

        try {
            // Converts the selected page to a quote position through quotes_index and
            // getQuotesPos; that position is what favItems stores.
            int quotesPos = getQuotesPos(dailyApplication.quotes_index[selectedPage]);
            if (dailyApplication.favItems.contains(quotesPos)) {
                // The Object cast makes remove match by value, not by index, when favItems is a
                // List of Integer.
                dailyApplication.favItems.remove((Object) quotesPos);
                dailyApplication.displayToast(this, "Quote removed from Favorites.", Toast.LENGTH_LONG);
            } else {
                dailyApplication.favItems.add(quotesPos);
                dailyApplication.displayToast(this, "Quote added to Favorites.", Toast.LENGTH_LONG);
            }

            // Recomputed from favItems after the toggle, so the star matches the list even if the
            // add or remove failed quietly.
            favImage.setImageResource(!dailyApplication.favItems.contains(quotesPos) ? R.drawable.favorites_unselected : R.drawable.favorites_selected);

        } catch (Exception e) {
            e.printStackTrace();
        }

        FullScreenAds.getInstance().showInterstitial(false);
    }


    public void onClickAlarm(View view) {

        if (isSlideMenuOpen) return;

        try {
            // Turning the alarm off happens here directly; turning it on opens AlarmActivity and
            // leaves the setting to that screen.
            if (dailyApplication.isNotification()) {
                alarm_btn.setImageResource(R.drawable.alarm_no_logo);
                dailyApplication.setNotification(false);
            } else {
                // Stops the next onResume from rebuilding the pager after returning from the alarm
                // screen.
                isShared = true;
                startActivity(new Intent(this, AlarmActivity.class));
            }

            FullScreenAds.getInstance().showInterstitial(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClickVolume(View view) {
        if (isSlideMenuOpen) return;

        try {
            dailyApplication = DailyApplication.getInstance();
            // A null player is taken as music being off; otherwise the player is stopped by code 3
            // on the background thread after 100 ms.
            if (dailyApplication.myMediaPlayer == null) {
                //Call Play method
                volume_btn.setImageResource(R.drawable.music_yes_logo);
                dailyApplication.setMusicNeed(true);
                dailyApplication.playMusic(this, volume_btn);

            } else {
                volume_btn.setImageResource(R.drawable.music_no_logo);
                dailyApplication.setMusicNeed(false);
                mHandler.sendEmptyMessageDelayed(3, 100);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception onClickVolume: " + e );
            e.printStackTrace();

            // After a failure the player is stopped, so that the music stays off.
            dailyApplication.stopPlayer();
            e.printStackTrace();
        }

        FullScreenAds.getInstance().showInterstitial(false);
    }


    private void initializedUIComponents() {
        try {
            // Resets the swipe baseline to the page count, because a new adapter is attached and
            // the counter starts over.
            tmpPosition = noOfQuotes_to_show;

            favImage = findViewById(R.id.start_logo);
            tx_view = findViewById(R.id.date);
            tx_view.setTypeface(tf_italic);
            TextView topTitle = findViewById(R.id.top_title);
            topTitle.setTypeface(tf_regular);
            topTitle.setText(dailyApplication.getTop_title());

            if (viewPager == null)
                viewPager = findViewById(R.id.viewPager);

            // A new adapter is attached on each call, so every page is built again from the
            // current quote data.
            MyPagerAdapter adapter = new MyPagerAdapter();
            adapter.setContext(this);
            viewPager.setAdapter(adapter);
            // Asks for index noOfQuotes_to_show, one past the last page; ViewPager clamps this to
            // getCount() minus 1, so the pager opens on the last page.
            viewPager.setCurrentItem(noOfQuotes_to_show);
            viewPager.destroyDrawingCache();

            // selectedPage times 100 is sent as msg.what, and the handler divides by 100 to get
            // the page back.
            if (dailyApplication.quotes_index.length > 0)
                updateFavImage.sendEmptyMessage(selectedPage * 100);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int viewState = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int pos) {
                    selectedPage = pos;
                    // Only a selection made while the pager is settling (state 2) changes the
                    // counter. Example with 10 pages: tmpPosition starts at 10, settling on 9
                    // gives 1, then on 8 gives 2, and going back to 9 gives 1 again.
                    if (viewState == 2) {
                        viewState = 0;
                        // pos below tmpPosition means a swipe toward lower pages, so one more step
                        // back is counted; the equal case leaves the count unchanged.
                        if (pos < tmpPosition) {
                            showRemainingQuotes++;
                        } else {
                            if (tmpPosition != pos) {
                                showRemainingQuotes--;
                            }
                        }
                        tmpPosition = pos;
                    }
                    updateFavImage.sendEmptyMessage(selectedPage * 100);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    viewState = state;
                }
            });

            // On Slide menu Home click handler
            findViewById(R.id.layout_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullScreenAds.getInstance().showInterstitial(false);
                    closeSlideMenu();
                }
            });

            // On Slide menu Favorite click handler
            findViewById(R.id.layout_favtItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSlideMenuOpen = false;

                    // With no favorites, an info message is shown instead of an empty favorites
                    // screen.
                    if (dailyApplication.favItems.size() == 0) {
                        closeSlideMenu();
                        dailyApplication.displayFavInfo(false, QuoteActivity.this, QuoteActivity.this);
                        return;
                    }

                    // Set before the new activity starts, so the onPause and onUserLeaveHint that
                    // follow already see it.
                    isFavActivityCalled = true;

                    dailyApplication.readFavItems();
                    Intent intent = new Intent(QuoteActivity.this, FavoriteQuoteActivity.class);
                    startActivity(intent);

                    // The interstitial is forced when no ad is shown at the splash screen, and
                    // left optional when one is.
                    FullScreenAds.getInstance().showInterstitial(!dailyApplication.isShowAdAtSplash());

                }
            });

            // On Slide menu Rate this App click handler
            findViewById(R.id.layout_rateApp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeSlideMenu();
                    dailyApplication = DailyApplication.getInstance();
                    dailyApplication.displayConfirmDialog(QuoteActivity.this);
                    FullScreenAds.getInstance().showInterstitial(false);
                }
            });

        } catch (Exception e) {
            dailyApplication.displayToast(this, "initializedUICOmponents: " + e, Toast.LENGTH_SHORT);
            Log.e(TAG, "Excet initializedUI: " + e);
            e.printStackTrace();
        }
    }

    private void closeSlideMenu() {
        Animation rightToLeft = null;
        try {
            isSlideMenuOpen = false;
            rightToLeft = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            // The menu slides out over 200 ms, and code 0 then hides its views on the background
            // handler.
            img_animation.startAnimation(rightToLeft);
            mHandler.sendEmptyMessageDelayed(0, 200);
        } catch (Exception e) {
            // If the slide-out fails, for example because img_animation is null, the menu is built
            // again and the animation is run once more.
            layout_scroll = findViewById(R.id.layout_scroll);
            slideMenuDisplay();
            img_animation.startAnimation(rightToLeft);
            layout_scroll.setVerticalScrollBarEnabled(false);
            Log.e(TAG, "closeSlideMenu Exception:" + e );
            e.printStackTrace();
        }
    }


    /**
     * Builds one page per quote slot. The page count comes from noOfQuotes_to_show, and each page
     * maps through quotes_index to a quote position.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private final String LOG_TAG = getClass().getName();

        private Context mContext;
        /**
         * Holds the last page inflated; it is only checked to create the inflater on the first
         * call.
         */
        private View view;
        private LayoutInflater inflater;


        public MyPagerAdapter() {
        }

        public void setContext(Context context) {
            this.mContext = context;
        }

        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // The inflater is fetched once, when no page has been built yet, and reused for
                // later pages.
                if (view == null)
                    inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.quote_view_layout, null);

                // Each tappable area gets the shared touch listener, so touching a page closes any
                // open menu.
                view.findViewById(R.id.layout_to_click).setOnTouchListener(listenInstance);
                view.findViewById(R.id.layout_toClick).setOnTouchListener(listenInstance);
                view.findViewById(R.id.layout_clickable).setOnTouchListener(listenInstance);

                TextView tx_textDetails = view.findViewById(R.id.text_item);
                tx_textDetails.setTypeface(tf_bold);
                tx_textDetails.setText((DailyApplication.item_details.get(getQuotesPos(dailyApplication.quotes_index[position]))).trim());

                if (dailyApplication.isHasCategory()) {
                    TextView tx_nameDetails = view.findViewById(R.id.category_name);
                    tx_nameDetails.setTypeface(tf_regular);
                    tx_nameDetails.setVisibility(View.VISIBLE);
                    tx_nameDetails.setText(dailyApplication.item_cats.get(getQuotesPos(dailyApplication.quotes_index[position])) + (dailyApplication.isStory() ? "" : " Says"));
                }

                ImageView img_view = view.findViewById(R.id.master_image);
                // Next Image View
                ImageView img_right = view.findViewById(R.id.arrow_right);
                img_right.setBackgroundResource(dailyApplication.getArrow_right_image());

                // Previous Image view
                ImageView img_left = view.findViewById(R.id.arrow_left);
                img_left.setBackgroundResource(dailyApplication.getArrow_left_image());

                // The last page has no right arrow, and its build also refreshes the favorite star
                // and date label.
                if (noOfQuotes_to_show == (position + 1)) {
                    img_right.setVisibility(View.INVISIBLE);
                    updateFavImage.sendEmptyMessage(selectedPage * 100);
                } else {
                    img_right.setVisibility(View.VISIBLE);
                }

                // The first page has no left arrow.
                if (position == 0)
                    img_left.setVisibility(View.INVISIBLE);

                System.gc();

                // Background image comes from the master image list, or else from the category mapping
                if (masterImgArray[0].length() > 0)
                    bm = BitmapFactory.decodeResource(getResources(), Integer.parseInt(masterImgArray[position % total_length]));
                else
                    bm = BitmapFactory.decodeResource(getResources(), Integer.parseInt(Objects.requireNonNull(dailyApplication.getHashMap().get(dailyApplication.item_cats.get(getQuotesPos(dailyApplication.quotes_index[position]))))));

                if (bm != null)
                    img_view.setImageBitmap(DailyApplication.getInstance().scaleBitmap(bm, QuoteActivity.this));

                img_view.setScaleType(ImageView.ScaleType.FIT_XY);

                container.addView(view);

                return view;
            } catch (Exception e) {
                dailyApplication.displayToast(QuoteActivity.this, "Instantiate Item: " + e, Toast.LENGTH_SHORT);
                Log.e(LOG_TAG, "Exception occured: " + e.toString());
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A selectedPage of -1 means no page has been chosen yet, so it defaults to the last
            // page, the one the pager opens on.
            if (selectedPage == -1)
                selectedPage = noOfQuotes_to_show - 1;

            return noOfQuotes_to_show;
        }

        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own View, so a page matches only when it is the same
            // instance.
            return (view == ((View) object));
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and rebuild every page when the adapter's data
            // set changes.
            return POSITION_NONE;
        }
    }


    // msg.what carries the selected page multiplied by 100
    private final Handler updateFavImage = new Handler() {

        // Created with no Looper argument, so it runs on the thread that constructs the activity,
        // where the favorite and date views can be changed directly.
        @Override

        public void handleMessage(Message msg) {
            try {
                favImage.setImageResource(!dailyApplication.favItems.contains(getQuotesPos(dailyApplication.quotes_index[msg.what/100])) ? R.drawable.favorites_unselected :
                        R.drawable.favorites_selected);
                // The last page shows the stored month name and day; any other page shows diffDays
                // minus showRemainingQuotes. For example, with diffDays 30 and two steps back, the
                // label is 28.
                tx_view.setText(((selectedPage + 1) == noOfQuotes_to_show ? (("" + months[dailyApplication.item_month[0]]) + " " + dailyApplication.item_day[0]) : ((CalculateUtility.getInstance().diffDays - showRemainingQuotes)) + ""));

            } catch (Exception e) {
                Log.e(TAG, "updateFavImage Exception: "+e );
                e.printStackTrace();
            }
        }

    };

    /**
     * Closes whichever menu is open when a page is touched, and returns false so the pager still
     * gets the touch and swiping keeps working.
     */
    private class OnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (isSlideMenuOpen || isShareMenuOpen) {
                try {
                    isSlideMenuOpen = false;
                    Animation rightToLeft = AnimationUtils.loadAnimation(QuoteActivity.this, R.anim.right_to_left);

                    // The share list takes priority: it slides out and code 4 hides it; otherwise
                    // the slide menu is built if needed, slid out, and then hidden by code 0 after
                    // 200 ms.
                    if (isShareMenuOpen) {
                        mHandler.sendEmptyMessageDelayed(4, 200);
                        share_itemList.startAnimation(rightToLeft);
                    } else {
                        layout_scroll = findViewById(R.id.layout_scroll);
                        if (img_animation == null)
                            slideMenuDisplay();
                        img_animation.startAnimation(rightToLeft);
                        layout_scroll.setVerticalScrollBarEnabled(false);
                        mHandler.sendEmptyMessageDelayed(0, 200);
                    }

                    // Cleared here as well, and code 4 clears it again when the list is hidden.
                    isShareMenuOpen = false;
                } catch (Exception e) {
                    Log.e(TAG, "OnTouchListener Exception: "+e );
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    private static class HandlerClass extends Handler {
        /**
         * A weak reference, so a message still queued does not keep a finished activity alive;
         * messages that arrive after it is collected are dropped.
         */
        private final WeakReference<QuoteActivity> mQuoteActivity;

        HandlerClass(@NonNull Looper looper, QuoteActivity quoteActivity) {
            super(looper);
            mQuoteActivity = new WeakReference<>(quoteActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final QuoteActivity quoteActivity = mQuoteActivity.get();
            if (quoteActivity != null) {
                try {
                    switch (msg.what) {
                        case 7: {
                            // Saves the favorites on this background thread, off the main thread,
                            // when the screen is paused.
                            quoteActivity.dailyApplication = DailyApplication.getInstance();
                            quoteActivity.dailyApplication.writeFavItem();
                            break;
                        }

                        case 6: {
                            try {
                                quoteActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        quoteActivity.slideMenuDisplay();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }

                        case 4: {
                            // Runs 200 ms after the share list's slide-out starts, so the list is
                            // hidden only once the animation has finished.
                            if (quoteActivity.share_itemList != null) {
                                quoteActivity.isShareMenuOpen = false;
                                quoteActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        quoteActivity.share_itemList.setVisibility(View.GONE);
                                    }
                                });
                            }
                            break;

                        }

                        // Sent 250 ms after the slide menu opens, to turn the menu's scroll bar
                        // back on once the slide-in is over.
                        case 5: {
                            quoteActivity.layout_scroll = quoteActivity.findViewById(R.id.layout_scroll);
                            quoteActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    quoteActivity.layout_scroll.setVerticalScrollBarEnabled(true);
                                }
                            });
                            break;
                        }

                        case 2: {
                            quoteActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Stored counter that selects when the in-house ad is shown;
                                    // the default of -1 gives -1 % 3 == -1, so the ad stays hidden
                                    // until a value is saved.
                                    int isShowDailyADNum =  quoteActivity.dailyApplication.getSharedPreferences().getInt("isShowDailypediaAllInOneAD", -1);
                                    // The in-house image is shown only when the promoted app is
                                    // missing and the counter is a multiple of 3; for example, 3
                                    // shows it and 4 falls to the banner branch.
                                    if ((!DailyApplication.isAppInstalled(quoteActivity, quoteActivity.dailyApplication.getOpenPlayStoreApp()) && isShowDailyADNum % 3 == 0)) {
                                        LinearLayout mainLayout = quoteActivity.findViewById(R.id.mainLayout);
                                        ImageView imgView = new ImageView(quoteActivity);
                                        Bitmap bm = quoteActivity.dailyApplication.getBitmapADImage();

                                        // Once shown, the banner stays; later code-2 messages add
                                        // no second one.
                                        if (bm != null && quoteActivity.dailyAdImage == null) {
                                            quoteActivity.dailyAdImage = imgView;
                                            imgView.setImageBitmap(quoteActivity.dailyApplication.scaleBitmap(bm, quoteActivity));
                                            mainLayout.addView(imgView);
                                            // The click listener goes on the whole mainLayout, so
                                            // a tap anywhere in it opens the store page for the
                                            // promoted app.
                                            mainLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse("market://details?id=com.allin.one.daily"));
                                                    quoteActivity.startActivity(intent);
                                                }
                                            });
                                        }
                                    } else {
                                        // Users who have not subscribed get the banner once; after
                                        // subscribing, any existing banner is destroyed and
                                        // hidden.
                                        if (!quoteActivity.dailyApplication.getSharedPreferences().getBoolean("IsSubscriptionDone", false)) {
                                            if (quoteActivity.adView == null) {
                                                quoteActivity.displayAd();
                                            }
                                        } else {
                                            if (quoteActivity.adView != null) {
                                                quoteActivity.adView.destroy();
                                                quoteActivity.adView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            });

                            // Music starts through code 8 a millisecond later, after the ad check
                            // is posted, and the phone-call listener is registered right away from
                            // this thread.
                            quoteActivity.mHandler.sendEmptyMessageDelayed(8, 1);
                            HandlePhoneCall.getInstance().registerListener(quoteActivity, quoteActivity);
                            break;
                        }

                        case 3: {
                            quoteActivity.dailyApplication.stopPlayer();
                            break;
                        }

                        case 1: {
                            quoteActivity.rightSwipe = AnimationUtils.loadAnimation(quoteActivity, R.anim.left_to_right);
                            // The menu is rebuilt when it already exists or its list has no
                            // children, after img_animation is reset to null.
                            if (quoteActivity.img_animation != null || (quoteActivity.listIds.getChildCount() == 0)) {
                                quoteActivity.img_animation = null;
                                quoteActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        quoteActivity.slideMenuDisplay();
                                    }
                                });
                            }

                            quoteActivity.layout_scroll = quoteActivity.findViewById(R.id.layout_scroll);
                            // Both runnables are posted from this thread to the main thread in
                            // order, so any rebuild runs before the slide-in starts; the scroll
                            // bar is turned back on 250 ms later by code 5.
                            quoteActivity.mHandler.sendEmptyMessageDelayed(5, 250);

                            quoteActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    quoteActivity.img_animation.startAnimation(quoteActivity.rightSwipe);
                                    quoteActivity.layout_scroll.setVerticalScrollBarEnabled(false);
                                    quoteActivity.img_animation.setVisibility(View.VISIBLE);
                                    quoteActivity.layout_scroll.setVisibility(View.VISIBLE);
                                }
                            });

                            // Set on this background thread while the slide-in runnable may still
                            // be pending on the main thread.
                            quoteActivity.isSlideMenuOpen = true;
                            break;
                        }

                        case 0: {
                            quoteActivity.isSlideMenuOpen = false;
                            // Builds the menu first if it was dropped, for example by onPause, so
                            // that the hide below has views to act on.
                            if (quoteActivity.img_animation == null)
                                quoteActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        quoteActivity.slideMenuDisplay();
                                    }
                                });

                            quoteActivity.layout_scroll = quoteActivity.findViewById(R.id.layout_scroll);
                            quoteActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    quoteActivity.layout_scroll.setVisibility(View.GONE);
                                    if (quoteActivity.img_animation != null)
                                        quoteActivity.img_animation.setVisibility(View.GONE);
                                }
                            });
                            break;
                        }
                        // Starts music through the application object, which is given the volume
                        // button to update.
                        case 8: {
                            quoteActivity.dailyApplication.playMusic(quoteActivity, quoteActivity.volume_btn);
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Log.d(quoteActivity.TAG, "Exception: "+e );
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Inner, not static, because it reaches the activity's mHandler; each broadcast runs the ad
     * check (code 2) again after 10 ms.
     */
    public class UpdateAdReceiver extends BroadcastReceiver {
        public static final String PROCESS_DailyAD =
                "com.dailyactivity,dailypedia.intent.action.PROCESS_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.sendEmptyMessageDelayed(2, 10);
        }
    }
}
