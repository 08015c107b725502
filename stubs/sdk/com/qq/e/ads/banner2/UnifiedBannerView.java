// Stand-in for the GDT (Tencent ads) SDK's banner view, which no registry serves. There is no ad
// service here: the view stays empty and loadAD answers onNoAD on the main thread. The
// package-private fields and the two access$ methods are what the app's patched
// UnifiedBannerView$1$1 (the SDK's init step, which puts the ad core in place) reads and calls;
// loadAD, setRefresh and setDownConfirmPolicy go to that core when one is set. This class must
// declare no anonymous classes: UnifiedBannerView$1 is a separate class of this package.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout {

    /** The ad core that an ad plugin provides; none exists here. */
    public interface Delegate {
        void loadAD();

        void setRefresh(int seconds);

        void setDownConfirmPolicy(DownConfirmPolicy policy);
    }

    /** Whether a click on a download ad asks the user first. */
    public enum DownConfirmPolicy {
        DEFAULT, NO_CONFIRM
    }

    private final UnifiedBannerADListener listener;
    private boolean initFinished;
    private Map<String, String> tags;

    Delegate delegate;
    DownConfirmPolicy downConfirmPolicy;
    int refreshInterval;
    /** Loads asked for before the core was ready, replayed by the init step. */
    int pendingLoadCount;

    public UnifiedBannerView(Activity activity, String appID, String posID, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        if (delegate != null) {
            delegate.loadAD();
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onNoAD(new AdError(501, "No ad: this build has no ad service")));
    }

    /** Seconds between banner rotations. */
    public void setRefresh(int seconds) {
        refreshInterval = seconds;
        if (delegate != null) {
            delegate.setRefresh(seconds);
        }
    }

    public void setDownConfirmPolicy(DownConfirmPolicy policy) {
        downConfirmPolicy = policy;
        if (delegate != null) {
            delegate.setDownConfirmPolicy(policy);
        }
    }

    /** Releases the ad core. */
    public void destroy() {
        delegate = null;
    }

    /** Marks the init step as finished (or not). */
    static void access$4400(UnifiedBannerView view, boolean finished) {
        view.initFinished = finished;
    }

    /** Keeps the targeting tags the ad requests for posID carry. */
    static void access$4300(UnifiedBannerView view, Map<String, String> tags, String posID) {
        view.tags = tags;
    }
}
