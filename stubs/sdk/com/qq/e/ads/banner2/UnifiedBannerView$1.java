// Stand-in for the GDT (Tencent ads) SDK's banner init task, which no registry serves: what the
// init step (the app's patched UnifiedBannerView$1$1) reads when it builds the banner's ad core.
// The SDK compiles this as an anonymous class of UnifiedBannerView; here it is a top-level class
// of the same package with the same name, so that the app's file can name it. This stand-in has
// no ad plugin, so nothing creates one.
package com.qq.e.ads.banner2;

import android.app.Activity;

import java.util.Map;

class UnifiedBannerView$1 {

    UnifiedBannerView owner;
    Activity context;
    String appID;
    String posID;
    UnifiedBannerADListener listener;
    Map<String, String> tags;
}
