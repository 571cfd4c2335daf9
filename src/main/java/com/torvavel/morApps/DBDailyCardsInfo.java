package com.torvavel.morApps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.torvavel.DailyApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Local store for categories and other apps, with their icons kept as PNG blobs.
 */
@SuppressWarnings("static-access")
public class DBDailyCardsInfo extends SQLiteOpenHelper {

    // Logcat tag
    private final String TAG = this.getClass().getName();
    // Database Version
    private static final int DATABASE_VERSION = 1;
    private static String DATABASE_NAME = "databasedailypedia";

    private static Context mContext;
    public int total_record = 0;

    private static Utility mUtility;

    // Table Names
    private static final String DB_TABLE_CATE = "dailypediaCates";
    private static final String DB_TABLE_APP = "dailypediaApps";

    // column names
    private static final String KEY_ID = "id";
    private static final String KEY_INDEX = "cate_index";
    private static final String KEY_APP_INFO = "app_info";
    private static final String KEY_CATE_INFO = "cate_infos";
    private static final String KEY_CATE_INAPP = "cate_no_ofapps";
    private static final String KEY_IMAGE = "image_data";

    // Table Create Statements
    // Cate table create statement
    private static final String CREATE_TABLE_CATE_INFO = "CREATE TABLE "
            + DB_TABLE_CATE + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_CATE_INFO + " text," + KEY_CATE_INAPP + " INTEGER" + ");";
    // Apps table create statement
    private static final String CREATE_TABLE_APP_INFO = "CREATE TABLE "
            + DB_TABLE_APP + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_INDEX + " INTEGER," + KEY_APP_INFO + " text," + KEY_IMAGE
            + " BLOB" + ");";

    // shared helper instance, created on first use
    private static DBDailyCardsInfo dbHelper = null;
    private static DailyApplication dailyApplication;

