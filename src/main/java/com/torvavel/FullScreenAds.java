/*
 * Eager singleton for interstitial ads. loadInterstitialAds has an empty body, and
 * showInterstitial only reads the subscription preference before returning.
 */
package com.torvavel;

public class FullScreenAds {
    private static final FullScreenAds ourInstance = new FullScreenAds();

    private final String TAG;

    private int mCountNoClick;

    private static final int mWhenToShowInterstitialAd = 1;

    public static FullScreenAds getInstance() {
        return ourInstance;
    }

    private FullScreenAds() {
        TAG = this.getClass().getName();
        mCountNoClick = 0;
    }

    public void loadInterstitialAds() {
    }

    public void showInterstitial(boolean forceAd) {
        boolean isSubscriptionDone = DailyApplication.getInstance().getSharedPreferences().getBoolean("IsSubscriptionDone", false);
        if (isSubscriptionDone || forceAd) {
            return;
        }
    }

    /**
     * Sets the no-click counter back to zero.
     */
    public void resetAdInfo() {
        mCountNoClick = 0;
    }
}
