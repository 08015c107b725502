// Stand-in for an internal class of the Pangle (bytedance openadsdk) ad SDK, which no registry
// serves, under the SDK's obfuscated name: the ad event reporter the app's patched core.a.b sends
// "click" events to. There is no ad service to report to, so it only logs the event (label, tag, result
// and the click record).
package com.bytedance.sdk.openadsdk.c;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.core.e.e;
import com.bytedance.sdk.openadsdk.core.e.k;

import java.util.Map;

public class d {

    public static void a(Context context, String label, k model, e click, String tag, boolean handled,
                         Map<String, Object> extra) {
        Log.d("TTAdEvent", label + " tag=" + tag + " handled=" + handled + " " + click);
    }
}
