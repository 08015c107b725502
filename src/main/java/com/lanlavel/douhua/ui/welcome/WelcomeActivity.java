/*
 * Starts the app at a welcome screen. The init hook loads online configuration, runs two KeyUtil
 * steps and, for a logged-in user, signs into the GMIM chat client. operationUI shows the UILib
 * welcome fragment and posts a startup task report. The fragment is handed an Intent for
 * MainActivityV4, so moving on to the home screen is left to the fragment. The back key is
 * swallowed, so the user cannot back out of this screen.
 */
package com.lanlavel.douhua.ui.welcome;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.ui.home.MainActivityV4;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.ixrorel.appframe.utils.encrypt.KeyUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.uilib.ui.welcome.UILib_WelcomeFragment_v1;

import java.lang.reflect.Type;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

/**
 * 欢迎页面
 */
@ContentView(R.layout.uilib_getfragment_module)
public class WelcomeActivity extends TempFragmentActivity {

    @Override
    protected void init() {

        OnlineConfigUtil.initOnlineConfig();

        KeyUtil.key2();

        KeyUtil.key1();
        autoLoginIM();
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        //加载第一个界面
        initFragment();
        // The report is sent after the fragment transaction is committed and does not wait for it;
        // its result does not affect navigation.
        taskUp();
    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * 加载UILIB中的欢迎页面
     */
    private void initFragment() {
        // A new fragment is built on each call, and the Intent it receives names MainActivityV4 as
        // the screen to open next.
        UILib_WelcomeFragment_v1 fragment = new UILib_WelcomeFragment_v1();
        fragment.setIntentMain(new Intent(this, MainActivityV4.class));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // replace removes any fragment already in container_frameLayout, so only one welcome
        // fragment is left there; commit only schedules the change, which runs later on the main
        // thread.
        tx.replace(R.id.container_frameLayout, fragment);
        tx.commit();
    }

    /**
     * Returns true for KEYCODE_BACK without calling super, so the activity's default back handling
     * is skipped; every other key goes to the base implementation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 用户按下手机的返回按键后不退出应用程序
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode,
                event);
    }

    /**
     * 已登录时自动登录IM
     */
    private void autoLoginIM() {
        // No IM login is attempted when no user is logged in; both listener callbacks are empty,
        // so the login result is not acted on here.
        if (LoginHelperUtil.isLogined()) {
            GMIMClient.loginGMIMClient(LoginHelperUtil.getUserId(),
                    LoginHelperUtil.getImAccount(),
                    new GMIMClient.OnLoginIMListner() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Throwable ex, String msg) {

                        }
                    });
        }
    }

    /**
     * APP启动时调用任务上报接口
     */
    private void taskUp(){
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.api.example/api/smarket/task/up");
        MyHttpManagerMiddle.postHttpCode(params, "APP启动任务监听接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {

            @Override
            public void onSuccess(String code, String message, String listbean) {
                // The returned code is compared with the success_code string resource; nothing
                // further happens either way.
                if(getResources().getString(R.string.success_code).equals(code)){

                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(String cex) {

            }

            @Override
            public Type getType() {
                // Supplies the generic type ResponseMessage<String> through a Gson TypeToken,
                // because a generic type cannot be written as a plain class literal.
                return new TypeToken<ResponseMessage<String>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }
}
