// Stand-in for Alibaba Baichuan's (AlibcTradeBiz, not served by any registry) item detail page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {

    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "item:" + itemId;
    }
}
