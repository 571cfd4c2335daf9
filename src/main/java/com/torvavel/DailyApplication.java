/*
 * Application subclass that keeps the app's settings in one private SharedPreferences file named
 * after the app label, and supplies helpers the screens share: dialogs, toasts, bitmap files,
 * looping background music, network and storage checks, and logcat capture. onCreate works out
 * February's length for the current year, seeds a default alarm time, schedules the daily alarm
 * when notifications are on, stores itself for getInstance, then initializes the Audience Network
 * SDK. Most getters re-read their preference on each call and mirror it in a field, while setters
 * write through one cached editor and commit at once; the top title, database path and arrow
 * images are cached in memory after the first read. Favorites are stored as a JSON array and the
 * category map as Base64 of Java serialization. Callers must hand setProgressBar a bar before
 * calling progressBar, and set total_record before readFavItems.
 */
package com.torvavel;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.ads.AudienceNetworkAds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

public class DailyApplication extends Application {

    /**
     * Built from the runtime class, so log lines carry the class name; used by every Log call
     * below.
     */
    private final String TAG = this.getClass().getName();

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String dataBaseName, adUnitId = "", applicationName = "", dataBaseName_db = "";
    /**
     * Assigned at the end of onCreate and handed out by getInstance.
     */
    private static DailyApplication instance;
    private boolean isMusicNeed, isNotification, isHasCategory, isShowDailypediaAD;
    public ArrayList<String> item_cats = new ArrayList<>();
    public int[] item_month;
    public String[] item_day;
    static String FORMAT_FILENAME = "MM-dd-yyyy_HH-mm-ss";
    private String about_master, masterImgNames, adAppId = "";
    private String rateGooglePlay_msg, share_msg;
    public int cate_no_ofApp;
    /**
     * Filled in once by onCreate with 28 or 29 for the year the process started in.
     */
    public static int leapYear_noOfFeb;

    public int[] quotes_index;
    /**
     * Divisor in readFavItems; it must be set to a positive count first, because a zero makes the
     * modulo throw and the catch there shows the failure toast instead of loading favorites.
     */
    public int total_record;
    public ArrayList<Integer> favItems = new ArrayList<>();
    private int app_icon = 0, music_raw = 0, arrow_left_image = 0, arrow_right_image = 0;

    public static ArrayList<String> item_details = new ArrayList<String>();

