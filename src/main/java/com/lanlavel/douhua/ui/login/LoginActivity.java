/*
 * Hosts the library login fragment and, when a LOGIN_SUCCESS event arrives on the EventBus, runs a
 * chain of requests that fill in the stored login record and then closes the screen. The chain
 * goes IM login (only when an IM account is stored), then the role list, then the basic user info;
 * designer info is fetched only for designers, and the task-up request runs on its own beside the
 * chain. The state they share is the persisted LoginBean: each step reads it from LoginHelperUtil,
 * changes some fields and saves it back. The bus subscription lasts from operationUI to
 * clearMemory.
 */
package com.lanlavel.douhua.ui.login;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.douhuaquan.DesignerBean;
import com.lanlavel.douhua.net.bean.mine.RoleBean;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.ui.login.UILib_LoginFragment_v2;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_login)
public class LoginActivity extends TempTitleBarActivity {
    @Override
    protected void init() {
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
        // Registration happens before the fragment is added, so no event posted while the login UI
        // is showing is missed.
        EventBus.getDefault().register(this);
        initFragment();
    }

    @Override
    protected void findExtras() {
    }

    @Override
    protected void clearMemory() {
        // Matches the register in operationUI; without it the bus would keep a reference to this
        // activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("登录");
    }

    /**
     * 绑定Fragment
     */
    private void initFragment() {
        UILib_LoginFragment_v2 login_fragment = new UILib_LoginFragment_v2();
        // The two intents are passed to the fragment so it can open the register and find-password
        // screens itself.
        Intent registerIntent =new Intent(this,RegisterActivity.class);
        Intent findIntent =new Intent(this,FindPassWdActivity.class);
        login_fragment.setIntent(registerIntent,findIntent);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace swaps out whatever the container holds, so repeated calls leave one login
        // fragment rather than stacking them.
        transaction.replace(R.id.container_frameLayout, login_fragment);
        transaction.commit();
    }

    /**
     * 鉴权的回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the helper's onQQActivityResult, which decides whether the
        // result belongs to its third-party authorization; without this forwarding that login
        // could not finish.
        LoginHelperUtil.onQQActivityResult(requestCode, resultCode, data);
    }


    /**
     * Runs on the main thread because it shows a dialog and touches the UI. LOGIN_SUCCESS starts
     * the post-login chain, and SHOW_WATING_EVENT only shows the wait dialog.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        // Events whose opertype matches neither case below are ignored.
        if (event == null) return;
        switch (event.getOpertype()) {
            case LoginHelperUtil.LOGIN_SUCCESS:
                LoginBean loginBean = LoginHelperUtil.getLoginData();
                // If nothing is stored yet, a new empty record is used so that the steps below
                // still have an object to save.
                if (loginBean==null){
                    loginBean=new LoginBean();
                }
                // The IM account id is set to the same value as the user id before the record is
                // saved.
                loginBean.setImaccid(loginBean.getUserid());
                LoginHelperUtil.saveLoginData(loginBean);
                // loginIM starts the sequential chain; taskUp is sent at the same time and nothing
                // waits for it.
                loginIM();
                taskUp();
                break;
            case EventBean.SHOW_WATING_EVENT:
                showWaitProgressDialog(true);
                break;
        }
    }

    /**
     * 获取esigner设计师基本信息
     */
    private void getDesignerInfo() {
        // Called only from getRoleInfo when the designer role was found, and keyed by the stored
        // user id.
        RequestParams requestParams = NetParamtProvider.getRequestParams("https://api.example/api/smarket/point/designerinfo");
        requestParams.addBodyParameter("userid", LoginHelperUtil.getUserId());
        MyHttpManagerMiddle.postHttpCode(requestParams, "获取设计师基本信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<DesignerBean>() {
            @Override
            public void onSuccess(String code, String message, DesignerBean designerBean) {
                // Any reply, except a success code that carries a body, stores an empty storeId.
                // Errors and cancellation leave the record untouched.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (designerBean!=null){
                        LoginBean loginBeanTem = LoginHelperUtil.getLoginData();
                        loginBeanTem.setStoreId(designerBean.getPointid());
                        LoginHelperUtil.saveLoginData(loginBeanTem);
                    }else {
                        LoginBean loginBeanTem = LoginHelperUtil.getLoginData();
                        loginBeanTem.setStoreId("");
                        LoginHelperUtil.saveLoginData(loginBeanTem);
                    }
                }else {
                    LoginBean loginBeanTem = LoginHelperUtil.getLoginData();
                    loginBeanTem.setStoreId("");
                    LoginHelperUtil.saveLoginData(loginBeanTem);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onCancelled(String cancelledException) {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public Type getType() {
                // The TypeToken keeps the full generic type so the JSON is parsed as a
                // ResponseMessage wrapping a DesignerBean.
                return new TypeToken<ResponseMessage<DesignerBean>>() {
                }.getType();
            }
        });
    }

