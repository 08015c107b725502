// Stand-in for Alibaba Baichuan's trade SDK entry point (AlibcTradeBiz, not served by any
// registry). asyncInit records that the SDK is set up and reports success on the main thread; the
// app only logs the outcome.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    private static boolean sInitialized;

    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        sInitialized = true;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess());
    }

    static boolean isInitialized() {
        return sInitialized;
    }
}
