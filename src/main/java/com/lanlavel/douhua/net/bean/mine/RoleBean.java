/*
 * Holds one user role, identified by its code string.
 */
package com.lanlavel.douhua.net.bean.mine;

/**
 * 用户角色
 */
public class RoleBean {

    private String code;//角色编码

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
