/*
 * Carries one value from the verification code reply: the cooldown before another code can be
 * requested.
 */
package com.ixrorel.uilib.netbean.common;

/**
 * 获取/校验验证码接口返回
 */
public class VeriCodeResponse {

    /**
     * 再次获取验证码需等待的秒数
     */
    private int interval;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
