/*
 * Pauses and resumes the app's player around phone calls by listening to call-state changes.
 * registerListener stores the context and subscribes. The first off-hook after ringing calls
 * pauseStartPlayer. The idle state after a call unsubscribes and calls pauseStartPlayer again one
 * second later. isPhoneInCall counts off-hook steps and active marks a call in progress. Because
 * idle unsubscribes, registerListener must run again before the next call is tracked.
 */
package com.torvavel;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class HandlePhoneCall extends PhoneStateListener {
    private DailyApplication dailyApplication;
    private boolean active = false;
    private int isPhoneInCall;

    private static HandlePhoneCall instance;
    private Context mContext;
    public static HandlePhoneCall getInstance() {
        if (instance == null) {
            instance = new HandlePhoneCall();
        }
        return instance;
    }
    public void registerListener(Context context, Object extra) {
        mContext = context;
        try {
            TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonymanager != null) {
                // A failure here is only logged and leaves the listener unsubscribed.
                telephonymanager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            Log.e("callMonitor", "Exception: " + e.toString());
        }
    }
    public void UnRegisterListener(Context context){
        try {
            TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonymanager != null) telephonymanager.listen(this, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (TelephonyManager.CALL_STATE_RINGING == state) {
            this.dailyApplication = DailyApplication.getInstance();
            // Ringing and the end of a call reset the counter, so only the first OFFHOOK of a
            // call reaches pauseStartPlayer with the count at 1.
            isPhoneInCall = 0;

        } else if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
            active = true;
            // The count rises here and again in handlePlayer. After ringing, the first off-hook
            // sees 1 and leaves 2, so any later off-hook in the same call skips the pause.
            isPhoneInCall++;
            Log.i("EndCallListener", "OFFHOOK");
            handlePlayer(3);
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            Log.i("EndCallListener", "IDLE");
            if (active) {
                active = false;
                isPhoneInCall = 0;
                // Uses the context saved by registerListener.
                TelephonyManager telephonymanager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonymanager != null) telephonymanager.listen(this, PhoneStateListener.LISTEN_NONE);
                // 3 and 8 are only the case keys of handlePlayer, for off-hook and idle.
                handlePlayer(8);

            }
        }

    }

    private void handlePlayer(int listen) {
        switch (listen) {
            case 3:
                dailyApplication = DailyApplication.getInstance();
                if (isPhoneInCall == 1 && dailyApplication != null) {
                    dailyApplication.pauseStartPlayer();
                }
                isPhoneInCall++;
                break;
            case 8:
                try {
                    this.dailyApplication = DailyApplication.getInstance();
                    // Blocks the thread delivering the callback for one second before resuming
                    // playback; an interrupt skips the resume.
                    Thread.sleep(1000);
                    if (dailyApplication != null) {
                        dailyApplication.pauseStartPlayer();
                    }
                } catch (InterruptedException e) {
                    Log.i("EndCallListener", "IDLE");
                }
                break;
        }
    }
}
