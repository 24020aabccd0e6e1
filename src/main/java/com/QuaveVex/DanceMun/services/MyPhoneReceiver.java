/*
 * Pauses the shared Constant.exoPlayer while a call rings or is active, and resumes it once the
 * phone state returns to idle, updating the play/pause icon through MainActivity each time. It
 * reads the call state from the broadcast extras and acts only while Constant.isPlaying is set.
 */
package com.QuaveVex.DanceMun.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.QuaveVex.DanceMun.MainActivity;
import com.QuaveVex.DanceMun.utils.Constant;

public class MyPhoneReceiver extends BroadcastReceiver
{
    final String logTag = "BroadcastReceiverSample";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        Log.d("999999", "extras "+extras);

        if (extras != null)
        {
            String state = extras.getString(TelephonyManager.EXTRA_STATE);
            Log.d("999999", "call state "+state);

            if (Constant.isPlaying)
            {
                // Ringing and off-hook both mean a call needs the audio, so either one pauses;
                // idle means no call remains, so playback resumes.
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
                {
                    Constant.exoPlayer.setPlayWhenReady(false);
                    ((MainActivity) Constant.context).changePlayPauseIcon(false);
                }
                else
                    if (state.equals(TelephonyManager.EXTRA_STATE_IDLE))
                    {
                        Constant.exoPlayer.setPlayWhenReady(true);
                        ((MainActivity) Constant.context).changePlayPauseIcon(true);
                    }
            }
        }
    }
}
