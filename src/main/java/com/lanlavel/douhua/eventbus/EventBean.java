/*
 * Integer codes that name app events such as posting a comment, pausing video, and refreshing user
 * info, lists, orders, wallet or tasks; values run from 1000 to 1016, and 1005 to 1007 are not
 * assigned here.
 */
package com.lanlavel.douhua.eventbus;

/**
 * Codes are bare ints, so a new event needs a value not yet used here, or receivers cannot tell it
 * apart from an existing one.
 */
public class EventBean {
    /**
     * 保存到服务器和IM发送消息请求
     */
    public static final int POST_COMMENT_EVENT = 1000;
    /**
     * 重启MainActivity
     */
    public static final int RESTART_MAINACTIVITY_EVENT = 1001;
    /**
     * 暂停播放抖画视频
     */
    public static final int PAUSE_DOUHUA_EVENT = 1002;
    public static final int FRESH_USERINFO_EVENT = 1003;
    /**
     * 编辑自己的用户数据刷新
     */
    public static final int EDIT_FRESH_USERINFO_EVENT = 1004;
    /**
     * 显示等待框
     */
    public static final int SHOW_WATING_EVENT = 1008;
    /**
     * 刷新IM消息列表
     */
    public static final int FRESH_CONVERSATION_IM_EVENT = 1009;
    /**
     * 刷新设计师店铺列表
     */
    public static final int FRESH_DESIGNER_GOODLIST_EVENT = 1010;

    /**
     * 去购买设计师作品
     */
    public static final int FRESH_DOWN_DESIGNER_GOODLIST_EVENT = 1011;
    /**
     * 刷新审核成功状态
     */
    public static final int FRESH_CIRCLE_EVENT = 1012;

    public static final int FRESH_ORDERDETAIL_EVENT = 1013;

    public static final int FRESH_MYWALLET_EVENT = 1014;

    public static final int FRESH_TASKLIST_EVENT = 1015;


    /**
     * 刷新集分宝任务下单情况
     */
    public static final int FRESH_JFTASKLIST_EVENT = 1016;
}
