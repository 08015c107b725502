// Stand-in for Alibaba Baichuan's trade SDK page opener (AlibcTradeBiz, not served by any
// registry). There is no Taobao app or Baichuan service here, so openByBizCode opens nothing and,
// on the main thread, reports a failure (code -1, as when the Taobao app can't be opened) to the
// callback. A test may set another answer with setAnswer; code 0 then reports onTradeSuccess.
// Each call is recorded (bizCode and page) so that a test can check what it was asked to open.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlibcTrade {

    private static int sCode = -1;
    private static String sMessage = "Taobao is not available";
    private static final List<String> sOpened = new ArrayList<>();

    /** For tests: what was asked to open, oldest first, as "bizCode page" (e.g. "detail item:5600001"). */
    public static List<String> opened() {
        return sOpened;
    }

    /** For tests: the answer later calls give. Code 0 means success; other codes go to onFailure. */
    public static void setAnswer(int code, String message) {
        sCode = code;
        sMessage = message;
    }

    public static int openByBizCode(Activity activity, AlibcBasePage page, WebView webView,
                                    WebViewClient webViewClient, WebChromeClient webChromeClient,
                                    String bizCode, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                    Map<String, String> trackParams, final AlibcTradeCallback callback) {
        sOpened.add(bizCode + " " + page);
        final int code = AlibcTradeSDK.isInitialized() ? sCode : -1;
        final String message = AlibcTradeSDK.isInitialized() ? sMessage : "AlibcTradeSDK is not initialized";
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 0) {
                callback.onTradeSuccess(new AlibcTradeResult());
            } else {
                callback.onFailure(code, message);
            }
        });
        return 0;
    }
}
