/*
 * Application subclass that sets up the app's SDKs each time a process starts. The WeChat API,
 * install tracking, the bubble frame, the Alibaba trade SDK and the ad SDK are set up in every
 * process. The market library, the IM SDK and the client observer start only when isMainProcess is
 * true. The instance is kept in a static field for code without a Context.
 */
package com.lanlavel.douhua.global;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanlavel.douhua.bubbleframe.uikit.BubbleFrameClient;
import com.lanlavel.douhua.ui.message.AppClientObserver;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gumanmarketlibrary.LanlavelMarket;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.global.MiddleWareApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 描述：应用程序组件初始化类
 */
public class AppFrameApplication extends MiddleWareApplication {
    /**
     * Set in onCreate and never cleared, so getInstance returns null only before the Application
     * has been created.
     */
    private static AppFrameApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs in every process, ahead of the main-process check.
        IWXAPI api = WXAPIFactory.createWXAPI(this, ConstantsMiddle.WX_APPID);
        api.registerApp(ConstantsMiddle.WX_APPID);

        // Application.onCreate runs once per process. LanlavelMarket, the IM SDK and
        // AppClientObserver start only in the main process.
        if (isMainProcess()) {
            LanlavelMarket.init(this);
            //IM初始化sdk
            GMIMClient.initSDK(this, "YOUR_GMIM_APP_ID");
            AppClientObserver.init(this);
        }
        //初始化安装SDK
        LanlavelMarket.openInstall(this);
        BubbleFrameClient.initBubbleFrame(this);
        // The trade SDK starts asynchronously, so onCreate does not wait for it; both outcomes are
        // only logged, and a failure does not stop startup.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Log.i("AppFrameApplication", "阿里百川初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.i("AppFrameApplication", "阿里百川初始化失败");
            }
        });
        // Ad SDK setup runs in every process that creates this Application; debug output is off
        // and the SDK is told not to support multiple processes.
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId("YOUR_TT_AD_APP_ID")
                        .useTextureView(false) //使用TextureView控件播放视频
                        .appName("抖画")
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(false) //测试阶段打开
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false) //是否支持多进程，true支持
                        .useTextureView(false) //使用TextureView控件播放视频
                        .build());

    }
    public static AppFrameApplication getInstance() {
        return instance;
    }
    /**
     * @return 判断是否运行在主进程
     */
    public boolean isMainProcess() {
        // Finds this process in the running-process list by pid and compares its name with the
        // package name, which is the main process's name; if the pid is not found the method
        // returns false and main-only setup is skipped.
        int pid = android.os.Process.myPid();
        String mainProcessName = getApplicationInfo().packageName;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return mainProcessName.equals(appProcess.processName);
            }
        }
        return false;
    }
}
