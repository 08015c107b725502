/*
 * Holds a personal home-page profile, wrapping the profile fields in a nested Detail object. A
 * second nested type, Back, describes the page background as a type plus one or more
 * comma-separated addresses. Both nested classes are static and Serializable, so each can be
 * serialized alone without the outer bean.
 */
package com.lanlavel.douhua.net.bean.mine;

import java.io.Serializable;

/**
 * 个人主页信息
 */
public class PersonalInfoBean implements Serializable {

    /**
     * Null until set; read profile fields through it only after a null check.
     */
    private Detail detail;//个人资料

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    /**
     * 个人资料
     */
    public static class Detail implements Serializable {

        private String photo;//头像
        private String nick;//昵称
        private String sign;//签名
        /**
         * A String, so compare with equals; null when unset.
         */
        private String gender;//性别 m男 w女
        /**
         * The date parts are three separate ints with no validation, so an impossible date such as
         * day 31 in a 30-day month is stored as given, and unset parts read 0.
         */
        private int birthyear;//出生年
        private int birthmonth;//出生月
        private int birthday;//出生日
        /**
         * Stored on its own and not derived from the birth fields, so the two can disagree after
         * edits.
         */
        private String zodiac;//星座
        /**
         * An int with no unit stated here; 0 means unset.
         */
        private int hight;//身高
        /**
         * Free text holding one of the listed options, not an index, so compare labels directly.
         */
        private String relationstatus;//情感状态 保密;单身;热恋;已婚
        private String hobby;//爱好
        private String addr;//地址
        private String occupation;//职业

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getBirthyear() {
            return birthyear;
        }

        public void setBirthyear(int birthyear) {
            this.birthyear = birthyear;
        }

        public int getBirthmonth() {
            return birthmonth;
        }

        public void setBirthmonth(int birthmonth) {
            this.birthmonth = birthmonth;
        }

        public int getBirthday() {
            return birthday;
        }

        public void setBirthday(int birthday) {
            this.birthday = birthday;
        }

        public String getZodiac() {
            return zodiac;
        }

        public void setZodiac(String zodiac) {
            this.zodiac = zodiac;
        }

        public int getHight() {
            return hight;
        }

        public void setHight(int hight) {
            this.hight = hight;
        }

        public String getRelationstatus() {
            return relationstatus;
        }

        public void setRelationstatus(String relationstatus) {
            this.relationstatus = relationstatus;
        }

        public String getHobby() {
            return hobby;
        }

        public void setHobby(String hobby) {
            this.hobby = hobby;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getOccupation() {
            return occupation;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }
    }

    /**
     * 空间背景
     */
    public static class Back implements Serializable {

        /**
         * A String, so test against "1" rather than the number 1.
         */
        private String backtype;//背景类型 1图片
        /**
         * Split on commas, e.g. "a,b" gives two backgrounds; a single address has no comma.
         */
        private String backurl;//背景地址 多个用逗号隔开

        public String getBacktype() {
            return backtype;
        }

        public void setBacktype(String backtype) {
            this.backtype = backtype;
        }

        public String getBackurl() {
            return backurl;
        }

        public void setBackurl(String backurl) {
            this.backurl = backurl;
        }
    }
}
