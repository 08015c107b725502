/*
 * Runs the QQ login chain: it stores the authorization result on the Tencent instance, fetches the
 * user's QQ profile, then posts that profile to the server's third-party login endpoint.
 * onComplete saves the openid in a shared field that userInfoListener and thirdLogin read later,
 * so authorization has to finish before either of them runs. When the profile call returns ret
 * 100030, it reauthorizes on the UI thread and goes back through getUserInfo. A success code from
 * the server saves the login and posts an EventBus event. Any other code, or a request error,
 * shows a toast.
 */
package com.ixrorel.middleware.utils.login.listeners;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.gumanmarketlibrary.LanlavelMarket;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QQResultListener implements IUiListener {
    /**
     * Cast to Activity for reauthorization, so it must be an Activity on that path; otherwise the
     * cast throws inside the try block and nothing further happens.
     */
    private Context mContext;
    private Tencent mTencent;

    public QQResultListener(Context context, Tencent tencent) {
        this.mContext = context;
        this.mTencent = tencent;
    }

    @Override
    public void onComplete(Object o) {
        Log.i("", "qq回调成功");
        try {
            JSONObject jo = (JSONObject) o;
            int ret = jo.getInt("ret");

            if (ret == 0) {
                // openid goes into the field, not a local, because the profile callback and
                // thirdLogin send it to the server later.
                openid = jo.getString("openid");
                String accessToken = jo.getString("access_token");
                String expires = jo.getString("expires_in");
                mTencent.setOpenId(openid);
                // The token has to be set before getUserInfo, which builds UserInfo from
                // mTencent.getQQToken().
                mTencent.setAccessToken(accessToken, expires);

                getUserInfo();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onError(UiError uiError) {
        Log.i("", "qq回调失败" + uiError.errorMessage);
    }

    @Override
    public void onCancel() {
    }

    /**
     * Requests the QQ profile with the token stored on mTencent; the answer arrives in
     * userInfoListener.
     */
    public void getUserInfo() {
        UserInfo userInfo = new UserInfo(x.app(), mTencent.getQQToken());
        userInfo.getUserInfo(userInfoListener);
    }

    // 处理 QQ 返回的用户信息，必要时重新授权后再登录。
    IUiListener userInfoListener = new IUiListener() {

        @Override
        public void onError(UiError arg0) {

        }

        @Override
        public void onComplete(Object arg0) {
            if (arg0 != null) {
                try {
                    BaseEvent mBaseEvent = new BaseEvent();
                    // Type 1008 is posted for every non-null profile response before ret is
                    // checked, so subscribers receive it even when the login does not go ahead.
                    mBaseEvent.setOpertype(1008);
                    EventBus.getDefault().post(mBaseEvent);
                    System.out.println("json=" + arg0);
                    JSONObject jo = (JSONObject) arg0;
                    int ret = jo.getInt("ret");
                    // For ret 100030 the profile is not used. reAuth runs on the UI thread with
                    // scope "all", and its ret 0 branch repeats the outer onComplete steps, ending
                    // in another getUserInfo call.
                    if (ret == 100030) {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                mTencent.reAuth((Activity) mContext, "all", new IUiListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        System.out.println("增量授权完毕");
                                        try {
                                            JSONObject jo = (JSONObject) o;
                                            int ret = jo.getInt("ret");
                                            if (ret == 0) {
                                                openid = jo.getString("openid");
                                                String accessToken = jo.getString("access_token");
                                                String expires = jo.getString("expires_in");
                                                mTencent.setOpenId(openid);
                                                mTencent.setAccessToken(accessToken, expires);
                                                getUserInfo();
                                            }
                                        } catch (Exception e) {

                                        }
                                    }

                                    @Override
                                    public void onError(UiError uiError) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        };
                        ((Activity) mContext).runOnUiThread(r);
                    } else if (ret == 0) {
                        String nickName = jo.getString("nickname");
                        String gender = jo.getString("gender");
                        String photo = jo.getString("figureurl_qq_2");

                        // The body holds the profile fields plus the openid stored during
                        // authorization; the shared headers come from NetParamtProvider.
                        RequestParams params = NetParamtProvider.getRequestParams("https://uc.vendor.example/api/auth/token/thirdlogin");
                        params.addBodyParameter("bindtype", "QQ");
                        params.addBodyParameter("bindopenid", openid);
                        params.addBodyParameter("nick", nickName);
                        // "女" is sent as "w" and "男" as "m"; any other value sends no gender field
                        // at all.
                        if ("女".equals(gender)) {
                            params.addBodyParameter("gender", "w");
                        } else if ("男".equals(gender)) {
                            params.addBodyParameter("gender", "m");
                        }
                        params.addBodyParameter("photo", photo);
                        // nickName and photo are passed on so they can be written into the
                        // LoginBean the server returns.
                        thirdLogin(params, nickName, photo);
                    }
                } catch (Exception e) {

                }
            }

        }

        @Override
        public void onCancel() {

        }
    };

    private String openid;

    private void thirdLogin(RequestParams params, final String nickname, final String photo) {
        // The reply is parsed as ResponseMessage<LoginBean>, using the type that getType supplies.
        MyHttpManagerMiddle.postHttpCode(params, "第三方用户登录接口：", new MyHttpManagerMiddle.ResultProgressCallback<LoginBean>() {
            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<LoginBean>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, LoginBean bean) {

                // Success means code equals the success_code string resource; any other code shows
                // the server's msg as a toast.
                if (x.app().getResources().getString(R.string.success_code).equals(code)) {
                    // The local nickname, photo and openid overwrite the bean's fields before it
                    // is saved, so the stored login carries the QQ values.
                    bean.setNick(nickname);
                    bean.setPhoto(photo);
                    bean.setBind_account_type("QQ");
                    bean.setOpenid(openid);
                    LoginHelperUtil.saveLoginData(bean, true);
                    LanlavelMarket.getUserMarketInfo(LoginHelperUtil.getUserId(), null);
                    // Reports the sign-in to analytics with provider "qq" and the nickname as the
                    // id.
                    MobclickAgent.onProfileSignIn("qq", nickname);
                    BaseEvent mBaseEvent = new BaseEvent();
                    // LOGIN_SUCCESS is posted only after the login data has been saved.
                    mBaseEvent.setOpertype(LoginHelperUtil.LOGIN_SUCCESS);
                    EventBus.getDefault().post(mBaseEvent);
                } else {
                    Toast.makeText(x.app().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(Throwable arg0) {
                // Transport failures show the failture_server string resource rather than any
                // server text.
                Toast.makeText(x.app().getApplicationContext(), x.app().getResources().getString(R.string.failture_server), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(String arg0) {
            }

            @Override
            public void onLoading(long arg0, long arg1, boolean arg2) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }
        });
    }

}
