// Stand-in for Alibaba Baichuan's (AlibcTradeBiz, not served by any registry) affiliate (Taoke)
// parameters. It only holds what the caller sets.
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {

    public Map<String, String> extraParams;
    private String pid;
    private String unionId;
    private String subPid;
    private String adzoneid;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setAdzoneid(String adzoneid) {
        this.adzoneid = adzoneid;
    }
}
