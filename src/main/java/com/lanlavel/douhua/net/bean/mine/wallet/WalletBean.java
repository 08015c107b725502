/*
 * Holds one entry of RetailBean's coin list: a code string and two int amounts. The sample gives
 * the amounts quoted, such as "49512000"; an int holds that value, but anything above 2147483647
 * cannot fit.
 */
package com.lanlavel.douhua.net.bean.mine.wallet;

public class WalletBean {

    /**
     * coincode : 100001_profit
     * coinamount : 1101000
     * cashamount : 7000
     */

    private String coincode;
    private int coinamount;
    private int cashamount;

    public String getCoincode() {
        return coincode;
    }

    public void setCoincode(String coincode) {
        this.coincode = coincode;
    }

    public int getCoinamount() {
        return coinamount;
    }

    public void setCoinamount(int coinamount) {
        this.coinamount = coinamount;
    }

    public int getCashamount() {
        return cashamount;
    }

    public void setCashamount(int cashamount) {
        this.cashamount = cashamount;
    }
}
