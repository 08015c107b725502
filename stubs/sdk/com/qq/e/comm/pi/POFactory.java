// Stand-in for the GDT (Tencent ads) SDK's plugin object factory, which no registry serves: the
// ad plugin's source of ad cores. This stand-in ships no plugin, so nothing implements it; it
// exists for the app's patched UnifiedBannerView$1$1, which asks it for a banner core.
package com.qq.e.comm.pi;

import android.app.Activity;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;

public interface POFactory {

    UnifiedBannerView.Delegate getUnifiedBannerViewDelegate(UnifiedBannerView view, Activity context,
                                                           String appID, String posID,
                                                           UnifiedBannerADListener listener);
}
