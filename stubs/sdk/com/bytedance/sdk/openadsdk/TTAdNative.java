// Stand-in for the Pangle (bytedance openadsdk) ad SDK's ad loader, which no registry serves.
// There is no ad service here: every load answers onError with a "no ad" code on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private static final int NO_AD = 501;

    TTAdNative() {
    }

    public void loadSplashAd(AdSlot slot, final SplashAdListener listener) {
        final String message = noAd(slot);
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, message));
    }

    /** Feed template ads. */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        postNoAd(slot, listener);
    }

    /** Full-screen "draw" video template ads. */
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        postNoAd(slot, listener);
    }

    private static void postNoAd(AdSlot slot, final NativeExpressAdListener listener) {
        final String message = noAd(slot);
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, message));
    }

    private static String noAd(AdSlot slot) {
        return "No ad for " + slot.codeId + ": this build has no ad service";
    }
}
