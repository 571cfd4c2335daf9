/*
 * Common setup for the app's screens. onCreate shows the home layout, gives the progress bar to
 * the application object, loads the custom font, blocks touches on the window and starts the
 * DownloadAppsInfo service. onStart asks for an interstitial ad every time the screen starts.
 * Subclasses share the protected fields for fonts, buttons, player, adapter and layouts.
 * slideMenuDisplay builds the side menu the first time it runs, and on later calls it hides the
 * menu while isSlideMenuOpen is false.
 */
package com.torvavel;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.adapters.ListAdapter;
import com.torvavel.morApps.DownloadAppsInfo;
import com.torvavel.morApps.Utility;
import com.database.DailyDataBase;

public class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getName();
    /**
     * Indexed 0 to 11, like Calendar.MONTH.
     */
    protected final String[] months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    protected DailyDataBase database;
    protected Typeface tf_regular, tf_italic, tf_bold;
    protected ImageButton alarm_btn, volume_btn;
    protected int selectedPage = -1;
    protected MediaPlayer myMediaPlayer = null;
    private Utility mUtility;
    protected DailyApplication dailyApplication;
    public boolean isSlideMenuOpen = false, isShared = false;
    protected ListAdapter adapter;

    protected int noOfQuotes_to_show;
    public boolean isFavWriteDone, IsSubscriptionDone;

    protected ScrollView layout_scroll;
    protected RelativeLayout img_animation;
    public LinearLayout listIds;
    protected Animation rightSwipe;
    protected String[] masterImgArray;
    protected int total_length;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        dailyApplication = DailyApplication.getInstance();
        ProgressBar pb = findViewById(R.id.progressBar);
        dailyApplication.setProgressBar(pb);
        mUtility = Utility.getInstance();
        dailyApplication.setDataName();
        alarm_btn = findViewById(R.id.alarm_logo);
        volume_btn = findViewById(R.id.volume_logo);
        loadFontFile();
        listIds = findViewById(R.id.listIds);
        // With FLAG_NOT_TOUCHABLE the window ignores every touch. This class never clears the
        // flag, so a subclass has to clear it before the screen can take input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Intent serviceIntent = new Intent(this, DownloadAppsInfo.class);
        // startService returns null when no matching service is found, and the result is only
        // logged.
        ComponentName componentName = startService(serviceIntent);
        Log.d(TAG, "componentName: " + componentName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FullScreenAds.getInstance().loadInterstitialAds();
    }

    protected void slideMenuDisplay() {
        try {
            // A null img_animation marks the first call: the layout is looked up, the subscription
            // flag is read and the menu list is built.
            if (img_animation == null) {
                img_animation = findViewById(R.id.anim_layout);
                try {
                    // Defaults to false when the key has never been written. A read failure is
                    // shown as a long toast, and the menu is still built.
                    IsSubscriptionDone = dailyApplication.getSharedPreferences().getBoolean("IsSubscriptionDone", false);
                } catch (Exception e) {
                    dailyApplication.displayToast(BaseActivity.this, "IsSubscriptionDone: " + e, Toast.LENGTH_LONG);
                    e.printStackTrace();
                }
                // Cleared first so that building the list again does not add its entries twice.
                listIds.removeAllViews();
                mUtility.listView(BaseActivity.this, this, null, listIds);
            } else if (!isSlideMenuOpen) {
                if (layout_scroll != null) {
                    layout_scroll.setVisibility(View.GONE);
                }
                img_animation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, "slideMenuDisplay Exception: " + e);
            e.printStackTrace();
        }
    }

    private void loadFontFile() {

        try {
            // The one asset face is used for the regular, italic and bold fields alike.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "myfont.ttf");
            tf_regular = typeface;
            tf_italic = typeface;
            tf_bold = typeface;

        } catch (Exception e) {
            Log.e(TAG, "loadFont Exception: " + e);

            try {
                Typeface typeface = Typeface.createFromAsset(getAssets(), "myfont.ttf");
                tf_regular = typeface;
                tf_italic = typeface;
                tf_bold = typeface;
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }

    /**
     * Wraps a running position into 0 to total_record - 1: position 65 with 30 records gives 5. A
     * total of 0 throws ArithmeticException.
     */
    public int getQuotesPos(int currentPosition) {
        return currentPosition % dailyApplication.total_record;
    }


}
