// Stand-in for the Pangle (bytedance openadsdk) ad SDK's splash ad, which no registry serves. Only
// a successful load hands these out, and the stand-in's loads never succeed.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    View getSplashView();

    /** 4 marks an ad that downloads an app. */
    int getInteractionType();

    void setSplashInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);
}
