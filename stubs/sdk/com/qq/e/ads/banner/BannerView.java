// Stand-in for the GDT (Tencent ads) SDK's legacy banner view, which no registry serves. There is
// no ad service here: the view stays empty and loadAD answers onNoAD on the main thread.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {

    private AbstractBannerADListener listener;
    private int refreshSeconds;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /** Seconds between banner rotations. */
    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    /** Releases the listener: a destroyed banner reports nothing more. */
    public void destroy() {
        listener = null;
    }

    public void loadAD() {
        final AbstractBannerADListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> target.onNoAD(new AdError(501, "No ad: this build has no ad service")));
        }
    }
}
