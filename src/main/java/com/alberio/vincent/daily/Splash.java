/*
 * Shows a splash screen, copies a fixed set of app settings into the shared DailyApplication
 * object, then shows a button that opens the quote screen, with an optional full-screen
 * interstitial ad before it. Timed work runs on a private HandlerThread through HandlerClass.
 * Message 0 publishes the settings and posts message 1 after 1800 ms, and message 1 shows the
 * button. A tap on the button posts message 2, which opens QuoteActivity and finishes this
 * activity, and dismissing the ad posts message 3 for the same move. mProgressBar being non-null
 * marks a tap that is still waiting for navigation.
 */
package com.alberio.vincent.daily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.torvavel.DailyApplication;
import com.torvavel.QuoteActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.lang.ref.WeakReference;

public class Splash extends AppCompatActivity {

    private final String MasterName = "Norman Vincent Peale says";
    private String dataBaseName = "pealedaily";
    private String top_title = "Norman Vincent";
    private boolean isHasCategory = false;

    private final String about_master = "For years Norman Vincent Peale has spoken to a worldwide audience on " +
            "timeless issues such as meditation, freedom, love, happiness, and enlightenment.";

    private String rate_googlePLay_msg = "Rate Norman Vincent Peale Daily now on Google Play Store.";
    private String share_msg = "Share Norman Vincent Peale Daily with your fellow devotees!";
    private final String adUnitId= "YOUR_BANNER_AD_UNIT_ID";
    private final String adUnitFscreen="YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Message 0 joins these resource ids as decimal text, each followed by a comma, so ids 10, 11
     * and 12 would become "10,11,12,".
     */
    private int[] masterImageAray = {R.drawable.daily,R.drawable.daily1,R.drawable.daily2};
    private int app_icon = R.drawable.launch_icon;
    private int ringtone_file = R.raw.chinese_music;

    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private String inApp_productId = "make_ad_free_normanvincent";
    private DailyApplication myApplication;
    private InterstitialAd interstitial;
    private ProgressBar mProgressBar = null;
    private HandlerClass mHandler = null;
    private String dbFilePath = "NormanVincent/dailypedia.db";
    private boolean isShowAdAtSplash = true;
    private boolean IsSubscriptionDone;
    private boolean isNextActvityCalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        myApplication = DailyApplication.getInstance();
        // Read once per instance, so this flag both stops ads from loading and stops them from
        // being shown for the whole life of the screen.
        IsSubscriptionDone = myApplication.getSharedPreferences().getBoolean("IsSubscriptionDone", false);

