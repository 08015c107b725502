// Stand-in for Alibaba Baichuan's (AlibcTradeBiz, not served by any registry) page open mode.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto
}
