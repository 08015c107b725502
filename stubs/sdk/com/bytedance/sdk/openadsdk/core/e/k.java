// Stand-in for an internal class of the Pangle (bytedance openadsdk) ad SDK, which no registry
// serves, under the SDK's obfuscated name: the ad's data. The app's patched core.a.b reads o()
// (use the caller's tag) and L().c() (a click mode; 2 means a click that was not handled is not
// reported). The stand-in never makes ads, so these hold defaults.
package com.bytedance.sdk.openadsdk.core.e;

public class k {

    private boolean useTag;
    private a clickSettings;

    public boolean o() {
        return useTag;
    }

    /** May be null. */
    public a L() {
        return clickSettings;
    }

    /** The ad's click settings. */
    public static class a {
        private int mode;

        public int c() {
            return mode;
        }
    }

    /** For tests: the ad data an ad answer would carry. */
    public void set(boolean useTag, int clickMode) {
        this.useTag = useTag;
        clickSettings = new a();
        clickSettings.mode = clickMode;
    }
}
