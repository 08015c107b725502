// Stand-in for an internal class of the Pangle (bytedance openadsdk) ad SDK, which no registry
// serves, under the SDK's obfuscated name. The app's patched core.a.b calls a() for the SDK's
// context when it was given none; TTAdSdk.init stores the application context here.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public class n {

    private static Context sContext;

    /** The application context TTAdSdk.init was given, or null before init. */
    public static Context a() {
        return sContext;
    }

    public static void a(Context context) {
        sContext = context;
    }
}
