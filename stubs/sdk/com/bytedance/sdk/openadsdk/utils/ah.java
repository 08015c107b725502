// Stand-in for an internal class of the Pangle (bytedance openadsdk) ad SDK, which no registry
// serves, under the SDK's obfuscated name: turns an ad type number into the event tag the app's
// patched core.a.b reports clicks under.
package com.bytedance.sdk.openadsdk.utils;

public class ah {

    public static String a(int adType) {
        return "ad_type_" + adType;
    }
}
