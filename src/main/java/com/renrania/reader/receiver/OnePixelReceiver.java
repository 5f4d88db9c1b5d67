package com.renrania.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrania.reader.activity.OnePxShiftActivity;

/**
 * Shows the one-pixel activity while the screen is off and closes it when the screen comes back.
 */
public class OnePixelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            context.startActivity(new Intent(context, OnePxShiftActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            OnePxShiftActivity.close();
        }
    }
}
