// Stand-in for the GDT (Tencent ads) SDK's interstitial listener, which no registry serves.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {

    void onNoAD(AdError adError);

    void onADReceive();

    void onADOpened();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onVideoCached();
}
