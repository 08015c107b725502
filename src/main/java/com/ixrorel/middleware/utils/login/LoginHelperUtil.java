/*
 * Holds the signed-in user's session. Login requests store the returned LoginBean as JSON under
 * the "login" preference key, and static fields cache its user id, token, IM account, IM token and
 * position so later getters avoid re-parsing it. loginPlatform starts a WeChat, QQ or Douyin
 * authorization, and QQ results come back through onQQActivityResult to the stored listener.
 * loginAgain signs in again from the stored record and replays a caller's request with fresh
 * headers. loginOut notifies the server and clears both the stored record and the caches, and
 * Umeng profile sign-in and sign-off mark the start and end of the session.
 */
package com.ixrorel.middleware.utils.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.account.open.aweme.api.TTOpenApi;
import com.bytedance.sdk.account.open.aweme.impl.TTOpenApiFactory;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.gumanmarketlibrary.LanlavelMarket;
import com.lanlavel.gumanmarketlibrary.tools.MarketLoginHelperUtil;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.listeners.QQResultListener;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类说明：登录帮助类
 */
public class LoginHelperUtil {
    /**
     * These are the accepted platname values for loginPlatform; they are compared with equals, so
     * case matters.
     */
    public static String WEIXIN = "weixin";
    public static String QQ = "qq";
    public static String DOUYIN = "douyin";
    /**
     * Caches of fields from the stored LoginBean; null means not loaded yet, so each getter
     * re-reads the preferences until it finds a value.
     */
    private static String userId;
    private static String token;
    private static String imaccid;
    private static String imtoken;
    /**
     * Kept static so that onQQActivityResult, called later from an activity, gives the Tencent SDK
     * the same listener that loginPlatform registered.
     */
    private static QQResultListener mQQResultListener;
    //添加收藏 登录成功的值
    public static final int LOGIN_SUCCESS = 1;
    //添加退出登录
    public static final int LOGINOUT_SUCCESS = 2;
    /**
     * Unlike the other caches, saveLoginData does not refresh this field; once getPosinfo loads
     * it, it stays until loginOut clears it.
     */
    private static Posinfo posinfo;//定位经纬度数据

    /**
     * 保存账号信息
     *
     * @param
     */
    public static void saveLoginData(LoginBean loginDeal) {
        // The caches are updated before the preference is written, so the getters return the new
        // values at once without re-reading the JSON.
        userId = loginDeal.getUserid();
        token = loginDeal.getToken();
        imaccid = loginDeal.getImaccid();
        imtoken = loginDeal.getImtoken();
        String json = JsonUtil.serialize(loginDeal);
        SharedPreferencesUtil.getInstance(x.app()).putString("login", json);
    }
    /**保存账号信息
     *
     * @param
     *           isResetLogin 重新刷新请求头 方便下次请求
     */
    public static void saveLoginData(LoginBean loginDeal,boolean isResetLogin) {
        userId = loginDeal.getUserid();
        token = loginDeal.getToken();
        imaccid = loginDeal.getImaccid();
        imtoken = loginDeal.getImtoken();
        String json = JsonUtil.serialize(loginDeal);
        SharedPreferencesUtil.getInstance(x.app()).putString("login", json);
    }

    /**
     * 从SharedPreferences取出登录信息
     *
     * @return LoginBean
     */
    public static LoginBean getLoginData() {
        String json = SharedPreferencesUtil.getInstance(x.app()).getString("login");
        // Callers treat a null result as no saved session.
        return JsonUtil.deserialize(json, LoginBean.class);
    }

    /**
     * 删除登录信息
     */
    public static void deleteLoginData() {
        SharedPreferencesUtil.getInstance(x.app()).remove("login");
    }

    public static String getUserId() {
        // Example: after loginOut nulls userId and removes the record, this returns null on every
        // call; once a record is saved, the first call parses it and later calls use the cache.
        if (userId == null) {
            LoginBean loginBean = getLoginData();
            userId = loginBean != null ? loginBean.getUserid() : null;
        }
        return userId;
    }

    public static String getToken() {
        if (token == null) {
            LoginBean loginBean = getLoginData();
            token = loginBean != null ? loginBean.getToken() : null;
        }
        return token;
    }

