// Stand-in for the GDT (Tencent ads) SDK's manager, which no registry serves. The real SDK loads
// its ad core as a plugin; this stand-in has none, so the plugin manager only logs a rollback
// request (the app's patched UnifiedBannerView$1$1 asks for one when init fails).
package com.qq.e.comm.managers;

import android.util.Log;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private final PM pm = new PM();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public PM getPM() {
        return pm;
    }

    /** The plugin manager. */
    public static class PM {
        public void autoRollbackPlugin(String reason) {
            Log.w("GDT", "no ad plugin to roll back: " + reason);
        }
    }
}