    public static DBDailyCardsInfo getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBDailyCardsInfo(context);
            mUtility = Utility.getInstance();
            dailyApplication = DailyApplication.getInstance();
            // A non-empty application database name gives "<name>app". This runs after the
            // constructor has already passed the old name to super, so the first helper does not
            // use it.
            DATABASE_NAME = dailyApplication.getDataBaseName().length() == 0 ? DATABASE_NAME : dailyApplication.getDataBaseName() + "app";
        }
        return dbHelper;
    }

    public DBDailyCardsInfo(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_CATE_INFO);
        db.execSQL(CREATE_TABLE_APP_INFO);
    }

    // Method to read the DB
    public void readDataBase() {
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            // Open the Data Base
            // in 'r' mode only to Read from.
            Log.i(TAG, "Start Reading the Daily Apps Info");
            db = getReadableDatabase();
            // The table is checked for existence first, so reading a database that has not yet
            // been filled does not throw.
            c = db.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' AND name='"
                            + DB_TABLE_CATE + "'", null);
            if (c.getCount() == 1) {
                c.close();
                // Query will output the Database.
                c = db.rawQuery("SELECT * FROM " + DB_TABLE_CATE, null);
                mUtility.mCateInfo = new ArrayList<String>();
				mUtility.mCateNoOfApps = new ArrayList<Integer>();
                // this loop will execute for each rows in the database and get
                // value of each row.
                if (c.moveToFirst()) {
                    do {
                        // setting information in the object
                        String cateInfo = c.getString(1);

                        mUtility.mCateInfo.add(cateInfo);

                    } while (c.moveToNext());
                }
                c.close();
                db.close();
            } else {
                Log.i(TAG, "Start Reading the Daily Apps Info cursor Count: " + c.getCount());
                c.close();
                // A missing category table is recorded as one category.
                dailyApplication.setCateNoOfApp(1);
            }

            // The database is opened again because the branch above may have closed it.
            db = getReadableDatabase();
            c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='"+ DB_TABLE_APP + "'", null);
            if (c.getCount() == 1) {
                c.close();

                // Query will output the Database.
                c = db.rawQuery("SELECT * FROM " + DB_TABLE_APP, null);
                // This counts every row, including this app's own entry, which is skipped below.
                total_record = c.getCount();
                mUtility.mAppsNames = new ArrayList<String>();
                mUtility.mAppsPackage = new ArrayList<String>();
                mUtility.mAppsIcons = new ArrayList<Bitmap>();
                mUtility.mAppsCateIndex = new ArrayList<Integer>();
                // this loop will execute for each rows in the database and get
                // value of each row.

                if (c.moveToFirst()) {
                    do {
                        // setting information in the object

                        String appInfo = c.getString(2);
                        // app_info is stored as "name|package". The package is the part after the
                        // first '|'. Without a '|', indexOf returns -1, so the whole string
                        // becomes both the package and the name.
                        String packageName = appInfo.substring(appInfo.indexOf("|") + 1).trim();

                        // skip this app's own entry and remember its category instead
                        if (!packageName.contains(mContext.getPackageName())) {

                            // The four lists are appended together, so the same position in each
                            // one describes the same app.
                            mUtility.mAppsCateIndex.add(c.getInt(1));
                            mUtility.mAppsNames.add(appInfo.split("\\|")[0].trim());
                            mUtility.mAppsPackage.add(packageName);
                            mUtility.mAppsIcons.add(getImage(c.getBlob(3)));
                        } else {
                            // Categories are stored 1-based. This converts to a 0-based index.
                            mUtility.catToBelong = c.getInt(1) - 1;
                        }

                    } while (c.moveToNext());
                }
                c.close();
                db.close();
            } else {
                c.close();
            }
        } catch (Exception e) {
            // If any exception caught, close what is open and print the stack trace
            if (db != null)
                db.close();
            if (c != null)
                c.close();
            e.printStackTrace();
        }
    }

    // Method to add new Item.
    public void addEntry(String cateIndex, String appName, Bitmap iconImage)
            throws SQLiteException {
        try {
            // Open DataBase for Write the entry
            SQLiteDatabase mDb = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(KEY_INDEX, cateIndex);
            cv.put(KEY_APP_INFO, appName);
            // get byte array to put in the DB Blob.
            byte[] imageBytes = getBytes(iconImage);
            cv.put(KEY_IMAGE, imageBytes);
            mDb.insertOrThrow(DB_TABLE_APP, null, cv);
            // After adding the row, close the Database.
            mDb.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new SQLiteException("addEntry: " + e);
        }
    }

    // Method to add new Item.
    public void addEntry(String cateInfo) throws SQLiteException {
        try {
            // Open DataBase for Write the entry
            SQLiteDatabase mDb = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(KEY_CATE_INFO, cateInfo);
            // New categories start with zero apps. updateDataBase sets the real count later.
            cv.put(KEY_CATE_INAPP, 0);
            mDb.insertOrThrow(DB_TABLE_CATE, null, cv);
            // After adding the row, close the Database.
            mDb.close();

        } catch (Exception e) {
            e.printStackTrace();
            throw new SQLiteException("addEntry: " + e);
        }
    }

    //update table with total no of apps downloaded per category.
    public void updateDataBase(int noOfApp, int cateId) throws SQLiteException {
        try {
            // Open DataBase for Update the entry
            SQLiteDatabase mdb = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(KEY_CATE_INAPP, noOfApp);
            // The id is concatenated into the where clause, not bound as an argument. The return
            // value is the number of rows changed.
            int indx = mdb.update(DB_TABLE_CATE, cv, KEY_ID + "=" + cateId, null);
            Log.d(TAG, "updateDataBase updated index "+indx);

            // After updating the row, close the Database.
            mdb.close();
        } catch (Exception e) {
            Log.e(TAG,"Exception updateDataBase:noOfApp, cate "+noOfApp+","+cateId);
            e.printStackTrace();
        }
    }

    // convert from bitmap to byte array
    private byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 0 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    private Bitmap getImage(byte[] image) {
        // decodeByteArray returns null for data it cannot decode, and a null blob throws here.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
                          int newVersion) {

        // Drop older table if existed
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_APP);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_CATE);
        // Create new tables again
        onCreate(sqLiteDatabase);
    }

    /**
     * Uses bound arguments. It returns false for a null name or a null or closed database.
     */
    boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", tableName});
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }
}
