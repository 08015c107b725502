// Stand-in for the GDT (Tencent ads) SDK's rewarded video ad, which no registry serves. There is
// no ad service here: loadAD answers onError on the main thread, so no video is ever shown.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onError(new AdError(501, "No ad: this build has no ad service")));
    }

    /** Only reachable after onVideoCached, which never comes; there is nothing to show. */
    public void showAD() {
    }
}
