/*
 * A broadcast receiver whose only effect is logging each received intent's action at info level
 * under an empty tag.
 */
package com.lanlavel.douhua.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class JPushMessageReceiver extends BroadcastReceiver {
    private final String TAG="JPushMessageReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.i("","action:"+intent.getAction());
    }
}
