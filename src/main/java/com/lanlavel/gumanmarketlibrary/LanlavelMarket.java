/*
 * Gives the host app one static entry point to a single shared MarketCore. init must run first,
 * with an Activity or Application: it builds the core once from the application context under a
 * class lock, then sets the volatile flag. getWakeUp checks that flag and the intent before
 * passing the intent to the core. The other public methods forward straight to the core without
 * checking the flag.
 */
package com.lanlavel.gumanmarketlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanlavel.gumanmarketlibrary.listener.AppWakeUpListener;
import com.lanlavel.gumanmarketlibrary.listener.BindInvateCodeListner;
import com.lanlavel.gumanmarketlibrary.listener.UserMarkectInfoListner;

/**
 * 分销系统入口
 */
public class LanlavelMarket {
    /**
     * Created once inside init and shared by every static method; it stays null until init has
     * run.
     */
    private static MarketCore mMarketCore;//分销核心类，持有，接入方APPKey以及上下文环境
    /**
     * volatile so that a thread reading it in isInit, outside the lock, sees the write made inside
     * init.
     */
    private static volatile boolean mIsInit = false;//判断初始化

    /**
     * 初始化分销系统
     *
     * @param context 应该是Activity / Application,否则抛出IllegalArgumentException
     */
    public static void init(Context context) {

        if (context == null) {
            //说明context不能为空
            throw new IllegalArgumentException("context不能为空");
        }
        // Any other Context subtype, such as a Service, falls to the else branch and is rejected.
        if (context instanceof Activity || context instanceof Application) {
            synchronized (LanlavelMarket.class) {
                // Checked again under the lock so two threads calling init at the same time build
                // only one core; later calls do nothing.
                if (!mIsInit) {
                    // The core keeps its context for its whole lifetime, so the application
                    // context is stored rather than the Activity passed in.
                    Context applicationContext = context.getApplicationContext();

                    /**
                     * 初始化分销核心类，只允许是一个实例
                     * 分销系统需要APPKEY
                     */
                    if (mMarketCore == null) {
                        mMarketCore = new MarketCore(applicationContext, "com.lanlavel.market.APP_KEY");
                    }

                    // Set only after the core exists, so isInit never reports true while the core
                    // is still null.
                    mIsInit = true;
                }
            }
        } else {
            throw new IllegalArgumentException("context不是Activity/Application的实例");
        }
    }

    /**
     * 唤醒app方法
     *
     * @param intent 携带分销参数的Intent
     */
    public static boolean getWakeUp(Intent intent, AppWakeUpListener appWakeUpListener) {
        // True means only that the intent was handed to the core; the listener is called later
        // only if the intent has a data URI that decrypts into parameters.
        boolean flag = false;
        if (isInit()) {
            if (isValidIntent(intent)) {
                //有效intent
                mMarketCore.wakeApp(intent, appWakeUpListener);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 判断是否属于分销系统的Intent
     *
     * @param intent 传入Activity的Intent
     */
    public static boolean isValidIntent(Intent intent) {
        return mMarketCore.isAvaluableIntent(intent);
    }


    //判断分销系统是否初始化了
    private static boolean isInit() {
        // Logs instead of throwing, so getWakeUp returns false when init has not been called.
        boolean flag = true;
        if (!mIsInit) {
            Log.e("示例分销系统","请先调用 init(Context) 初始化");
            flag = false;
        }
        return flag;
    }

    /**
     * 获取分销详细信息1
     */
    public static void getUserMarketInfo(String userid, UserMarkectInfoListner userMarkectInfoListner){
        mMarketCore.getUserMarketInfo(userid,userMarkectInfoListner);
    }


    /**
     * 绑定师徒关系2
     * @param userid
     * @param usernickname
     * @param userphoto
     * @param invateCode 邀请码
     * @param bindInvateCodeListner 回调
     */
    public static void bindInvateCode(String userid, String usernickname, String userphoto,
                                      String invateCode, BindInvateCodeListner bindInvateCodeListner){
        mMarketCore.bindInvateCode(userid,usernickname,userphoto,invateCode,bindInvateCodeListner);

    }

    /**
     * 上传设备参数接口3
     */
    public static void openInstall(Context context){
        mMarketCore.openInstall(context);
    }


}
