// Stand-in for the GDT (Tencent ads) SDK's interstitial ad, which no registry serves. There is no
// ad service here: loadAD answers onNoAD on the main thread, so there is never an ad to show.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                listener.onNoAD(new AdError(501, "No ad: this build has no ad service"));
            }
        });
    }

    /** Only reachable after onADReceive, which never comes; there is nothing to show. */
    public void showAsPopupWindow() {
    }

    public void destroy() {
        destroyed = true;
    }
}
