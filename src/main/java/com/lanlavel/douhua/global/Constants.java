/*
 * Shared constants: a broadcast action with keys and values for muting the video wall, task
 * identifiers grouped in TASK_LIST, and cache directories grouped in CACHEURL_CONFIG. Every cache
 * path appends a fixed subfolder to one base directory on external storage named by the app_alias
 * string, so the head cache is that base followed by /head/. The paths are computed once, when
 * CACHEURL_CONFIG is first loaded. Building the base reads a resource through xUtils, so that
 * class can only be loaded after xUtils has been given the application.
 */
package com.lanlavel.douhua.global;

import android.os.Environment;

import com.lanlavel.douhua.R;

import org.xutils.x;

/**
 * Nested classes load separately, so reading TASK_LIST or the video constants does not build the
 * cache paths.
 */
public class Constants {

    /**
     * 小视频城墙控制action 静音/非静音
     */
    public static final String VIDEO_PARAMS_CONTROL_ACTION = "com.lanlavel.douhua";
    /**
     * Keys used together with VIDEO_PARAMS_CONTROL_ACTION for the mute control; they are plain
     * strings, so sender and receiver must use these same constants.
     */
    public static final String ACTION = "video_wall_action";
    public static final String IS_SILENCE = "is_silence";
    /**
     * The two values only need to differ from each other; 257 selects mute and 258 restores normal
     * sound.
     */
    public static final int ACTION_VOICE_SILENCE = 257;
    public static final int ACTION_VOICE_NORMAL = 258;

    /**
     * 抖币任务列表
     */
    public static class TASK_LIST {
        /**
         * 获取奖励任务列表，抖币任务显示
         */
        public static final String DOUHUA_REWARD_TASK = "addFeeds";
        /**
         * daily call
         */
        public static final String DOUHUA_CALL = "dailyDouhua";
        /**
         * 距离你最近的新人
         */
        public static final String DOUHUA_NEWPEOPLERED_TASK = "newPeopleRed";
        /**
         * 宅在家邀请好友
         */
        public static final String DOUHUA_INVITE_TASK = "inviteFriend";
        /**
         * 浏览美食有奖励
         */
        public static final String DOUHUA_INSTERAD_TASK = "foodAd";
        /**
         * 余额宝插屏广告
         */
        public static final String DOUHUA_FULLVIDEO_TASK = "videoAd";
        /**
         * 美女抖的刷，不停刷视频
         */
        public static final String DOUHUA_RRUSHVIDEO_TASK = "brushVideo";
        /**
         * 每日红包
         */
        public static final String DOUHUA_EVERYDAYREDPACKAGE_TASK = "everydayRedPackage";
        /**
         * 新人福利红包
         */
        public static final String DOUHUA_NEWPEOPLERED_TACTIVITY = "newPeople";
        /**
         * 每日签到
         */
        public static final String DOUHUA_DAYDAY_TASK = "dayday";

    }

    /**
     * 缓存（通用网络缓存库）
     */
    public static class CACHEURL_CONFIG {
        /**
         * 底层文件缓存目录
         */
        public static final String BASE_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + x.app().getResources().getString(R.string.app_alias);

        /**
         * 用户文件缓存目录
         */
        public static final String HEAD_CACHE_PATH = BASE_CACHE_PATH + "/head/";
        /**
         * 动态图片文件缓存目录
         */
        public static final String BBSPICTURE_CACHE_PATH = BASE_CACHE_PATH + "/bbspicture/";
        /**
         * 图片文件缓存目录
         */
        public static final String PICTURE_CACHE_PATH = BASE_CACHE_PATH + "/picture/";

        /**
         * 语音文件缓存目录
         */
        public static final String VOICE_CACHE_PATH = BASE_CACHE_PATH + "/voice/";
        /**
         * 视频文件缓存目录
         */
        public static final String VIDEO_CACHE_PATH = BASE_CACHE_PATH + "/video/";
        /**
         * 字体文件缓存目录
         */
        public static final String FONT_CACHE_PATH = BASE_CACHE_PATH + "/font/";
        /**
         * 聊天图片文件缩略缓存目录
         */
        public static final String CHATTHUMB_CACHE_PATH = BASE_CACHE_PATH + "/chat/thumb/";

        /**
         * APK安装包缓存目录
         */
        public static final String SOFTVISION_CACHE_PATH = BASE_CACHE_PATH + "/apk/";
        /**
         * 七牛断点上传缓存文件
         */
        public static final String QINIUDUANDIAN_FILE_CACHE_PATH = BASE_CACHE_PATH + "/uploadfile/";

        /**
         * 通知中头像用图片文件缓存目录
         */
        public static final String AVATOR_CACHE_PATH = BASE_CACHE_PATH + "/avator/";


        /**
         * 视频壁纸封面缓存存储路径
         */
        public static final String WALLPAPER_VIDEO_CACHE_PATH = BASE_CACHE_PATH + "/wallpaper/video/";
        /**
         * 图片壁纸缓存存储路径
         */
        public static final String WALLPAPER_PIC_CACHE_PATH = BASE_CACHE_PATH + "/wallpaper/pic/";
    }
}
