// Stand-in for Alibaba Baichuan's (AlibcTradeBiz, not served by any registry) base type of the
// pages AlibcTrade opens.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
