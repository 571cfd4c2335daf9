/*
 * Downloads numbered image and text pairs from a remote file host on a background thread, stores
 * each pair in the local database and adds it to the shared Utility lists that the app list reads.
 * onCreate builds the worker thread, and onStartCommand creates the Retrofit service and then
 * starts the thread; the thread reads the database, picks the starting number from the
 * application's saved count, and enters a polling loop. Each pass of the loop can start an image
 * download, whose callback decodes a bitmap and chains the matching text download; the text
 * callback stores the pair and asks the loop for the next number. The loop and the callbacks
 * coordinate only through shared fields: isDownloadingApps, fileDownloadState,
 * countTimeoutException, no_ofApps and bitmap. When the state becomes "no file" or "failed", the
 * loop sends a broadcast and ends.
 */
package com.torvavel.morApps;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.torvavel.DailyApplication;
import com.torvavel.QuoteActivity;
import com.torvavel.dbFileDownload.ApiClient;
import com.torvavel.dbFileDownload.ApiInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadAppsInfo extends Service {

    private final String TAG = "DownloadAppsInfo";
    private Thread thread;
    private Utility mUtility;
    private ApiInterface apiService;
    private String mApp_url = "";
    final String mCat_url = "https://files-cat.example/";
    String mDailypediaUpdate_url = "https://files-update.example/";

    private DBDailyCardsInfo mDBDailyCardsInfo;
    /**
     * Request flag for the loop: the loop starts an image download only while this is true and
     * clears it at once, and the callbacks set it back to true to ask for the next number or a
     * retry.
     */
    private boolean isDownloadingApps = true, isDownloadingCates = true;
    private int catePosition = 0;
    /**
     * Number of the pair being fetched, used in both "img" + n + ".png" and "txt" + n + ".txt"; it
     * is only advanced after a text file has been stored.
     */
    private int no_ofApps = 1;
    private DailyApplication dailyApplication;
    private long dayDiff = -1;
    private Toast toast;
    private Handler mHandler;
    public String folderName = "/Android/data/dailypedia", notifyImage = "notifyimg.png", notifyTxt = "notifytxt.txt";
    /**
     * Starts at 0; only STATE_FILE_DOWNLOADED_NO_FILE and STATE_FILE_DOWNLOADED_FAILED stop the
     * loop, while the TXT and IMAGE states are recorded but end nothing.
     */
    private int fileDownloadState;
    private final int STATE_FILE_DOWNLOADED_TXT = 1, STATE_FILE_DOWNLOADED_IMAGE = 2;
    private final int STATE_FILE_DOWNLOADED_FAILED = 3, STATE_FILE_DOWNLOADED_NO_FILE = 4;
    /**
     * Consecutive failure counter shared by the image and text retry paths; each successful step
     * resets it.
     */
    private int countTimeoutException;
    private boolean isFileDownloaded = false;
    /**
     * Holds the decoded image of the current pair until the text callback stores both together in
     * the database.
     */
    private Bitmap bitmap = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mUtility = Utility.getInstance();
            // Only builds the thread, because the thread is started in onStartCommand once
            // apiService exists.
            startDownLoadThread();

            mHandler = new Handler(Looper.getMainLooper());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // isAlive is false both before the first start and after the thread has finished, and
            // a finished Thread cannot be started again, so an IllegalThreadStateException would
            // land in the catch below; apiService must be assigned before start because the loop
            // uses it.
            if (!thread.isAlive()) {
                apiService = ApiClient.getMoreAppClient().create(ApiInterface.class);
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service if it is killed while running.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "DownloadAppInfo onDestroy called");
        // Setting thread to null is the stop signal: the loop checks for null after each sleep,
        // sets the state to no file, and then ends with a broadcast.
        thread = null;
        super.onDestroy();
    }

    private void startDownLoadThread(){
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDBDailyCardsInfo = DBDailyCardsInfo.getInstance(DownloadAppsInfo.this);
                    // The database must be read before the category list is used below.
                    mDBDailyCardsInfo.readDataBase();
                    dailyApplication = DailyApplication.getInstance();

                    int total = mUtility.mCateInfo.size();
                    if (total > 0){
                        Log.d(TAG, "DailyApps Total Category: " + total + ", catName: " + mUtility.mCateInfo.get(catePosition));
                    }
                    Log.d(TAG, "DailyApps Total Category: " + total);



                    // A nonzero saved count resumes from that number; otherwise this is a first
                    // run, which adds the default category when none exist and starts at 1.
                    if(dailyApplication.getCateNoOfApp() != 0) {
                        no_ofApps = dailyApplication.getCateNoOfApp();
                        mUtility.mCateNoOfApps.add(catePosition, no_ofApps);    //for first check
                    }
                    else {
                        if(total == 0) {
                            mDBDailyCardsInfo.addEntry("Dailypedia");
                            mUtility.mCateInfo.add("Dailypedia");
                        }
                        mUtility.mCateNoOfApps.add(catePosition, 0);
                        no_ofApps = 1;
                    }

                    isDownloadingApps = true;
                    countTimeoutException = 0;
                    startDownloading();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startDownloading() {
        // Polls every 2 seconds on the worker thread while the Retrofit callbacks change the
        // shared fields.
        while (true) {
            if(STATE_FILE_DOWNLOADED_NO_FILE == fileDownloadState || STATE_FILE_DOWNLOADED_FAILED == fileDownloadState) {
                // tells QuoteActivity's UpdateAdReceiver that the run has ended
                sendBroadCast();
                break;
            }

            // For example, starting at 1 this requests img1.png; after txt1 is stored, no_ofApps
            // is 2 and the flag is true, so the next pass requests img2.png.
            if (isDownloadingApps) {
                isDownloadingApps = false;
                Log.d(TAG, "DailyApps isDownloadingApps: " + no_ofApps);
                downLoadImgFile("img" + no_ofApps + ".png");
            }

            sleep(2000);
            if(null == thread){
                isDownloadingApps = false;
                fileDownloadState = STATE_FILE_DOWNLOADED_NO_FILE;
            }
        }
    }

    private void downLoadImgFile(String fileName){
        Log.d(TAG, "Start downloading image file....: " + fileName);
        // Resetting these first means a failed or empty response leaves them unset for the check
        // after the try block.
        isFileDownloaded = false;
        bitmap = null;
        apiService.downloadFileWithDynamicSync(fileName).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any non-2xx answer is treated as having no more files, which ends the run.
                if (response.isSuccessful()) {
                    Log.d(TAG, "Connected and has image file");
                    try (ResponseBody responseBody = response.body()) {
                        if (responseBody != null) {
                            InputStream inputStream = responseBody.byteStream();
                            byte[] imageBytes = getBytes(inputStream);

                            // decodeByteArray returns null when the bytes are not a decodable
                            // image, and that counts as a failure below.
                            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                            inputStream.close();
                            isFileDownloaded = true;
                            fileDownloadState = STATE_FILE_DOWNLOADED_IMAGE;
                            // only an image that decodes ends the run of failures
                            if (bitmap != null) countTimeoutException = 0;
                            Log.d(TAG, "image file downloaded: " + no_ofApps);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sets the request flag so the loop re-requests the same number; from 0 the
                    // fourth consecutive failure pushes the counter to 4, which marks the run as
                    // failed and resets the counter. A good image chains the text file with the
                    // same number.
                    if(!isFileDownloaded || null == bitmap) {
                        isDownloadingApps = true;
                        countTimeoutException++;
                        Log.d(TAG, "image file not downloaded retry count: " + countTimeoutException);
                        if(countTimeoutException > 3) {
                            countTimeoutException = 0;
                            fileDownloadState = STATE_FILE_DOWNLOADED_FAILED;
                        }
                    }else
                        downLoadTxtFile("txt" + no_ofApps + ".txt");

                } else {
                    isDownloadingApps = false;
                    fileDownloadState = STATE_FILE_DOWNLOADED_NO_FILE;
                    Log.d(TAG, "Image file not found ");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "image file onFailure retry count: " + countTimeoutException);
                // Network failures use the same counting as an undecodable image, so a fourth
                // consecutive failure ends the run.
                isDownloadingApps = true;
                countTimeoutException++;
                if(countTimeoutException > 3) {
                    countTimeoutException = 0;
                    fileDownloadState = STATE_FILE_DOWNLOADED_FAILED;
                }
            }
        });
    }

    private void downLoadTxtFile(String fileName){
        isFileDownloaded = false;
        Log.d(TAG, "Start downloading txt file....");
        Call<ResponseBody> call = apiService.downloadFileWithDynamicSync(fileName);
        // Pauses 500 ms on the thread that calls this, which is the image callback's thread,
        // before sending the request.
        sleep(500);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "Connected and has text file");
                    try (ResponseBody responseBody = response.body()) {
                        if (responseBody != null) {

                            InputStream inputStream = responseBody.byteStream();
                            Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                            int c;
                            StringBuilder txtBuffer = new StringBuilder();
                            // Reads the text as UTF-8 one character at a time until the end of the
                            // stream.
                            while ((c = reader.read()) != -1) {
                                txtBuffer.append((char) c);
                            }
                            String mTxtString = txtBuffer.toString();

                            mDBDailyCardsInfo.addEntry(catePosition + "", mTxtString, bitmap);
                            // Pre-increment saves the next number to fetch, so after txt3 is
                            // stored the saved count is 4, and a restart resumes at img4.png.
                            dailyApplication.setCateNoOfApp(++no_ofApps);

                            // The text is expected to look like "name|package". Without a "|",
                            // indexOf returns -1, so both the package and the name are the whole
                            // text.
                            String packageName = mTxtString.substring(mTxtString.indexOf("|") + 1).trim();
                            // For example, "Quotes|com.a.b" lists the name "Quotes" with package
                            // "com.a.b"; an entry whose package contains this app's own package is
                            // not listed and only sets catToBelong.
                            if(!packageName.contains(getPackageName())) {
                                mUtility.mAppsIcons.add(bitmap);
                                mUtility.mAppsCateIndex.add(catePosition);
                                mUtility.mAppsNames.add(mTxtString.split("\\|")[0].trim());
                                mUtility.mAppsPackage.add(packageName);
                                // Records the already incremented number for this category.
                                mUtility.mCateNoOfApps.set(catePosition, no_ofApps);
                            }
                            else
                                mUtility.catToBelong = (catePosition - 1);

                            inputStream.close();
                            // Asks the loop to start the next image on its next pass.
                            isDownloadingApps = true;
                            isFileDownloaded = true;

                            Log.d(TAG, "txt file downloaded: " + no_ofApps);

                            fileDownloadState = STATE_FILE_DOWNLOADED_TXT;
                            countTimeoutException = 0;

                            // Refreshes any attached list so the new entry appears; this runs on
                            // the callback's thread.
                            if (mUtility.adapter != null)
                                mUtility.adapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // After a text failure the retry is sent right away from inside this callback
                    // rather than through the loop. When the counter reaches 3 the run is marked
                    // as failed and the counter reset.
                    if(!isFileDownloaded) {
                        if(countTimeoutException < 3) {
                            Log.d(TAG, "txt file not downloaded retry count: " + countTimeoutException);
                            // Keeps the loop from starting an image download while the text retry
                            // is in flight.
                            isDownloadingApps = false;
                            downLoadTxtFile("txt" + no_ofApps + ".txt");
                            countTimeoutException++;
                        }else{
                            fileDownloadState = STATE_FILE_DOWNLOADED_FAILED;
                            Log.d(TAG, "txt file not downloaded retry count: " + countTimeoutException);
                            countTimeoutException = 0;
                        }

                    }

                } else {
                    // A non-2xx answer for the text file ends the run in the same way as a missing
                    // image.
                    isDownloadingApps = false;
                    fileDownloadState = STATE_FILE_DOWNLOADED_NO_FILE;
                    Log.d(TAG, "Texts file not found");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "txt file onFailure retry count: " + countTimeoutException);
                isDownloadingApps = false;
                // The counter is incremented before the check, so from 0 the first three failures
                // resend the text request and the fourth marks the run as failed.
                countTimeoutException++;
                if(countTimeoutException < 4) {
                    downLoadTxtFile("txt" + no_ofApps + ".txt");
                }else{
                    Log.d(TAG, "txt file onFailure retry count: " + countTimeoutException);
                    fileDownloadState = STATE_FILE_DOWNLOADED_FAILED;
                    countTimeoutException = 0;
                }
            }
        });
    }

    /**
     * An interrupt is only logged, and the method then returns early.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Log.d(TAG, "" + e);
        }
    }

    /**
     * Posts to the main looper because a Toast needs a Looper thread; mHandler is set in onCreate,
     * so this must not be called before that.
     */
    public void showToastMSG(final String text) {
        mHandler.post(new Runnable() {
            public void run() {
                toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 500);
                toast.show();
            }
        });
    }

    /**
     * Reads the stream to its end in 1 KB chunks and leaves closing it to the caller.
     */
    private byte[] getBytes(InputStream is) throws IOException {

        ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();

        int buffSize = 1024;
        byte[] buff = new byte[buffSize];

        int len = 0;
        while ((len = is.read(buff, 0, buff.length)) != -1) {
            byteBuff.write(buff, 0, len);
        }

        byteBuff.flush();

        return byteBuff.toByteArray();
    }

    /**
     * Writes the bitmap as PNG to the external storage directory plus folderName/notifyImage,
     * creating parent folders first; the quality of 100 has no effect for PNG, and failures are
     * printed while the stream is closed in finally.
     */
    public void saveImage(Bitmap bmp) {
        FileOutputStream out = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory() + folderName, notifyImage);

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the trimmed text before the first "|" is "0", as in "0|com.a". Without a "|",
     * substring(0, -1) throws, which is caught and gives false.
     */
    private boolean isShowNotification(String txtFile) {
        try {
            String pkgName = txtFile.substring(0, txtFile.indexOf("|")).trim();
            return pkgName.equals("0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends an implicit broadcast with the receiver's action constant and the default category.
     */
    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction(QuoteActivity.UpdateAdReceiver.PROCESS_DailyAD);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }
}
