// Stand-in for Alibaba Baichuan's (AlibcTradeBiz, not served by any registry) trade result, passed
// to AlibcTradeCallback.onTradeSuccess. The app reads nothing from it.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
