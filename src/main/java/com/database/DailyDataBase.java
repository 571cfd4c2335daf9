/*
 * Makes sure the quote database file exists on the device and loads its rows into lists held by
 * the application object. getInstance builds one shared helper under the name the application
 * supplies. isLoadDBFile checks for the file; when it is absent, it creates it, records the real
 * path and starts an asynchronous Retrofit download. The download callback writes the file, or
 * copies the bundled asset, and then calls PopulateDataInterface.populateQuotes. openDataBase
 * opens the file at db_path and reads every row through getData, with readAssets and copyDataBase
 * as fallbacks. The myDataBase handle is shared: openDataBase opens it, and getData and close
 * close it and set it to null.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.torvavel.DailyApplication;
import com.torvavel.dbFileDownload.ApiClient;
import com.torvavel.dbFileDownload.ApiInterface;
import com.torvavel.dbFileDownload.PopulateDataInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyDataBase extends SQLiteOpenHelper {

    /**
     * Not final: getInstance replaces it with the application's database name before the helper is
     * built. DB_NAME_Default keeps naming the bundled asset that copyDataBase reads.
     */
    private static String DB_NAME = "dailypedia.db";

    private static final String DB_NAME_Default = "dailypedia.db";

    private static final String DATABASE_TABLE_PEDIA = "Pediadaily";

    private static final String CREATE_TABLE_NFO = "CREATE TABLE android_metadata (_id integer primary key autoincrement,locale text);";

    /**
     * The literal token DATABASE_TABLE_NAME is a placeholder that createTables replaces with a
     * real table name; this variant adds the Item_Cat column.
     */
    private static final String DATABASE_CREATE_with_Cat = "create table DATABASE_TABLE_NAME(_id integer primary key autoincrement, " + "Item_txt text not null,Item_Cat text not null);";

    private static final String DATABASE_CREATE = "create table DATABASE_TABLE_NAME(Item_txt text not null, Item_ID integer primary key autoincrement);";

    private final String TAG = getClass().getName();
    private final PopulateDataInterface populateData;

    private static DailyDataBase _dbHelper;

    private static DailyApplication dailyApplication;

    /**
     * Opened in openDataBase and closed and nulled at the end of getData, so each read needs a
     * fresh open.
     */
    private SQLiteDatabase myDataBase = null;

    private String db_path;
    private Context myContext;

    /**
     * Set true only in the download callback, after the whole response body has been written; the
     * same callback reads it to decide whether to fall back to the asset copy.
     */
    private boolean isDBFileDownLoaded;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and
     * resources.
     *
     * @param context
     */

    private DailyDataBase(Context context, PopulateDataInterface popData) throws IOException {

        // Version 1 with empty onCreate and onUpgrade, so the helper defines no schema; tables
        // come from the downloaded or copied file.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        populateData = popData;

        // First guess at the file location; isLoadDBFile may replace it with the path from
        // getWritableDatabase or the path stored in the application.
        db_path = "/data/data/" + context.getPackageName() + "/databases/" + DB_NAME;
    }

    /**
     * Returns false only when a download was started, in which case the data arrives later through
     * populateQuotes. It returns true when the file already existed, when the asset was copied, or
     * when SQLite threw, so the caller can open the database at once.
     */
    public boolean isLoadDBFile() {
        try {
            if (!checkDataBase()) {

                // The progress bar shown here is hidden again in the download callbacks.
                dailyApplication.progressBar(true);
                // Opening through the helper creates an empty file in the app's database
                // directory, which gives the real path the download then overwrites.
                myDataBase = getWritableDatabase();
                if (myDataBase != null && myDataBase.isOpen()) {
                    db_path = myDataBase.getPath();
                    Log.d(TAG, "Database path: " + db_path);
                    dailyApplication.setDbPath(db_path);
                    if (myDataBase != null) {

                        // The handle is closed and cleared before the callback overwrites the same
                        // file.
                        myDataBase.close();
                        myDataBase = null;
                    }
                    // downloadbase file from server
                    downLoadDBFile(myContext, db_path);

                    return false;

                } else {
                    copyDataBase();
                    Log.d(TAG, "Database copyDataBase");
                }
                return true;
            } else {

                // An empty stored path keeps the locally built one; otherwise the path saved when
                // the file was first created wins.
                db_path = dailyApplication.getDbPath().length() == 0 ? db_path : dailyApplication.getDbPath();

                return true;
            }
        } catch (SQLiteException e) {

            Log.d(TAG, "Database load DB File: " + e);

        }
        return true;
    }

    /**
     * Return a singleton instance of DailyDataBase.
     *
     * @param context used to get access to the application assets and resources
     * @return DailyDataBase
     */
    public static DailyDataBase getInstance(Context context, PopulateDataInterface popData) {
        // Lazy and unsynchronized: the first call's context and popData are kept, and later
        // arguments are ignored.
        if (_dbHelper == null) {
            try {
                dailyApplication = DailyApplication.getInstance();
                // Must run before construction because the constructor passes DB_NAME to super and
                // into db_path.
                DB_NAME = dailyApplication.getDataBaseName();
                _dbHelper = new DailyDataBase(context, popData);
            } catch (IOException e) {

                e.printStackTrace();
            }
        }


        return _dbHelper;
    }

    /**
     * Queries the Pediadaily table through the helper's own writable database, picking the column
     * set by isHasCategory, and hands the cursor to getData.
     */
    private void readAssets() {

        try {
            Log.d(TAG, "Database readAssets");

            SQLiteDatabase dbh = getWritableDatabase();

            String[] _catID = new String[]{"Item_Cat", "Item_ID", "Item_txt"};
            String[] _catID1 = new String[]{"Item_ID", "Item_txt"};

            Cursor cursor = dbh.query(DATABASE_TABLE_PEDIA, (dailyApplication.isHasCategory() ? _catID : _catID1), null, null, null, null, null);
            Log.d(TAG, "read Assets: " + cursor.getCount());
            dailyApplication.total_record = cursor.getCount();

            getData(cursor);

        } catch (Exception e) {

            Log.d(TAG, "read Assets Exception: " + e.getMessage());
            e.printStackTrace();

        }
    }

    /**
     * Check if the database file already exists.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        try {

            // Checks existence only, so an empty or partly written file counts as present.
            return (new File(db_path)).exists();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Opens the database.
     *
     * @throws SQLException if the database cannot be opened for writing
     */
    public void openDataBase() throws SQLException {

        // getData closes the handle it reads from, so myDataBase is null again after this block.
        // On SQLiteException the file is replaced from the asset and read through the helper; any
        // other error falls back to readAssets.
        try {

            if (myDataBase == null) {
                myDataBase = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
            }

            // The result is only logged and does not change the flow.
            Log.d(TAG, "tableExists: " + tableExists(myDataBase, DATABASE_TABLE_PEDIA));
            getData(selectItemDetails());
            Log.d(TAG, "tableExistsend: ");

            // An empty table has already made getData copy the asset; readAssets then reads the
            // copied rows through the helper.
            if (dailyApplication.total_record == 0)
                readAssets();

        } catch (SQLiteException e) {
            if (myDataBase != null) {

                myDataBase.close();
                myDataBase = null;
            }
            Log.e(TAG, " Database SQLiteException openDataBase:" + e);
            e.printStackTrace();
            copyDataBase();
            myDataBase = getReadableDatabase();
            getData(selectItemDetails());
        } catch (Exception e) {

            Log.e(TAG, " Database Exception openDataBase:" + e);
            readAssets();

            e.printStackTrace();
        }
    }

    /**
     * Makes sure both a raw database and the helper's database exist and closes them. It then
     * overwrites getDatabasePath(DB_NAME) with the bundled asset in 1 KB chunks. Errors are only
     * logged.
     */
    private void copyDataBase() {


        try {

            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(db_path, null, null);
            db.close();

            SQLiteDatabase checkDB = getReadableDatabase();

            checkDB.close();

            Log.d(TAG, "Database copying db file");

            // Open your local db as the input stream
            InputStream myInput = myContext.getAssets().open(DB_NAME_Default);

            // Open the empty db as the output stream

            String outFileName = myContext.getDatabasePath(DB_NAME).toString();

            OutputStream myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the inputfile to the output file
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);

            }
            myOutput.flush();
            myOutput.close();
            myInput.close();

        } catch (Exception e) {

            Log.e(TAG, "Exception CopyDatabase" + e);

        }

    }

    /**
     * Returns null on error; getData then fails on the null cursor inside its own catch.
     */
    private Cursor selectItemDetails() {

        try {

            return myDataBase.rawQuery("SELECT * FROM " + DATABASE_TABLE_PEDIA, null);

        } catch (Exception e) {
            Log.d(TAG, "Database exception selectItemDetails:" + e);
        }

        return null;

    }

    /**
     * Counts the rows and, when there is at least one, fills fresh lists with trimmed Item_txt
     * values and, when categories are on, trimmed Item_Cat values. Zero rows trigger copyDataBase
     * instead. The shared handle is closed after the try, whatever happened inside it.
     */
    private void getData(Cursor cursor) {

        try {

            dailyApplication.total_record = cursor.getCount();

            if (cursor.moveToFirst()) {

                // The lists are replaced rather than appended to, so reloading does not duplicate
                // entries.
                DailyApplication.item_details = new ArrayList<String>();
                dailyApplication.item_cats = new ArrayList<String>();
                dailyApplication.total_record = cursor.getCount();

                do {
                    // Columns are looked up by name, so this works with both the readAssets column
                    // set and SELECT *.
                    DailyApplication.item_details.add(cursor.getString(cursor.getColumnIndex("Item_txt")).trim());
                    if (dailyApplication.isHasCategory())
                        dailyApplication.item_cats.add(cursor.getString(cursor.getColumnIndex("Item_Cat")).trim());
                } while ((cursor.moveToNext()));

            } else {

                copyDataBase();
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (myDataBase != null) {

            myDataBase.close();
            myDataBase = null;
        }


    }

    /**
     * enqueue returns at once and the callbacks run later, after isLoadDBFile has already returned
     * false. An empty path only shows a toast; the request is still sent.
     */
    private void downLoadDBFile(Context myContext, String db_path) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Log.d(TAG, "Database Start to connecting.....");

        Call<ResponseBody> call = apiService.downloadFileWithDynamicUrlSync(dailyApplication.getDBFilePath());

        if (dailyApplication.getDBFilePath().length() == 0) {
            Toast.makeText(myContext,
                    "DB file path is not set, Please set the db file path from App!",
                    Toast.LENGTH_LONG).show();
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx response skips the write and goes straight to the asset copy.
                if (response.isSuccessful()) {

                    Log.d(TAG, "Database server contacted and has file");

                    // Overwrites the database file in place; an error partway leaves a partial
                    // file and the flag false, so the asset copy replaces it. The file and the
                    // body are closed on every path.
                    try (FileOutputStream output = new FileOutputStream(db_path);
                         ResponseBody rs = response.body()) {

                        byte data[] = new byte[256];

                        if (rs != null) {

                            InputStream input = rs.byteStream();

                            int count;
                            while ((count = input.read(data)) != -1)
                                output.write(data, 0, count);

                            output.flush();
                            output.close();
                            input.close();
                            isDBFileDownLoaded = true;

                            Log.d(TAG, "Database Db file downloaded");

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (!isDBFileDownLoaded) {
                        copyDataBase();
                    }

                } else {
                    copyDataBase();
                    Log.d(TAG, "Database server contact failed then read from copyDataBase");

                }
                // Both callbacks hide the progress bar and call populateQuotes once the file is in
                // place, which is the signal to the caller that the data can be read.
                dailyApplication.progressBar(false);
                populateData.populateQuotes();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "Database onFailure");
                copyDataBase();
                populateData.populateQuotes();
                dailyApplication.progressBar(false);
            }
        });

    }

    /**
     * Closes this class's own handle first, then the helper's.
     */
    @Override
    public synchronized void close() {

        if (myDataBase != null) {

            myDataBase.close();
            myDataBase = null;
        }

        super.close();

    }

    public void onCreate(SQLiteDatabase db) {

    }

    public void onUpgrade(SQLiteDatabase dbHelper, int oldVersion, int newVersion) {

    }

    private SQLiteDatabase getDataBase(boolean writable) {
        return !writable ? getReadableDatabase() : getWritableDatabase();
    }

    /**
     * Writes through the helper's writable database and returns the number of rows
     * SQLiteDatabase.update changed.
     */
    public int update(String table, ContentValues cv, String where, String[] strings) {
        return getDataBase(true).update(table, cv, where, strings);
    }

    /**
     * For example, "Fav" with categories on gives "create table Fav(_id integer primary key
     * autoincrement, Item_txt text not null,Item_Cat text not null);".
     */
    private String createTables(String table_name) {

        String create_table = dailyApplication.isHasCategory() ? DATABASE_CREATE_with_Cat : DATABASE_CREATE;
        return create_table.replace("DATABASE_TABLE_NAME", table_name);
    }

    /**
     * Counts sqlite_master entries of type table with this name; a null name, or a null or closed
     * database, gives false without querying.
     */
    boolean tableExists(SQLiteDatabase mDatabase, String tableName) {
        if (tableName == null || mDatabase == null || !mDatabase.isOpen()) {
            return false;
        }

        Cursor cursor = mDatabase.rawQuery(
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

    /**
     * Parses versionName as a float, so "1.2" becomes 1.2f, and compares it with the stored
     * manifest_version, which defaults to 0. A higher version is saved, the database is deleted
     * and the method returns false. A version such as "1.2.3" throws while parsing and returns
     * false without deleting anything.
     */
    private boolean checkAppVersion() {

        SharedPreferences prefs = myContext.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();

        try {

            float versionCode = Float.parseFloat(myContext.getPackageManager().getPackageInfo(myContext.getPackageName(), 0).versionName);

            float oldVersionCode = prefs.getFloat("manifest_version", 0.0f);
            if (versionCode > oldVersionCode && edit != null) {
                edit.putFloat("manifest_version", versionCode);
                edit.apply();

                myContext.deleteDatabase(DB_NAME);
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "exception checkAppVersion: " + e);
            e.printStackTrace();
            return false;
        }
    }

}