    /**
     * 获取esigner用户权限
     */
    private void getRoleInfo() {
        RequestParams requestParams = NetParamtProvider.getRequestParams("https://api.example/api/admin/user/grouplist");
        MyHttpManagerMiddle.postHttpCode(requestParams, "获取用户角色权限接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<RoleBean>>() {
            @Override
            public void onSuccess(String code, String message, List<RoleBean> roleList) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    LoginBean loginBeanTem = LoginHelperUtil.getLoginData();
                    if (roleList!=null){
                        // The flags are only ever set to 1 here, never reset. For example, roles
                        // [designer code, some other code] set isDesigner to 1 and leave
                        // isTaskProxy at its stored value.
                        for (int i = 0; i < roleList.size(); i++) {
                            if (LoginBean.DESIGNER_ROLE.equals(roleList.get(i).getCode())){
                                loginBeanTem.setIsDesigner(1);
                            }else if (LoginBean.TASKPROXY_ROLE.equals(roleList.get(i).getCode())){
                                loginBeanTem.setIsTaskProxy(1);
                            }
                        }
                        // The designer request starts before the save below; its callback later
                        // re-reads the stored record, so it works on whatever has been saved by
                        // then.
                        if (loginBeanTem.getIsDesigner()==1){
                            getDesignerInfo();
                        }
                    }else {
                        // A null list clears both flags and the store id.
                        loginBeanTem.setIsDesigner(0);
                        loginBeanTem.setIsTaskProxy(0);
                        loginBeanTem.setStoreId("");
                    }
                    LoginHelperUtil.saveLoginData(loginBeanTem);
                    // User info is requested after a success, a failure code or an error, so the
                    // chain reaches its end even when the role lookup fails; only cancellation
                    // stops it.
                    getUserBaseInfo();
                }else {
                    LoginBean loginBeanTem = LoginHelperUtil.getLoginData();
                    loginBeanTem.setIsDesigner(0);
                    loginBeanTem.setIsTaskProxy(0);
                    loginBeanTem.setStoreId("");
                    LoginHelperUtil.saveLoginData(loginBeanTem);
                    getUserBaseInfo();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                getUserBaseInfo();
            }

            @Override
            public void onCancelled(String cancelledException) {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public Type getType() {
                // Parsed as a ResponseMessage wrapping a list of RoleBean.
                return new TypeToken<ResponseMessage<List<RoleBean>>>() {
                }.getType();
            }
        });
    }

    /**
     * 获取esigner用户基本信息
     */
    private void getUserBaseInfo() {
        RequestParams params  = NetParamtProvider.getRequestParams("https://api.example/api/admin/user/detailinfo");
        MyHttpManagerMiddle.postHttpCode(params, "获取用户基本信息接口：", new MyHttpManagerMiddle.ResultProgressCallback<LoginBean>() {
            @Override
            public void onError(Throwable ex) {
                // On a network error the whole stored login is deleted and a toast is shown, and
                // the activity stays open so the user can try again.
                dismissWaitDialog();
                LoginHelperUtil.deleteLoginData();
                MyToast.makeMyText(LoginActivity.this, "登录失败");
            }

            @Override
            public void onSuccess(String resultCode, String message, LoginBean resultData) {
                dismissWaitDialog();
                // A non-success code only dismisses the dialog: the record is kept and the
                // activity stays open.
                if (getResources().getString(R.string.success_code).equals(resultCode)) {
                    LoginBean loginBeanTem = LoginHelperUtil.getLoginData();
                    // Only these six profile fields are copied, so the user id, the role flags and
                    // the storeId keep their stored values.
                    if (resultData != null) {
                        loginBeanTem.setMobile(resultData.getMobile());
                        loginBeanTem.setNick(resultData.getNick());
                        loginBeanTem.setPhoto(resultData.getPhoto());
                        loginBeanTem.setGender(resultData.getGender());
                        loginBeanTem.setAge(resultData.getAge());
                        loginBeanTem.setSign(resultData.getSign());
                    }
                    LoginHelperUtil.saveLoginData(loginBeanTem);
                    // FRESH_USERINFO_EVENT is posted before finish so subscribers learn that the
                    // login is complete.
                    EventBus.getDefault().post(new BaseEvent(EventBean.FRESH_USERINFO_EVENT));
                    // Closing here is the normal end of a login.
                    finish();
                }
            }

            @Override
            public void onCancelled(String cancelledException) {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public Type getType() {
                // Parsed as a ResponseMessage wrapping a LoginBean.
                return new TypeToken<ResponseMessage<LoginBean>>() {
                }.getType();
            }
        });
    }

    /**
     * 登录聊天IM账号
     */
    private void loginIM() {
        // With no IM account the IM step is skipped and the chain goes straight to the role
        // lookup.
        if(!TextUtils.isEmpty(LoginHelperUtil.getImAccount())){
            GMIMClient.loginGMIMClient(LoginHelperUtil.getUserId(), LoginHelperUtil.getImAccount(), new GMIMClient.OnLoginIMListner() {
                @Override
                public void onSuccess() {
                    BaseEvent baseEvent = new BaseEvent();
                    // FRESH_CONVERSATION_IM_EVENT is posted only after a successful IM login.
                    baseEvent.setOpertype(EventBean.FRESH_CONVERSATION_IM_EVENT);
                    EventBus.getDefault().post(baseEvent);
                    // The role lookup follows both a successful and a failed IM login, so an IM
                    // failure never blocks sign-in.
                    getRoleInfo();
                }

                @Override
                public void onError(Throwable ex, String msg) {
                    getRoleInfo();
                }
            });
        }else{
            getRoleInfo();
        }

    }
    /**
     * APP启动任务监听
     */
    private void taskUp() {
        RequestParams requestParams = NetParamtProvider.getRequestParams("https://api.example/api/smarket/task/up");
        MyHttpManagerMiddle.postHttpCode(requestParams, "APP启动任务监听接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String code, String message, String result) {
                // The result is not used; the request is sent only for its effect on the server.
                if (getResources().getString(R.string.success_code).equals(code)) {
                }
            }
            @Override
            public void onError(Throwable throwable) {
            }
            @Override
            public void onCancelled(String cancelledException) {
            }
            @Override
            public void onWaiting() {
            }
            @Override
            public void onStarted() {
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
            @Override
            public Type getType() {
                // Parsed as a ResponseMessage wrapping a plain string.
                return new TypeToken<ResponseMessage<String>>() {
                }.getType();
            }
        });
    }
}
