/*
 * Lists the apps of one category, newest first, from Utility's parallel lists and opens the Play
 * Store page of a tapped app. The category title and index arrive as the intent extras
 * "appCateName" and "Cateposition". Unless the subscription preference is set, onResume adds one
 * banner ad, and onDestroy releases it.
 */
package com.torvavel.morApps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.DailyApplication;
import com.torvavel.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

public class MoreAppsActivity extends Activity {

    private final String TAG = getClass().getName();
    private ListView listView;
    private Utility mUtility;
    private MoreAppsAdapter cardArrayAdapter;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appslistview);

        listView = findViewById(R.id.card_listView);
        TextView appCateName = findViewById(R.id.appCateName);

        try {
            // The empty header and footer shift each card's list position up by one, which the
            // click handler relies on.
            listView.addHeaderView(new View(this));
            listView.addFooterView(new View(this));

            mUtility = Utility.getInstance();

            appCateName.setText(getIntent().getStringExtra("appCateName"));

            int Cateposition = getIntent().getIntExtra("Cateposition", 0);
            // Returns positions into the parallel lists mAppsNames, mAppsIcons and mAppsPackage,
            // which share one index per app.
            ArrayList<Integer> indexOfApps = mUtility.getAppIndexes(Cateposition);
            cardArrayAdapter = new MoreAppsAdapter(getApplicationContext(), R.layout.list_more_apps);

            // newest apps first
            int n = indexOfApps.size();
            // Walks the indexes backwards; for example, with n = 3 and indexes [a, b, c], the
            // cards are c, b, a.
            for (int i = 0; i < n; i++) {
                MoreAppsView card = new MoreAppsView(mUtility.mAppsNames.get(indexOfApps.get(n - 1 - i)), mUtility.mAppsIcons.get(indexOfApps.get(n - 1 - i)));
                cardArrayAdapter.add(card);
            }

            listView.setAdapter(cardArrayAdapter);
            // With the same example, tapping position 1, the first card, opens indexOfApps.get(3 -
            // 1), which is c, matching the reversed order of the cards.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the header view, so card i shows indexOfApps.get(n - i).
                    mUtility.openPlayStore(mUtility.mAppsPackage.get(indexOfApps.get(n - i)), MoreAppsActivity.this);
                }
            });


        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
    }


    private void displayAd() {

        // Returns without creating an ad when no banner id is configured.
        if (DailyApplication.getInstance().getBannerAdId().length() == 0)
            return;

        adView = new AdView(this, DailyApplication.getInstance().getBannerAdId(), AdSize.BANNER_HEIGHT_50);

        try {
            LinearLayout mainLayout = findViewById(R.id.mainLayout);
            // The banner is appended as the last child of mainLayout.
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
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}
            });

            adView.loadAd();

        } catch (Exception e) {
            Log.e(TAG, "displayAd Exception: " + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs on every return to the activity, so the null check keeps a second banner
        // from being added.
        if (!DailyApplication.getInstance().getSharedPreferences().getBoolean("IsSubscriptionDone", false)) {
            if (null == adView)
                displayAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroys the banner and then clears the field, so a later onResume could create it
        // again.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
        adView = null;
    }

    /**
     * Closes this screen and returns to the previous activity.
     */
    public void onBackPress(View v) {
        finish();
    }
}
