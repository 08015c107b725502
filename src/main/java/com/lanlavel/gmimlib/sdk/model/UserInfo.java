/*
 * An immutable set of a user id, a display name and a portrait. All three are set once in the
 * constructor, and there are no setters.
 */
package com.lanlavel.gmimlib.sdk.model;

/**
 * 用户信息：id、名称、头像
 */
public class UserInfo {
    private String userId;
    private String name;
    private String portrait;

    /**
     * The values are stored as given, with no null checks.
     */
    public UserInfo(String userId, String name, String portrait) {
        this.userId = userId;
        this.name = name;
        this.portrait = portrait;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }
}
