// Stand-in for Alibaba Baichuan's (AlibcTradeBiz, not served by any registry) init callback.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
