// Stand-in for the GDT (Tencent ads) SDK's logger, which no registry serves: writes to
// android.util.Log.
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {

    public static void e(String msg, Throwable error) {
        Log.e("GDT", msg, error);
    }
}
