// Stand-in for the Pangle (bytedance openadsdk) ad SDK's entry point, which no registry serves.
// init keeps the settings and the application context (core.n reads the context back); there is
// no ad service, so every load through getAdManager().createAdNative(...) answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.n;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig sConfig;

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
        n.a(context.getApplicationContext());
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