    /**
     * Returns the object onCreate stored; only when nothing is stored yet does it construct a new
     * one itself.
     */
    public static DailyApplication getInstance() {
        if (instance == null) {
            instance = new DailyApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // Gregorian rule: 2024 is divisible by 4 and not by 100, giving 29; 1900 is divisible
            // by 100 but not by 400, giving 28; 2000 is divisible by 400, giving 29.
            if ((year % 400 == 0) || (year % 4 == 0 && year % 100 != 0)) {
                leapYear_noOfFeb = 29;
            } else {
                leapYear_noOfFeb = 28;
            }
            getMasterName();
            // An empty string means no time was ever saved, so the default parts are joined as
            // "8:31:AM"; this has to happen before the alarm is scheduled, since setAlarm splits
            // and parses this string.
            if (getAlarmTime_str().length() == 0) {
                setAlarmTime_str(arrayOfTime[0] + ":" + arrayOfTime[1] + ":" + arrayOfTime[2]);
            }
            // The preference defaults to true, so a fresh install schedules the alarm on its first
            // launch.
            if (isNotification()) {
                setAlarm(this);
            }
            // Only reached when every step above succeeded; an exception earlier skips this
            // assignment and lands in the catch.
            instance = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed outside the try so the ad SDK is initialized even if the setup above threw.
        AudienceNetworkAds.initialize(this);
    }

    /**
     * With "quotes" stored as the database base name the result is "quotes.sqlite"; with nothing
     * stored it falls back to the app name, such as "Daily_App.sqlite".
     */
    public void setDataName() {
        if (getDataBaseName_db() != null && getDataBaseName_db().trim().length() > 0) {
            setDataBaseName(getDataBaseName_db() + ".sqlite");
        } else {
            setDataBaseName(getApplicationName() + ".sqlite");
        }
    }

    private String top_title = null;

    /**
     * Read from preferences once and then served from the field, so only setTop_title changes it
     * afterwards; a missing key gives the built-in default title.
     */
    public String getTop_title() {
        if (top_title == null) {
            top_title = getSharedPreferences().getString("top_title", "Master Say's");
        }
        return top_title;
    }

    public void setTop_title(String top_title) {
        getEditor().putString("top_title", top_title);
        getEditor().commit();
        this.top_title = top_title;
    }

    private String dbPath = null;

    /**
     * Empty string when never saved; cached after the first read like the title.
     */
    public String getDbPath() {
        if (dbPath == null) {
            dbPath = getSharedPreferences().getString("dbPath", "");
        }
        return dbPath;
    }

    public void setDbPath(String dbPath) {
        getEditor().putString("dbPath", dbPath);
        getEditor().commit();
        this.dbPath = dbPath;
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public boolean isShowAdAtSplash() {
        return getSharedPreferences().getBoolean("showAdAtSplash", true);
    }

    public void setShowAdAtSplash(boolean showAdAtSplash) {
        getEditor().putBoolean("showAdAtSplash", showAdAtSplash);
        getEditor().commit();
    }

    public String getDBFilePath() {
        return getSharedPreferences().getString("DBFilePath", "");
    }

    public void setDBFilePath(String DBFilePath) {
        getEditor().putString("DBFilePath", DBFilePath);
        getEditor().commit();
    }

    /**
     * Re-read on every call; 0 means no icon resource was stored.
     */
    public int getApp_icon() {
        app_icon = getSharedPreferences().getInt("app_icon", 0);
        return app_icon;
    }

    public void setApp_icon(int app_icon) {
        getEditor().putInt("app_icon", app_icon);
        getEditor().commit();
        this.app_icon = app_icon;
    }

    public int getMusic_raw() {
        music_raw = getSharedPreferences().getInt("music_raw", 0);
        return music_raw;
    }

    public void setMusic_raw(int music_raw) {
        getEditor().putInt("music_raw", music_raw);
        getEditor().commit();
        this.music_raw = music_raw;
    }

    public boolean isNotification() {
        isNotification = getSharedPreferences().getBoolean("isNotification", true);
        return isNotification;
    }

    public void setNotification(boolean notification) {
        getEditor().putBoolean("isNotification", notification);
        getEditor().commit();
        isNotification = notification;
        // Turning it on schedules the daily alarm again, at the stored time.
        if (notification) {
            setAlarm(this);
        }
    }

    /**
     * Read fresh each time, so a change made through setMusicNeed applies on the next playMusic
     * call.
     */
    public boolean isMusicNeed() {
        isMusicNeed = getSharedPreferences().getBoolean("isMusicneed", false);
        return isMusicNeed;
    }

    public void setMusicNeed(boolean musicNeed) {
        getEditor().putBoolean("isMusicneed", musicNeed);
        getEditor().commit();
        isMusicNeed = musicNeed;
    }

    public int getArrow_left_image() {
        // The field acts as a cache only while it is non-zero; when the stored value is 0 or
        // missing, every call goes back to preferences.
        if (arrow_left_image == 0) {
            arrow_left_image = getSharedPreferences().getInt("arrow_left_bitmap", 0);
        }
        return arrow_left_image;
    }

    public void setArrow_left_image(int white_arrow_left_image) {
        getEditor().putInt("arrow_left_bitmap", white_arrow_left_image);
        getEditor().commit();
        this.arrow_left_image = white_arrow_left_image;
    }

    public int getArrow_right_image() {
        if (arrow_right_image == 0) {
            arrow_right_image = getSharedPreferences().getInt("arrow_right_image", 0);
        }
        return arrow_right_image;
    }

    public void setArrow_right_image(int white_arrow_right_image) {
        getEditor().putInt("arrow_right_image", white_arrow_right_image);
        getEditor().commit();
        this.arrow_right_image = white_arrow_right_image;
    }

    public boolean isHasCategory() {
        isHasCategory = getSharedPreferences().getBoolean("isHasCategory", false);
        return isHasCategory;
    }

    public void setHasCategory(boolean hasCategory) {
        getEditor().putBoolean("isHasCategory", hasCategory);
        getEditor().commit();
        isHasCategory = hasCategory;
    }

    /**
     * Unlike most flags here, it keeps no field copy and always reads preferences.
     */
    public boolean isStory() {
        return getSharedPreferences().getBoolean("isStory", false);
    }

    public void setStory(boolean story) {
        getEditor().putBoolean("isStory", story);
        getEditor().commit();
    }

    public String getAbout_master() {
        about_master = getSharedPreferences().getString("about_master", "");
        return about_master;
    }

    public void setAbout_master(String about_master) {
        getEditor().putString("about_master", about_master);
        getEditor().commit();
        this.about_master = about_master;
    }

    private String masterName;

    public String getMasterName() {
        masterName = getSharedPreferences().getString("mastername", "");
        return masterName;
    }

    public void setMasterName(String mastername) {
        getEditor().putString("mastername", mastername);
        getEditor().commit();
        this.masterName = mastername;
    }

    public String getMasterImgNames() {
        masterImgNames = getSharedPreferences().getString("masterImgNames", "");
        return masterImgNames;
    }

    public void setMasterImgNames(String masterImgNames) {
        getEditor().putString("masterImgNames", masterImgNames);
        getEditor().commit();
        this.masterImgNames = masterImgNames;
    }

    public String getRateGooglePlay_msg() {
        rateGooglePlay_msg = getSharedPreferences().getString("rateGooglePlay_msg", "");
        return rateGooglePlay_msg;
    }

    public void setRateGooglePlay_msg(String rateGooglePlay_msg) {
        getEditor().putString("rateGooglePlay_msg", rateGooglePlay_msg);
        getEditor().commit();
        this.rateGooglePlay_msg = rateGooglePlay_msg;
    }

    public String getShare_msg() {
        share_msg = getSharedPreferences().getString("share_msg", "");
        return share_msg;
    }

    public void setShare_msg(String share_msg) {
        getEditor().putString("share_msg", share_msg);
        getEditor().commit();
        this.share_msg = share_msg;
    }

    public String getDataBaseName() {
        dataBaseName = getSharedPreferences().getString("dataBaseName", "");
        return dataBaseName;
    }

    /**
     * Private, so the stored name changes only through setDataName.
     */
    private void setDataBaseName(String dataBaseName) {
        getEditor().putString("dataBaseName", dataBaseName);
        getEditor().commit();
        this.dataBaseName = dataBaseName;
    }

    public String getDataBaseName_db() {
        dataBaseName_db = getSharedPreferences().getString("dataBaseName_db", "");
        return dataBaseName_db;
    }

    public void setDataBaseName_db(String dataBaseName_db) {
        getEditor().putString("dataBaseName_db", dataBaseName_db);
        getEditor().commit();
        this.dataBaseName_db = dataBaseName_db;
    }

    /**
     * The banner, interstitial and rewarded ids all share the adUnitId field, so it holds
     * whichever id was read or written last; the value returned here is always read from the
     * banner key.
     */
    public String getBannerAdId() {
        adUnitId = getSharedPreferences().getString("adUnitId", "");
        Log.d(TAG, "BannerAdId: " + adUnitId);
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        getEditor().putString("adUnitId", adUnitId);
        getEditor().commit();
        this.adUnitId = adUnitId;
    }

    public int getCateNoOfApp() {
        cate_no_ofApp = getSharedPreferences().getInt("cate_no_ofApp", 0);
        return cate_no_ofApp;
    }

    public void setCateNoOfApp(int cate_no_ofApp) {
        getEditor().putInt("cate_no_ofApp", cate_no_ofApp);
        getEditor().commit();
        this.cate_no_ofApp = cate_no_ofApp;
    }

    public String getInterstitialAdsId() {
        adUnitId = getSharedPreferences().getString("InterstitialAdsId", "");
        return adUnitId;
    }

    public void setInterstitialAdsId(String adUnitId) {
        getEditor().putString("InterstitialAdsId", adUnitId);
        getEditor().commit();
        this.adUnitId = adUnitId;
    }

    /**
     * When no id is stored, the literal default shown here is returned.
     */
    public String getAdAppId() {
        adAppId = getSharedPreferences().getString("adAppId", "ca-app-pub-3940256099942544~3347511713");
        return adAppId;
    }

    public void setAdAppId(String adAppId) {
        getEditor().putString("adAppId", adAppId);
        getEditor().commit();
        this.adAppId = adAppId;
    }

    public void setRewadredAdUnitId(String adUnitId) {
        getEditor().putString("RewadredAdUnitId", adUnitId);
        getEditor().commit();
        this.adUnitId = adUnitId;
    }

    /**
     * Kept in memory only, never saved, so it reads false at each process start until something
     * sets it.
     */
    public boolean isShowDailypediaAD() {
        return isShowDailypediaAD;
    }

    public void setShowDailypediaAD(boolean isShowDailypediaAD) {
        this.isShowDailypediaAD = isShowDailypediaAD;
    }

    /**
     * Milliseconds; 0 when no update time was ever saved.
     */
    public long getDailyUpdateTime() {
        return getSharedPreferences().getLong("DailyUpdateTime", 0);
    }

    public void setDailyUpdateTime(long timeInMillis) {
        getEditor().putLong("DailyUpdateTime", timeInMillis);
        getEditor().commit();
    }

    /**
     * Default hour, minute and marker used to seed the stored alarm string; setAlarm replaces this
     * array with the split stored string and reads only the first two parts, the hour as a 24-hour
     * value.
     */
    public String[] arrayOfTime = {"8", "31", "AM"};
    private String alarmTime_str;

    /**
     * Returns an empty string when unset, which is the case onCreate checks to seed the default.
     */
    public String getAlarmTime_str() {
        alarmTime_str = getSharedPreferences().getString("alaramTime_str", "");
        return alarmTime_str;
    }

    public void setAlarmTime_str(String alarmTime_str) {
        getEditor().putString("alaramTime_str", alarmTime_str);
        getEditor().commit();
        this.alarmTime_str = alarmTime_str;
    }

    public void setFBAppID(String str) {
        getEditor().putString("fbAppId", str);
        getEditor().commit();
    }

    String fbAppId;

    /**
     * Returns the placeholder literal when no id has been saved.
     */
    public String getFBAppID() {
        fbAppId = getSharedPreferences().getString("fbAppId", "YOUR_FACEBOOK_APP_ID");
        return fbAppId;
    }

    private String in_app_productsId;

    public String getIn_app_productsId() {
        this.in_app_productsId = getSharedPreferences().getString("in_app_productsId", "");
        return in_app_productsId;
    }

    public void setIn_app_productsId(String in_app_productsId) {
        getEditor().putString("in_app_productsId", in_app_productsId);
        getEditor().commit();
        this.in_app_productsId = in_app_productsId;
    }

    private String in_app_billPublicKey;

    public String getIn_app_billPublicKey() {
        in_app_billPublicKey = getSharedPreferences().getString("in_app_billPublicKey", "");
        return in_app_billPublicKey;
    }

    public void setIn_app_billPublicKey(String in_app_billPublicKey) {
        getEditor().putString("in_app_billPublicKey", in_app_billPublicKey);
        getEditor().commit();
        this.in_app_billPublicKey = in_app_billPublicKey;
    }

    /**
     * Null or empty names return false without a lookup; otherwise a successful lookup means
     * installed and NameNotFoundException means not installed, which is logged.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            if (packageName != null && packageName.length() > 0) {
                context.getPackageManager().getApplicationInfo(packageName, 0);
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("isAppInstalled:", "isAppInstalled: " + e);
        }
        return false;
    }

    public String getOpenPlayStoreApp() {
        return getSharedPreferences().getString("openPlayStoreApp", "com.allin.one.daily");
    }

    public void setOpenPlayStoreApp(String str) {
        // the package name is the fourth '|'-separated field
        String[] arr = str.split("\\|");
        // For input "a|b|c|pkg" this stores "pkg"; an input with fewer than four fields throws
        // ArrayIndexOutOfBoundsException and nothing is stored.
        getEditor().putString("openPlayStoreApp", arr[3]);
        getEditor().commit();
    }

    /**
     * Returns null when the file does not exist yet (the exception is caught) or when decodeStream
     * cannot decode it; the stream is closed in finally either way.
     */
    public android.graphics.Bitmap getBitmapADImage() {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(createFile());
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Overwrites the same adImage.png that getBitmapADImage reads; for PNG the quality argument
     * has no effect because the format is lossless.
     */
    public void setBitmapADImage(android.graphics.Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(createFile());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both the reader and the writer above call this, so they always agree on one file inside the
     * app-private images directory.
     */
    private File createFile() {
        File directory = getDir("images", Context.MODE_PRIVATE);
        // Create imageDir
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.e("ImageSaver", "Error creating directory " + directory);
            }
        }
        File file = new File(directory, "adImage.png");
        return file;
    }

    /**
     * Type 0 shows a long toast centered on screen; any other value shows a short toast shifted
     * 200 pixels down from the center.
     */
    public void displayToast(Context context, String str, int type) {
        Toast toast = null;
        if (type == 0) {
            toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 200);
            toast.show();
        }
    }

    /**
     * Opened lazily on first use; the file name comes from getApplicationName, so every preference
     * in this class lives in one file keyed by the app label.
     */
    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = this.getApplicationContext().getSharedPreferences(getApplicationName(), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * One editor shared by all setters; each setter commits right after its put, so every change
     * is written synchronously on the calling thread.
     */
    public SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getSharedPreferences().edit();
        }
        return editor;
    }

