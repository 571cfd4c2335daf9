/*
 * Shares the app's Play Store link with a quote through Facebook's share dialog, logging in with
 * publish permission first when the current token lacks it. facebooklogin is the entry point,
 * canShare inspects the current access token, and sharePhotoToFacebook shows the dialog.
 * callbackManager is public because the Facebook SDK only reports login results through it when
 * the hosting activity forwards its activity results to it.
 */
package com.torvavel.morApps;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.torvavel.DailyApplication;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class FacebookClass {

    private String TAG = getClass().getName();

    private DailyApplication dailyApplication;

    private LoginManager loginManager;
    public CallbackManager callbackManager;

    private String postedMsg = "Posted On Facebook Successfully";
    private String postingMsg = "Posting On Facecbook";

    private Context mContext;
    private Activity mActivity;

    public FacebookClass(Activity act, Context context){
        mActivity = act;
        mContext = context;
    }

    //Share post on Facebook function//////
    public void facebooklogin(final String shareMsg, final int imgPosition) {
        try {
            dailyApplication = DailyApplication.getInstance();
            callbackManager = CallbackManager.Factory.create();
            final List<String> requiredPermissions = Arrays.asList("publish_actions");
            loginManager = LoginManager.getInstance();
            // Logs out before checking, so the current access token is cleared and canShare
            // normally returns false, sending control to the login path.
            LoginManager.getInstance().logOut();
            if (canShare()) {
                sharePhotoToFacebook(shareMsg, imgPosition);
            } else {
                // The login is started and its callback is then registered, and a successful login
                // goes on to the share dialog with the same message.
                loginManager.logInWithPublishPermissions(mActivity, requiredPermissions);
                loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        sharePhotoToFacebook(shareMsg, imgPosition);
                    }

                    @Override
                    public void onCancel() {
                        System.out.println("onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        System.out.println("onError");
                    }
                });
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e);
        }
    }

    /**
     * Returns false when there is no token or no permission set, and otherwise returns whether
     * "publish_actions" was granted.
     */
    public boolean canShare() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return false;
        }
        Set<String> permissions = accessToken.getPermissions();
        if (permissions == null) {
            return false;
        }
        return permissions.contains("publish_actions");
    }

    private void sharePhotoToFacebook(String shareTxt, int imgPosition) {
        try {
            // The dialog is shown only when canShow returns true for photo content; otherwise the
            // method does nothing and reports nothing.
            if (ShareDialog.canShow(SharePhotoContent.class)) {

                // The link points to the store page for the application's own package name, and
                // the share text goes in as the quote.
                String link = "https://play.google.com/store/apps/details?id="+dailyApplication.getPackageName();

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(link))
                        .setQuote(shareTxt)
                        .build();

                ShareDialog shareDialog = new ShareDialog(mActivity);
                shareDialog.show(content);

            }
        } catch (Exception e) {
            Log.e(TAG, "sharePhotoToFacebook Exception: " + e);
        }
    }

}
