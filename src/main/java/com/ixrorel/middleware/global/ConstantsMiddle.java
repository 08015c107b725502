/*
 * Holds app-wide configuration: third-party app IDs as plain static strings, cache directory paths
 * built once when the class is initialized, and nested holder classes of final string identifiers.
 * The path fields read the xUtils application object, its files directory and its resources in the
 * static initializer, so x.app() must already be usable before any field here is first read.
 */
package com.ixrorel.middleware.global;

import android.os.Environment;

import com.ixrorel.middleware.R;

import org.xutils.x;

/**
 *  公用基本常量信息
 */

public class ConstantsMiddle {

    /**
     * Unlike the nested constants, these fields are not final, so code can reassign them at run
     * time. The final String literals in the nested classes are compile-time constants copied into
     * callers, so changing one needs those callers recompiled.
     */
    public static String WX_APPID = "YOUR_WX_APPID";
    public static String WX_SHOP_ID = "YOUR_WX_SHOP_ID";

    public static String QQ_APPID = "YOUR_QQ_APPID";

    public static String DOUYIN_APPID = "";

    /**
     * Joins the external storage root and the app_alias string resource: for a root of
     * /storage/emulated/0 and an alias of demo this gives /storage/emulated/0/demo.
     */
    public static final String BASE_CACHE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/" + x.app().getResources().getString(R.string.app_alias);

    private static final String BASE_PRIVATE_CACHE_FILE_PATH = x.app().getFilesDir().getAbsolutePath();

    /**
     * Ends with a slash, so a file name can be appended directly, while the two picture paths
     * below have no trailing slash.
     */
    public final static String SOFTVISION_CACHE_PATH = BASE_CACHE_PATH + "/apk/";

    public final static String PICTURE_CACHE_PATH_PRIVATE = BASE_PRIVATE_CACHE_FILE_PATH + "/temp/picture";

    public final static String PICTURE_CACHE_PATH = BASE_CACHE_PATH + "/temp/picture";

    /**
     * 腾讯广点通
     */
    public static class GDTAD_CONFIG {

        public static final String APPID = "YOUR_GDT_APPID";
        public static final String NativePosID = "YOUR_GDT_NATIVE_POS_ID";
        public static final String NativePicID = "YOUR_GDT_NATIVE_PIC_ID";
        public static final String SplashPosID = "YOUR_GDT_SPLASH_POS_ID";
        public static final String BannerPosID = "YOUR_GDT_BANNER_POS_ID";
        public static final String InsertAdID = "YOUR_GDT_INSERT_AD_ID";
        public static final String AwardVideoPosID = "YOUR_GDT_AWARD_VIDEO_POS_ID";

        public static final String Native_right_img_ID = "YOUR_GDT_NATIVE_RIGHT_IMG_ID";
        public static final String NativeTaskID = "YOUR_GDT_NATIVE_TASK_ID";

    }

    /**
     * 掌上淘开放平台分配的appkey
     */
    public static class TBK_CONFIG {

        public static final String TBK_APPKEY   = "YOUR_TBK_APPKEY";
        public static final String TBK_PID      = "YOUR_TBK_PID";
        /**
         * 淘宝客的渠道位置ID
         */
        public static final String TBK_ADZONE_ID = "YOUR_TBK_ADZONE_ID";

    }

    public static  class GUMANAD_CONFIG {

        public static final String MEDIANUM = "YOUR_LANLAVEL_MEDIANUM";
        public static final String ADSPLASH = "YOUR_LANLAVEL_ADSPLASH";

    }

    public static class CSJAD_CONFIG{

        public static final String APPID = "YOUR_CSJ_APPID";
        public static final String SplashID = "YOUR_CSJ_SPLASH_ID";
        public static final String NativeID = "YOUR_CSJ_NATIVE_ID";
        public static final String DrawVideoID = "YOUR_CSJ_DRAW_VIDEO_ID";
        public static final String FullVideoID = "YOUR_CSJ_FULL_VIDEO_ID";
        public static final String RewardVideoID = "YOUR_CSJ_REWARD_VIDEO_ID";
        // 插屏广告
        public static final String InterID = "YOUR_CSJ_INTER_ID";
    }


}