    /**
     * Computed once, since the empty-string check fails after the first run; a label "Daily App"
     * becomes "Daily_App", and a failed lookup gives "(unknown)".
     */
    public String getApplicationName() {
        if (applicationName != null && applicationName.length() == 0) {
            Context applicationContext = getApplicationContext();
            PackageManager packageManager = applicationContext.getPackageManager();
            ApplicationInfo appInfo = null;
            try {
                appInfo = packageManager.getApplicationInfo(this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {

            }
            applicationName = (String) (appInfo != null ? packageManager.getApplicationLabel(appInfo) : "(unknown)");
            // the label is also used as the preferences file name
            applicationName = applicationName.replaceAll(" ", "_");
            Log.e(TAG, "applicationName: " + applicationName);
        }
        return applicationName;
    }


    /**
     * Builds a broadcast PendingIntent for ReceiveBoastCast with action "AlarmRepeat", works out
     * the next occurrence of the stored hour and minute, and registers it as a daily repeating
     * alarm where the platform allows; failures such as a badly formed time string are logged.
     */
    private void setAlarm(Context context) {
        try {
            AlarmManager alarmManager;
            PendingIntent alarmPendingIntent;
            int alarmId = 1;
            Intent alarmIntent = new Intent(getBaseContext(), ReceiveBoastCast.class);
            alarmIntent.setAction("AlarmRepeat");
            alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            // The same request code, intent and FLAG_UPDATE_CURRENT give the same PendingIntent
            // each call, so scheduling again replaces the earlier alarm rather than adding a
            // second one.
            alarmPendingIntent = PendingIntent.getBroadcast(context, alarmId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calSet = Calendar.getInstance(); /* calendar instance for day, hour, minute */
            Calendar now = Calendar.getInstance();
            // "8:31:AM" splits into {"8","31","AM"}, so the target is 08:31:00 today; the "AM"
            // part is never read.
            arrayOfTime = getAlarmTime_str().split(":");
            calSet.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arrayOfTime[0])); /* set hour of day */
            calSet.set(Calendar.MINUTE, Integer.parseInt(arrayOfTime[1])); /* set of minute */
            calSet.set(Calendar.SECOND, 0);
            long timeInMillis = calSet.getTimeInMillis();

            // If it is 09:00 now, 08:31 today has already passed and the alarm moves to 08:31
            // tomorrow; at 07:00 it stays today.
            if (timeInMillis < now.getTimeInMillis()) {
                calSet.add(Calendar.DATE, 1);
                timeInMillis = calSet.getTimeInMillis();
            }

            // Both this branch and the KitKat one register an inexact daily repeat, so delivery
            // can drift from the exact minute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, AlarmManager.INTERVAL_DAY, alarmPendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (alarmManager != null)
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmPendingIntent);
            } else {
                // Below KitKat the alarm fires once and does not repeat.
                if (alarmManager != null)
                    alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, alarmPendingIntent);
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception setAlarm" + e);
            e.printStackTrace();
        }
    }

    /*Read favorite items from preference */
    public void readFavItems() {
        try {
            // Loads only when the in-memory list is empty, so a list already filled this session
            // is not replaced by the stored copy.
            if (favItems.size() == 0) {
                JSONArray jsonArray = new JSONArray(getSharedPreferences().getString("favtItem", "[]"));
                int jsonLength = jsonArray.length();
                favItems = new ArrayList<>();
                for (int i = 0; i < jsonLength; i++) {
                    // Each stored index is reduced modulo total_record: with 100 records, a stored
                    // 105 becomes 5.
                    int item_no = jsonArray.getInt(i) % total_record;
                    favItems.add(item_no);
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Favorite is not reading:" + e, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /*saving the favorite array to preference */
    public void writeFavItem() {
        try {
            JSONArray jsonArray = new JSONArray();
            int sizeLen = favItems.size();
            for (int i = 0; i < sizeLen; i++) {
                jsonArray.put(favItems.get(i));
            }
            // Uses its own editor and apply, so unlike the setters above the write finishes in the
            // background.
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString("favtItem", jsonArray.toString());
            editor.apply();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Favorite is not writing:" + e, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void displayConfirmDialog(final Context context) {
        try {
            // The message is the stored rate prompt; Yes opens the store page and No only closes
            // the dialog.
            AlertDialog alert = new AlertDialog.Builder(context)
                    .setTitle("Alert")
                    .setMessage(getRateGooglePlay_msg())
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Points at the package of the context passed in, so the page opened
                            // is that of the calling app.
                            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                            context.startActivity(intent);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();

            if (!alert.isShowing()) {
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String no_fav_item = "Currently there are no favorites. Add a quote to Favorites.";

    /**
     * The dialog cannot be dismissed with back or an outside tap; Ok closes the given activity
     * only when isFavScreen is true.
     */
    public void displayFavInfo(final boolean isFavScreen, final Activity activity, Context context) {
        try {
            AlertDialog alert = new AlertDialog.Builder(context)
                    .setTitle("Alert")
                    .setMessage(no_fav_item)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isFavScreen) {
                                activity.finish();
                            }
                        }
                    }).create();

            if (!alert.isShowing()) {
                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Serializes the map with Java serialization, Base64-encodes those bytes, and stores the text
     * under "cate_info" with apply; an IOException is only printed and nothing is saved.
     */
    public void storeMapData(HashMap<String, String> hashMap) {
        SharedPreferences.Editor map = getSharedPreferences().edit();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(hashMap);
            byte[] b = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();

            byteArrayOutputStream = new ByteArrayOutputStream();
            Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 0);
            base64OutputStream.write(b);
            // Closing the Base64 stream flushes its last partial group and padding, so it must
            // happen before the bytes are read on the next step.
            base64OutputStream.close();
            byteArrayOutputStream.close();

            // The encoded bytes are ASCII, so building the String with the default charset keeps
            // them unchanged.
            map.putString("cate_info", new String(byteArrayOutputStream.toByteArray()));
            map.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, String> hashMap = null;

    /**
     * Decodes "cate_info" back into a map once and caches it; "{}" is used when the key is
     * missing.
     */
    public HashMap<String, String> getHashMap() {
        if (hashMap == null) {
            String byteStr = getSharedPreferences().getString("cate_info", "{}");
            byte[] b = byteStr.getBytes();
            // The early null return happens only when the stored string itself is empty.
            if (b.length == 0) {
                return null;
            }
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
            Base64InputStream base64InputStream = new Base64InputStream(byteArrayInputStream, 0);
            ObjectInputStream objectInputStream = null;
            try {
                // Closing the ObjectInputStream after readObject also closes the Base64 stream,
                // which readObject still reads from past the header.
                objectInputStream = new ObjectInputStream(base64InputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When the stream header cannot be read, hashMap stays null and the next call tries to
            // decode again.
            if (objectInputStream != null) {
                try {
                    hashMap = (HashMap<String, String>) objectInputStream.readObject();
                    objectInputStream.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return hashMap;
    }

    protected String mCopyClipboard = "Quote successfully copied to clipboard";
    public MediaPlayer myMediaPlayer = null;
    private ProgressBar mProgressBar = null;
    protected String[] mShareOptions = new String[]{"Share on WhatsApp", "Share on Facebook", "Share on Others", "Copy to Clipboard"};
    protected int[] mShareOptionIcon = new int[]{R.drawable.watsapp, R.drawable.facebook, R.drawable.share_others, R.drawable.copy_clipboard};

    /**
     * setProgressBar must have been called first; with no bar stored, this throws
     * NullPointerException.
     */
    public void progressBar(boolean visible) {
        if (visible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    /**
     * The height keeps the aspect ratio: on a 1080-pixel-wide window a 540x300 bitmap scales by 2
     * to 1080x600.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, Activity activity) {
        int width = getWidthScreen(activity);
        return Bitmap.createScaledBitmap(bitmap, width, (int) (bitmap.getHeight() * ((float) width / (float) bitmap.getWidth())), true);
    }

    public int getWidthScreen(Activity activity) {
        int width = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            // From Android R the width is the window bounds minus the left and right system bar
            // insets, whether or not those bars are visible.
            width = windowMetrics.getBounds().width() - insets.left - insets.right;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // Before Android R it is the full physical display width from the real metrics, with
            // no insets removed.
            width = metrics.widthPixels;
        }
        return width;
    }

    public void playMusic(Context context, ImageButton button) {
        try {
            // Starts only when music is enabled and no player exists, so repeated calls never
            // stack a second looping player; any failure, such as a missing raw resource, is
            // logged and the button image stays unchanged.
            if (isMusicNeed() && myMediaPlayer == null) {
                myMediaPlayer = MediaPlayer.create(context, getMusic_raw());
                myMediaPlayer.start();
                myMediaPlayer.setLooping(true);
                button.setImageResource(R.drawable.music_yes_logo);
            }
        } catch (Exception e) {
            Log.e(TAG, "playMusic Exception:" + e);
        }
    }

    /**
     * On the normal path the field is cleared in the try, so the finally block does nothing; it
     * only tears down a player left over when pause, stop or release threw.
     */
    public void stopPlayer() {
        try {
            if (myMediaPlayer != null) {
                myMediaPlayer.pause();
                myMediaPlayer.stop();
                myMediaPlayer.release();
                myMediaPlayer = null;
                Log.e(TAG, "stopPlayer myMediaPlayer: null");
            }
        } catch (Exception e) {
            Log.e(TAG, "stopPlayer: " + e);
        } finally {
            if (myMediaPlayer != null) {
                myMediaPlayer.stop();
                myMediaPlayer.reset();
                myMediaPlayer.release();
                myMediaPlayer = null;
                Log.e(TAG, "stopPlayer finally myMediaPlayer: null");
            }
        }
    }

    /**
     * Toggles between paused and playing; with no player created it does nothing.
     */
    public void pauseStartPlayer() {
        if (myMediaPlayer != null) {
            if (myMediaPlayer.isPlaying()) {
                myMediaPlayer.pause();
            } else {
                myMediaPlayer.start();
            }
        }
    }


    /**
     * Writes to the app's internal files directory under the given name, replacing any earlier
     * file; readBitmapFromMemory reads the same location.
     */
    public void writeBitmapToMemory(String filename, Bitmap bitmap) {
        try {
            FileOutputStream outputStream = getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (FileNotFoundException ex) {
            Log.e(TAG, "FileNotFoundException writeBitmapToMemory: " + ex.getMessage());
            ex.printStackTrace();
        } catch (IOException ex) {
            Log.e(TAG, "IOException writeBitmapToMemory: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when no file of that name exists or decoding fails; an IOException is printed
     * and also yields null.
     */
    public Bitmap readBitmapFromMemory(String filename) {
        Bitmap bitmap = null;
        File file = this.getFileStreamPath(filename);
        try {
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * False when the connectivity service is unavailable, when there is no active network, or when
     * the active one is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            isConnected = (activeNetwork != null &&
                    activeNetwork.isConnected());
        }
        return isConnected;
    }

    /**
     * Not cancelable by back or outside tap; Ok simply closes it.
     */
    public void displayDialog(final Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("We are not able to connect to Internet. Please make sure that you are connected and then try again");
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
            );
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons only cancel the dialog; the message is supplied by the caller.
     */
    public void dialogPermission(final Context context, String message, Activity activity, boolean disMisss) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setTitle("Permission Alert");
            builder.setCancelable(false);
            builder.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
            );
            builder.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
            );
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writable only when external storage is fully mounted.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Readable when mounted either read-write or read-only.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    File appDirectory;

    /**
     * Creates a "dailypediaApps" folder on external storage, names a log file from the
     * FORMAT_FILENAME pattern (month-day-year_hour-minute-second), and starts a logcat process
     * writing to it.
     */
    public void startADBLogging() {
        String appLogPath = Environment.getExternalStorageDirectory().getPath() + "/dailypediaApps";
        File appLogDir = new File(appLogPath);
        if (!appLogDir.exists()) {
            appLogDir.mkdir();
        }
        appDirectory = new File(appLogPath);
        String currentDate = new SimpleDateFormat(FORMAT_FILENAME, Locale.US).format(new Date());
        File logFile = new File(appLogDir, "dailypedia_" + currentDate + ".txt");

        try {
            // Clearing the log buffer first means the file starts with entries from this point on
            // rather than older ones.
            Runtime.getRuntime().exec("logcat -c");
            Runtime.getRuntime().exec("logcat -v time -f" + logFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