        // Only one handler thread per activity instance; a recreated activity gets a new instance
        // and so starts another thread, and onDestroy quits this one.
        if(mHandler == null){
            HandlerThread handlerThread = new HandlerThread("UIHandler");
            handlerThread.start();
            mHandler = new HandlerClass(handlerThread.getLooper(), this);
        }
        // The handler runs on the background thread, so it sends any view changes back through
        // runOnUiThread.
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so each return from the background
        // builds and loads a new InterstitialAd and stores it in interstitial.
        if(isShowAdAtSplash){
            disFullScreenAd();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving with the home key hides the spinner and removes a pending message 2, so the
        // quote screen does not open in the background and the button can be tapped again on
        // return.
        super.onUserLeaveHint();
        displayToast("onUserLeaveHint");
        cancelProgressBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The empty body swallows the back key, so the splash cannot be dismissed with it.
     */
    @Override
    public void onBackPressed() {
    }

    public void onViewQuote(View view) {
        // With ads on, this waits 2200 ms, otherwise 1000. If the ad loads or is displayed within
        // that time, cancelProgressBar removes this message, and the ad's dismissal takes over the
        // navigation.
        mHandler.sendEmptyMessageDelayed(2, (isShowAdAtSplash ? 2200 : 1000));
        // The spinner marks a waiting tap and blocks touches, so repeated taps cannot queue more
        // navigation.
        progressBar();

        // An ad that already loaded is shown at once. Otherwise onAdLoaded shows it if it arrives
        // while the spinner is still up.
        if(interstitial != null && interstitial.isAdLoaded() && !IsSubscriptionDone)
        {
            interstitial.show();
        }
        {
            // The count defaults to -1, so the first tap stores 0, then 1, and so on. It goes up
            // on every tap, whether or not an ad is shown.
            int isShowDailypediaAllInOneAD = myApplication.getSharedPreferences().getInt("isShowDailypediaAllInOneAD", -1);
            Log.d("","isShowDailypediaAllInOneAD: " + isShowDailypediaAllInOneAD);

            myApplication.getEditor().putInt("isShowDailypediaAllInOneAD", ++isShowDailypediaAllInOneAD);
            myApplication.getEditor().commit();
        }
    }

    private void progressBar(){
        try {
            mProgressBar = findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE makes the window ignore touches until cancelProgressBar clears
            // it. A missing progressBar view ends up in the catch and only logs.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    ,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            Log.e("","exception :"+e);
            e.printStackTrace();
        }
    }

    private void cancelProgressBar(){

            try {
                if(mProgressBar!=null){
                    mProgressBar.setVisibility(View.GONE);
                    mProgressBar = null;
                }
                // Cancels the pending delayed navigation as well as hiding the spinner, and lets
                // the window take touches again so that View can be tapped once more.
                mHandler.removeMessages(2);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
                  e.printStackTrace();
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely still delivers messages that are already due but drops delayed ones that have
        // not come due, so a pending message 1, 2 or 3 never runs after destruction.
        isNextActvityCalled = true;
        if (interstitial != null) {
            interstitial.destroy();
        }
        mHandler.getLooper().quitSafely();
    }

    private void disFullScreenAd(){
        try {
            // The count defaults to 2, so a fresh install loads the ad on its first start. Stored
            // values below 2 are raised by one per start without loading. For example, a stored 0
            // becomes 1, then 2, and the ad loads on the third start.
            int isShowFulScreenAd = myApplication.getSharedPreferences().getInt("isShowFulScreenAd",2);

            if(!IsSubscriptionDone && isShowFulScreenAd > 1)
            {
                interstitial = new InterstitialAd(this, adUnitFscreen);
                interstitial.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        displayToast("onInterstitialDisplayed");
                        // Hiding the button stops taps after the ad closes. cancelProgressBar
                        // removes a pending message 2, so navigation waits for the dismissal.
                        findViewById(R.id.viewQuoteBtn).setVisibility(View.INVISIBLE);
                        cancelProgressBar();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        isNextActvityCalled = true;
                        // Navigation after the ad is message 3, posted 800 ms later, because
                        // message 2 was already removed when the ad was displayed.
                        mHandler.sendEmptyMessageDelayed(3, 800);
                        displayToast("onInterstitialDismissed " + isNextActvityCalled);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A load error only logs. A message 2 that is still pending from a tap
                        // opens the quote screen after its delay as usual.
                        Log.e("","adError ErrorMessage:"+adError.getErrorMessage());
                        Log.e("","adError ErrorCode:"+adError.getErrorCode());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        displayToast("onAdLoaded");
                        // mProgressBar is non-null only between a tap on the view button and
                        // cancelProgressBar, so an ad that loads before any tap is kept and not
                        // shown automatically.
                        if(!IsSubscriptionDone && mProgressBar != null)
                        {
                            // Clearing the spinner first removes the pending message 2, so the
                            // quote screen does not open underneath the ad.
                            cancelProgressBar();
                            interstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                interstitial.loadAd();
            }
            else
            {
                if(isShowFulScreenAd < 2){
                    myApplication.getEditor().putInt("isShowFulScreenAd", ++isShowFulScreenAd);
                    myApplication.getEditor().commit();
                }
            }
        } catch (Exception e) {
            Log.e("","exception :"+e);
            e.printStackTrace();
        }
    }

    private void displayToast(String text){
    }

    // Messages: 0 = publish app settings, 1 = show the view button, 2 and 3 = open the quote screen
    private static class HandlerClass extends Handler {
        /**
         * The handler lives on its own looper and can outlast the activity. The weak reference
         * lets the activity be collected, and any message that arrives afterwards is dropped.
         */
        private final WeakReference<Splash> mSplash;

        HandlerClass(Looper looper, Splash splash) {
            super(looper);
            mSplash = new WeakReference<>(splash);
        }
        public void handleMessage(Message msg) {
            final Splash splash = mSplash.get();
            if(splash == null) return;
            switch (msg.what) {
                case 0:
                    try {
                        StringBuilder imageName = new StringBuilder();
                        for(int img: splash.masterImageAray){
                            imageName.append(img).append(",");
                        }

                        DailyApplication dailyApp = DailyApplication.getInstance();
                        dailyApp.setDBFilePath(splash.dbFilePath);
                        dailyApp.setShowAdAtSplash(splash.isShowAdAtSplash);
                        dailyApp.setDataBaseName_db(splash.dataBaseName);
                        dailyApp.setAdUnitId(splash.adUnitId);
                        dailyApp.setInterstitialAdsId(splash.adUnitFscreen);
                        dailyApp.setMasterName(splash.MasterName);
                        dailyApp.setAbout_master(splash.about_master);
                        dailyApp.setHasCategory(splash.isHasCategory);
                        dailyApp.setApp_icon(splash.app_icon);
                        dailyApp.setTop_title(splash.top_title);
                        dailyApp.setMusic_raw(splash.ringtone_file);
                        dailyApp.setMasterImgNames(imageName.toString());
                        dailyApp.setRateGooglePlay_msg(splash.rate_googlePLay_msg);
                        dailyApp.setShare_msg(splash.share_msg);
                        dailyApp.setArrow_left_image(R.drawable.arrow_left);
                        dailyApp.setArrow_right_image(R.drawable.arrow_right);
                        dailyApp.setIn_app_billPublicKey(splash.base64EncodedPublicKey);
                        dailyApp.setIn_app_productsId(splash.inApp_productId);
                    } catch (Exception e) {
                        Log.e("", "exception :" + e);
                        e.printStackTrace();
                    }
                    // Message 1 is posted even if copying the settings threw, so the button still
                    // appears.
                    splash.mHandler.sendEmptyMessageDelayed(1, 1800);
                    break;

                case 1:
                    // Views may only be touched on the UI thread, and this code runs on the
                    // HandlerThread.
                    splash.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            splash.findViewById(R.id.splash_first).setVisibility(View.GONE);
                            splash.findViewById(R.id.splash_logo).setVisibility(View.GONE);
                            splash.findViewById(R.id.viewQuoteBtn).setVisibility(View.VISIBLE);
                        }
                    });
                    break;

                case 2:
                    splash.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // This is only queued to the UI thread. startActivity and finish below
                            // run at once on the handler thread without waiting for it.
                            splash.cancelProgressBar();
                        }
                    });
                    splash.displayToast("Load Next Screen: " + splash.isNextActvityCalled);
                    splash.isNextActvityCalled = true;
                    {
                        Intent intent = new Intent(splash, QuoteActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        splash.startActivity(intent);
                        splash.finish();
                    }
                    break;

                case 3:
                {
                    // Same navigation as message 2, but the spinner and the touch block were
                    // already cleared when the ad was displayed.
                    Intent intent = new Intent(splash, QuoteActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    splash.startActivity(intent);
                    splash.finish();
                }
                break;
            }
        }
    }
}
