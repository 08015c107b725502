// Stand-in for the GDT (Tencent ads) SDK's splash ad, which no registry serves. There is no ad
// service here: fetchAndShowIn leaves the container empty and answers onNoAD on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onNoAD(new AdError(501, "No ad: this build has no ad service")));
    }
}
