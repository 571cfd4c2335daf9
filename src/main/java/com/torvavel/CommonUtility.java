/*
 * Helpers for sharing text. They can send it to one of two messaging packages, copy it to the
 * clipboard, hand it to any app that takes plain text, or capture a view as an image and share it
 * with the text. For the image, takeScreenShot writes the file, then shareScreenShot turns it into
 * a content URI through a FileProvider whose authority is the package name plus ".provider". The
 * class is a lazily created singleton. Callers pass the activity and, where toasts are shown, the
 * application object.
 */
package com.torvavel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtility {
    private static CommonUtility instance;
    final String TAG = getClass().getName();

    public static CommonUtility getInstance() {
        if (instance == null) {
            instance = new CommonUtility();
        }
        return instance;
    }
    public void whatsApp(Activity mContext, int res_id, DailyApplication dailyApplication) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);

        // The text comes from a string resource, not from the updated text that the other share
        // methods use.
        share.putExtra(Intent.EXTRA_TEXT, mContext.getString(res_id));
        share.setType("text/plain");
        boolean isWhatsappInstalled = DailyApplication.isAppInstalled(mContext, "com.whatsapp");
        // The first package is preferred, and the second is used only when the first is not
        // installed.
        String package_name = (isWhatsappInstalled) ? "com.whatsapp" : "com.whatsapp.w4b";
        share.setPackage(package_name);
        try {

            // Launches only if either package is installed. Otherwise, or if startActivity throws,
            // the same toast is shown.
            if (isWhatsappInstalled || DailyApplication.isAppInstalled(mContext, "com.whatsapp.w4b")) {
                mContext.startActivity(share);
            }else{
                dailyApplication.displayToast(mContext, "Sorry, WhatsApp is not installed in your phone!", Toast.LENGTH_SHORT);
            }
        } catch (Exception ex) {
            dailyApplication.displayToast(mContext, "Sorry, WhatsApp is not installed in your phone!", Toast.LENGTH_SHORT);
            ex.printStackTrace();
        }
    }
    public void copyToClipboard(Activity activity, String updatedText, DailyApplication dailyApplication) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", updatedText);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
        // The toast is shown even when the clipboard service was unavailable.
        dailyApplication.displayToast(activity, dailyApplication.mCopyClipboard, Toast.LENGTH_SHORT);
    }
    public void ShareOnOthers(Activity mcontext, String updatedText, DailyApplication dailyApplication) {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, updatedText);
            // No chooser is built, so the system decides how the target is picked; a failure is
            // only logged.
            mcontext.startActivity(share);
        } catch (Exception ex) {
            Log.e(TAG, "ShareOnOthers Exception: " + ex);
            ex.printStackTrace();
        }
        // An interstitial is requested after every share attempt, whether or not the share
        // started.
        FullScreenAds.getInstance().showInterstitial(false);
    }
    public void takeScreenShot(View view, Activity mcontext, String updatedText) {
        try {
            File file = new File(mcontext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FilShare");
            if (!file.exists()) {
                file.mkdir();
            }
            // The file name is fixed, so each capture replaces the previous one.
            String path = file + "/shareImaged.jpeg";
            view.setDrawingCacheEnabled(true);
            // createBitmap copies the cache, so the cache can be switched off straight after.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            File imageFile = new File(path);

            try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                int quality = 90;
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream);
                fileOutputStream.flush();
            }
            // Runs only after the try-with-resources block has closed the stream. A write failure
            // jumps to the catch and skips sharing.
            shareScreenShot(imageFile, mcontext, updatedText);


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void shareScreenShot(File imageFile, Activity mcontext, String updatedText) {
        // Must match the provider authority declared in the manifest, or getUriForFile throws
        // IllegalArgumentException.
        String sAuthority = mcontext.getPackageName() + ".provider";
        Uri uri = FileProvider.getUriForFile(mcontext, sAuthority, imageFile);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, updatedText);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // Forces a chooser titled "Share With"; with no receiving app, a short toast is shown.
            mcontext.startActivity(Intent.createChooser(share, "Share With"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mcontext, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }
}