    /**
     * 获取云信ID
     *
     * @return
     */
    public static String getImAccount() {
        if (imaccid == null) {
            LoginBean loginBean = getLoginData();
            imaccid = loginBean != null ? loginBean.getImaccid() : null;
        }
        return imaccid;
    }

    /**
     * 获取云信token
     *
     * @return
     */
    public static String getImToken() {
        if (imtoken == null) {
            LoginBean loginBean = getLoginData();
            imtoken = loginBean != null ? loginBean.getImtoken() : null;
        }
        return imtoken;
    }

    /**
     * 获取定位数据
     *
     * @return Posinfo
     */
    public static Posinfo getPosinfo() {
        if (posinfo == null) {
            LoginBean loginBean = getLoginData();
            posinfo = loginBean != null ? loginBean.getPosinfo() : null;
        }
        return posinfo;
    }

    /**
     * 第三方登录
     *
     * @param context
     * @param platname 填写WEIXIN、QQ、DOUYIN
     */
    public static void loginPlatform(Context context, String platname) {
        // An unrecognised platname matches no branch and does nothing.
        if (WEIXIN.equals(platname)) {//微信

            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, ConstantsMiddle.WX_APPID);
            iwxapi.registerApp(ConstantsMiddle.WX_APPID);
            // WeChat login needs the WeChat app installed; without it a toast asks the user to
            // install it and no request is sent.
            if (iwxapi != null && iwxapi.isWXAppInstalled()) {
                SecureRandom random = new SecureRandom();
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // state is a random float in [0, 1) followed by a fixed suffix, for example
                // "0.5321myapp", so each request carries a different value.
                req.state = random.nextFloat() + "myapp";
                iwxapi.sendReq(req);
            } else {
                Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            }
        } else if (QQ.equals(platname)) {
            Tencent mTencent = Tencent.createInstance(ConstantsMiddle.QQ_APPID, x.app());
            mQQResultListener = new QQResultListener(context, mTencent);
            // The cast requires context to be an Activity; the listener is stored first so that
            // onQQActivityResult can deliver the result to it.
            mTencent.login((Activity) context, "get_user_info", mQQResultListener);

        } else if (DOUYIN.equals(platname)) {
            //抖音登录
            SecureRandom random = new SecureRandom();
            com.bytedance.sdk.account.common.model.SendAuth.Request req = new com.bytedance.sdk.account.common.model.SendAuth.Request();
            req.scope = "user_info";
            req.state = random.nextFloat() + "douyin_login";
            // The Douyin request uses the application context from x.app() rather than the context
            // that was passed in.
            TTOpenApi openApi = TTOpenApiFactory.create(x.app());
            openApi.sendAuthLogin(req);
        }
    }

    /**
     * QQ登录的 回调
     */
    public static void onQQActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the hosting activity's onActivityResult after a QQ login. Every
        // result goes to onActivityResultData, and the intent is also passed to handleResultData
        // only when requestCode is 10100 and resultCode is 11101.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQResultListener);
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, mQQResultListener);
            }
        }
    }

    /**
     * 登录接口
     *
     * @param account 用户名（主要是手机登录时的用户名）
     * @param platname 填写Wechat、QQ
     * @param params 请求体
     * @param current
     * @param next
     */
    public static void login(String account,String platname, final RequestParams params, final Activity current, final Class<?> next) {
        // An empty or null platname records a plain sign-in under the account; otherwise the
        // platform name is passed as the provider. The request itself is sent afterwards by the
        // shorter overload.
        if(TextUtils.isEmpty(platname)){
            MobclickAgent.onProfileSignIn(account);
        }else {
            MobclickAgent.onProfileSignIn(platname,account);
        }
        login(params, current, next);
    }
    /**
     * 登录接口
     *
     * @param params 请求体
     * @param current
     * @param next
     */
    public static void login(final RequestParams params, final Activity current, final Class<?> next) {
        MyHttpManagerMiddle.postHttpCode(params, "用户登录接口：", new MyHttpManagerMiddle.ResultProgressCallback<LoginBean>() {
            @Override
            public void onSuccess(String code, String message, LoginBean bean) {
                // Success is decided by the server's code matching the success_code string
                // resource, not by HTTP status; any other code shows the server's message and
                // stores nothing.
                if (x.app().getResources().getString(R.string.success_code).equals(code)) {
                    // Marks the session as a phone login, so loginAgain later replays it through
                    // its username and password branch.
                    bean.setBind_account_type("Mobile");
                    List<KeyValue> stringParams = params.getStringParams(); // query string and body params: the login screen adds body params
                    if (stringParams != null) {
                        for (int i = 0; i < stringParams.size(); i++) {
                            // Each value is cast to String, so this loop expects only string
                            // parameter values. Copying username and password onto the bean is
                            // what lets loginAgain send them again.
                            String value = (String) stringParams.get(i).value;
                            if ("username".equals(stringParams.get(i).key)) {
                                bean.setMobile(value);
                            } else if ("password".equals(stringParams.get(i).key)) {
                                bean.setMd5password(value);
                            }
                        }
                    }
                    // Saving happens before the market call and the event, so getUserId here and
                    // any event subscriber already see the new session.
                    saveLoginData(bean);
                    LanlavelMarket.getUserMarketInfo(getUserId(),null);
                    /**
                     * 登录成功 发送登录类型事件
                     */
                    BaseEvent baseEvent = new BaseEvent();
                    baseEvent.setOpertype(LoginHelperUtil.LOGIN_SUCCESS);
                    EventBus.getDefault().post(baseEvent);
                    // With both an activity and a target, the target opens with CLEAR_TOP and the
                    // current screen finishes; with only an activity, that screen just finishes;
                    // with neither, there is no navigation.
                    if (current != null && next != null) {
                        Intent intent = new Intent(current, next);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        current.startActivity(intent);
                        current.finish();
                    } else if (current != null) {
                        current.finish();
                    }
                } else {
                    Toast.makeText(x.app().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Transport failures show a generic server-failure message, and nothing is stored.
                Toast.makeText(x.app().getApplicationContext(), x.app().getResources().getString(R.string.failture_server), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(String cex) {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public Type getType() {
                // Supplies the full generic type ResponseMessage<LoginBean>, which erasure would
                // otherwise hide from the JSON parser.
                return new TypeToken<ResponseMessage<LoginBean>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

        });
    }

    /**
     * 获取当前登录状态，用于其他业务使用
     *
     * @return
     */
    public static boolean isLogined() {
        // True exactly when the cached or stored token is non-empty; no server check is made.
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }

    /**
     * 退出登录方法
     */
    public static void loginOut(Context context) {
        // The bind type must be read before deleteLoginData removes the record; equalsIgnoreCase
        // lets a stored "QQ" match the lowercase constant.
        if (getLoginData() != null) {
            if (QQ.equalsIgnoreCase(getLoginData().getBind_account_type())) {
                Tencent mTencent = Tencent.createInstance(ConstantsMiddle.QQ_APPID, x.app());
                 mTencent.logout(context);
            }
        }
        // 与用户身份有关的信息从统计中剔除
        MobclickAgent.onProfileSignOff();
        // The server logout is only started here and its result arrives later; local data is
        // cleared right after, without waiting for it.
        loginOutToServer();
        deleteLoginData();
        // Nulling the caches makes the getters fall back to the now-removed preference, so
        // isLogined becomes false.
        userId = null;
        token = null;
        imaccid = null;
        imtoken = null;
        posinfo = null;
        MarketLoginHelperUtil.deleteCodeModel();
    }

    /**
     * 注销服务器上登录状态接口
     */
    private static void loginOutToServer() {
        final RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/auth/token/logout");
        MyHttpManagerMiddle.postHttpCode(params, "注销服务器上登录状态接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String code, String message, String bean) {
                // A success code needs no action; only a failure code shows the server message,
                // and transport errors and cancellation are ignored.
                if (x.app().getResources().getString(R.string.success_code).equals(code)) {
                } else {
                    Toast.makeText(x.app().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onCancelled(String cex) {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

        });
    }

    /**
     * 用于其他页面登录状态失效时使用
     *
     * @param requestParamsparams
     */
    public static <T> void loginAgain(final RequestParams requestParamsparams, final String tag, final MyHttpManagerMiddle.ResultProgressCallback<T> callback) {
        // With no stored record there is nothing to replay, and the callback is never called.
        final LoginBean loginBean = getLoginData();
        if (loginBean == null) {
            return;
        }
        // Only the exact bind types "Wechat", "QQ" and "Mobile" are handled; any other value
        // returns without sending a request or calling the callback.
        if ("Wechat".equals(loginBean.getBind_account_type()) || "QQ".equals(loginBean.getBind_account_type())) {
            final RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/auth/token/thirdlogin");
            params.addBodyParameter("bindtype", loginBean.getBind_account_type());//第三方平台类型，如果为QQ则直接填QQ，如果是微信填Wechat，其他第三方类型请根据后台支持的进行填写
            params.addBodyParameter("bindopenid", loginBean.getOpenid());//第三方平台返回的OpenID标识
            params.addBodyParameter("nick", loginBean.getNick());//用户昵称
            params.addBodyParameter("gender", loginBean.getGender());//用户性别 male、female
            params.addBodyParameter("photo", loginBean.getPhoto());//用户头像链接地址
            MyHttpManagerMiddle.postHttpCode(params, "第三方用户登录接口：", new MyHttpManagerMiddle.ResultProgressCallback<LoginBean>() {
                @Override
                public void onSuccess(String code, String message, LoginBean bean) {
                    if (x.app().getResources().getString(R.string.success_code).equals(code)) {
                        // Re-reads the stored record and replaces only its user id and token, so
                        // the nickname, openid and other fields survive; saving also refreshes the
                        // caches.
                        LoginBean lbean = getLoginData();
                        lbean.setUserid(bean.getUserid());
                        lbean.setToken(bean.getToken());
                        saveLoginData(lbean);
                        // The original request is sent again with the new credentials in the
                        // v-userid and v-token headers and with the caller's own tag and callback,
                        // so the caller sees only the replayed result.
                        requestParamsparams.setHeader("v-userid", bean.getUserid());
                        requestParamsparams.setHeader("v-token", bean.getToken());
                        MyHttpManagerMiddle.postHttpCode(requestParamsparams, tag, callback);
                    } else {
                        Toast.makeText(x.app().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // A failed re-login shows the generic message, and the caller's callback is
                    // not invoked.
                    Toast.makeText(x.app().getApplicationContext(), x.app().getResources().getString(R.string.failture_server), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(String cex) {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {
                }

                @Override
                public Type getType() {
                    return new TypeToken<ResponseMessage<LoginBean>>() {
                    }.getType();
                }

            });
        } else if ("Mobile".equals(loginBean.getBind_account_type())) {
            final RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/auth/token/applogin");
            // Sends the mobile number and stored password that login copied from its own request
            // parameters.
            params.addBodyParameter("username", loginBean.getMobile());
            params.addBodyParameter("password", loginBean.getMd5password());
            MyHttpManagerMiddle.postHttpCode(params, "用户登录接口：", new MyHttpManagerMiddle.ResultProgressCallback<LoginBean>() {
                @Override
                public void onSuccess(String code, String message, LoginBean bean) {
                    // Same recovery as the third-party branch: keep the stored record, put in the
                    // new id and token, then replay the caller's request.
                    if (x.app().getResources().getString(R.string.success_code).equals(code)) {
                        LoginBean lbean = getLoginData();
                        lbean.setUserid(bean.getUserid());
                        lbean.setToken(bean.getToken());
                        saveLoginData(lbean);
                        requestParamsparams.setHeader("v-userid", bean.getUserid());
                        requestParamsparams.setHeader("v-token", bean.getToken());
                        MyHttpManagerMiddle.postHttpCode(requestParamsparams, tag, callback);
                    } else {
                        Toast.makeText(x.app(), message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    Toast.makeText(x.app().getApplicationContext(), x.app().getResources().getString(R.string.failture_server), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onCancelled(String cex) {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public Type getType() {
                    return new TypeToken<ResponseMessage<LoginBean>>() {
                    }.getType();
                }

            });
        }
    }
}
