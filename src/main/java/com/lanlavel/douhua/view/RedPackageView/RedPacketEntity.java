/*
 * Plain holder for the sender name, avatar url and greeting that RedPacketViewHolder.setData puts
 * on screen.
 */
package com.lanlavel.douhua.view.RedPackageView;

/**
 * 红包弹窗显示的内容
 */
public class RedPacketEntity {

    /**
     * 发红包的名称
     */
    public String name;
    /**
     * 头像地址
     */
    public String avatar;
    /**
     * 祝福语
     */
    public String remark;

    public RedPacketEntity(String name, String avatar, String remark) {
        this.name = name;
        this.avatar = avatar;
        this.remark = remark;
    }
}
