// Stand-in for Alibaba Baichuan's (AlibcTradeBiz, not served by any registry) choice of what to do
// when the Taobao app can't be opened.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5
}
