/*
 * Holds a summary record as plain fields with getters and setters and no logic: a profit total, a
 * member count, three PlanFit snapshots for yesterday, today and this month, and a list of
 * WalletBean coin entries. The nested types are static, so each can be created without an outer
 * RetailBean. Nothing is validated or derived; each getter returns exactly what was last set, or
 * null or 0 if nothing was.
 */
package com.lanlavel.douhua.net.bean.mine.wallet;

import java.util.List;

public class RetailBean {

    /**
     * sumprofit : {"coinprofit":0}
     * mcode : 100001
     * teaminfo : {"memct":0}
     * mycoinlist : [{"coincode":"100001_profit","coinamount":"1101000","cashamount":"7000"},{"coincode":"100001_def","coinamount":"49512000","cashamount":"910000"}]
     * yesterdayfit : {"sumdoing":"-200","sumdone":"10","countdoing":"-9"}
     * todayfit : {"sumdoing":"-200","sumdone":"10","countdoing":"-9"}
     * thismonthfit : {"sumdoing":"-200","sumdone":"10","countdoing":"-9"}
     */

    private Total sumprofit;
    /**
     * Kept as a String although the sample value is numeric; under Gson a JSON number read into a
     * String field is stored as its text, so 100001 becomes "100001".
     */
    private String mcode;
    private Teaminfo teaminfo;
    private PlanFit yesterdayfit;
    private PlanFit todayfit;
    private PlanFit thismonthfit;
    /**
     * Null until set, and null is a different state from an empty list, so callers must check for
     * null before iterating.
     */
    private List<WalletBean> mycoinlist;

    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public Total getSumprofit() {
        return sumprofit;
    }

    public void setSumprofit(Total sumprofit) {
        this.sumprofit = sumprofit;
    }

    public Teaminfo getTeaminfo() {
        return teaminfo;
    }

    public void setTeaminfo(Teaminfo teaminfo) {
        this.teaminfo = teaminfo;
    }

    public PlanFit getYesterdayfit() {
        return yesterdayfit;
    }

    public void setYesterdayfit(PlanFit yesterdayfit) {
        this.yesterdayfit = yesterdayfit;
    }

    public PlanFit getTodayfit() {
        return todayfit;
    }

    public void setTodayfit(PlanFit todayfit) {
        this.todayfit = todayfit;
    }

    public PlanFit getThismonthfit() {
        return thismonthfit;
    }

    public void setThismonthfit(PlanFit thismonthfit) {
        this.thismonthfit = thismonthfit;
    }

    /**
     * Returns the stored list itself, so changes made through the result show up in this bean.
     */
    public List<WalletBean> getMycoinlist() {
        return mycoinlist;
    }

    public void setMycoinlist(List<WalletBean> mycoinlist) {
        this.mycoinlist = mycoinlist;
    }

    public static class Total {
        /**
         * coinprofit : 0
         */

        private int coinprofit;

        public int getCoinprofit() {
            return coinprofit;
        }

        public void setCoinprofit(int coinprofit) {
            this.coinprofit = coinprofit;
        }
    }

    public static class Teaminfo {
        /**
         * memct : 0
         */

        private int memct;

        public int getMemct() {
            return memct;
        }

        public void setMemct(int memct) {
            this.memct = memct;
        }
    }

    /**
     * One shape reused for three periods; its values are strings, so a signed value must be
     * parsed: Integer.parseInt("-200") gives -200, while a null or empty value makes parsing
     * throw.
     */
    public static class PlanFit {
        /**
         * sumdoing : -200
         * sumdone : 10
         * countdoing : -9
         */

        private String sumdoing;
        private String sumdone;
        private String countdoing;

        public String getSumdoing() {
            return sumdoing;
        }

        public void setSumdoing(String sumdoing) {
            this.sumdoing = sumdoing;
        }

        public String getSumdone() {
            return sumdone;
        }

        public void setSumdone(String sumdone) {
            this.sumdone = sumdone;
        }

        public String getCountdoing() {
            return countdoing;
        }

        public void setCountdoing(String countdoing) {
            this.countdoing = countdoing;
        }
    }
}
