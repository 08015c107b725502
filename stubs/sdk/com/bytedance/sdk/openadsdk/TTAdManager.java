// Stand-in for the Pangle (bytedance openadsdk) ad SDK's manager, which no registry serves: the
// object TTAdSdk.getAdManager() returns.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** The stand-in needs no permissions, so it asks for none. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
