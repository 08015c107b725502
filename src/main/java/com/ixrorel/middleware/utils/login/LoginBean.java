/*
 * Holds the logged-in user's profile, session token, IM credentials, role flags and location as
 * one Serializable bean, so it can be stored or passed between components as a whole; every member
 * is a field with a plain getter and setter and no logic.
 */
package com.ixrorel.middleware.utils.login;

import java.io.Serializable;

/**
 * 类说明：登录用户信息
 */
public class LoginBean implements Serializable {

    /**
     * Role name strings; the bean itself marks roles through the isDesigner and isTaskProxy int
     * flags, not through these constants.
     */
    public static final String DESIGNER_ROLE = "designer";//设计师角色
    public static final String TASKPROXY_ROLE = "taskproxy";//任务代理角色

    private String userid;//用户id
    private String token;//登录token
    private String imaccid;//IM账号
    private String imtoken;//IM token
    private String mobile;//手机号
    private String md5password;//加密后的密码
    private String nick;//昵称
    private String photo;//头像地址
    /**
     * Gender and age stay strings as received; nothing here converts or checks them.
     */
    private String gender;//性别 m男 w女
    private String age;//年龄
    private String sign;//个性签名
    private String openid;//第三方平台OpenID
    private String bind_account_type;//登录方式：Mobile、Wechat、QQ
    /**
     * Ints default to 0, so a bean filled without these fields reads as neither designer nor task
     * proxy.
     */
    private int isDesigner;//是否设计师，0否，1是
    private int isTaskProxy;//是否任务代理，0否，1是
    private String storeId;//设计师店铺id
    /**
     * Posinfo also implements Serializable, which Java serialization of this bean needs for the
     * nested object.
     */
    private Posinfo posinfo;//定位经纬度数据

    /**
     * The accessors below store and return values unchanged, with no validation; null goes in and
     * comes out as is.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImaccid() {
        return imaccid;
    }

    public void setImaccid(String imaccid) {
        this.imaccid = imaccid;
    }

    public String getImtoken() {
        return imtoken;
    }

    public void setImtoken(String imtoken) {
        this.imtoken = imtoken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMd5password() {
        return md5password;
    }

    public void setMd5password(String md5password) {
        this.md5password = md5password;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getBind_account_type() {
        return bind_account_type;
    }

    public void setBind_account_type(String bind_account_type) {
        this.bind_account_type = bind_account_type;
    }

    public int getIsDesigner() {
        return isDesigner;
    }

    public void setIsDesigner(int isDesigner) {
        this.isDesigner = isDesigner;
    }

    public int getIsTaskProxy() {
        return isTaskProxy;
    }

    public void setIsTaskProxy(int isTaskProxy) {
        this.isTaskProxy = isTaskProxy;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public Posinfo getPosinfo() {
        return posinfo;
    }

    public void setPosinfo(Posinfo posinfo) {
        this.posinfo = posinfo;
    }
}
