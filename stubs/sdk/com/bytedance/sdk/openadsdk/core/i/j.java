// Stand-in for an internal class of the Pangle (bytedance openadsdk) ad SDK, which no registry
// serves, under the SDK's obfuscated name: the gate the app's patched core.a.c asks before it
// passes a click on. The stand-in always lets clicks through.
package com.bytedance.sdk.openadsdk.core.i;

public class j {

    public static boolean a() {
        return true;
    }
}
