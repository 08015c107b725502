// Stand-in for an internal class of the Pangle (bytedance openadsdk) ad SDK, which no registry
// serves, under the SDK's obfuscated name: the click handler that the app's patched core.a.b calls
// to open an ad's landing page or download. There are no ads here, so it opens nothing and
// answers false (not handled).
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.e.k;

public class y {

    public static boolean a(Context context, k model, int adType, TTNativeAd nativeAd,
                            TTNativeExpressAd expressAd, String tag,
                            com.bytedance.sdk.openadsdk.downloadnew.core.a download, boolean useTag) {
        return false;
    }
}
