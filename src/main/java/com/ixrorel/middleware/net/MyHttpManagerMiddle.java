/*
 * Sends GET and POST requests through AsyncHttpManager and unwraps a ResponseMessage envelope,
 * handing its code, msg and data separately to a typed callback. Both POST methods compare the
 * returned code with the session_outtime string resource. On a match they pass the original
 * params, tag and callback to LoginHelperUtil.loginAgain instead of reporting success, while
 * getHttp has no such check. postHttpCode also stamps, signs and encrypts the parameters before
 * sending unless the encode_debug flag is set. Errors are logged and forwarded, cancellation
 * forwards a message or null, and progress events are relayed unchanged.
 */
package com.ixrorel.middleware.net;

import android.util.Log;

import com.ixrorel.appframe.net.AsyncHttpManager;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.utils.encrypt.KeyUtil;
import com.ixrorel.appframe.utils.encrypt.ParamsCodeUtil;
import com.ixrorel.appframe.utils.encrypt.SignUtil;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 带登录再认证的Http封装
 */
public class MyHttpManagerMiddle {

    /**
     * 返回结果的回调接口
     *
     * @param <T>
     */
    public interface ResultCallback<T> {
        /**
         * 将返回的data转为T类型后回调
         *
         * @param code
         * @param msg
         * @param data
         */
        void onSuccess(String code, String msg, T data);

        void onError(Throwable ex);

        void onCancelled(String errorMsg);

        /**
         * Must describe the whole ResponseMessage<T> envelope rather than T itself, because the
         * raw body is deserialized into ResponseMessage<T> and data is read from it afterwards.
         */
        Type getType();
    }

    /**
     * 返回返回结果的回调接口
     *
     * @param <T>
     */
    public interface ResultProgressCallback<T> extends ResultCallback<T> {

        // POST请求方式 上传参数使用
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    /**
     * get请求 回调传入目标类型
     *
     * @param params
     * @param tag
     * @param callback
     * @param <T>
     */
    public static <T> void getHttp(RequestParams params, final String tag, final ResultCallback<T> callback) {
        AsyncHttpManager.getHttp(params, tag, new Callback.CommonCallback<String>() {


            // Unlike the POST methods, a session-timeout code is not intercepted here. Every
            // parsed envelope reaches onSuccess with its code, and interpreting that code is left
            // to the caller.
            @Override
            public void onSuccess(String result) {
                // 打印返回结果
                Log.i("response", "服务器返回的结果:" + result);

                // Json转对象
                ResponseMessage<T> message = JsonUtil.deserialize(result, callback.getType());

                // 回调函数
                callback.onSuccess(message.getCode(), message.getMsg(), message.getData());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (ex != null) {
                    // Logs the exception's string form, which includes its class name and not just
                    // its message.
                    Log.e("error", "服务器请求错误:" + ex);
                }

                callback.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (cex != null) {
                    callback.onCancelled(cex.getMessage());
                } else {
                    callback.onCancelled(null);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * post请求
     * 存在session验证，过期时重新登录
     *
     * @param params
     * @param tag
     * @param callback
     * @param <T>
     */
    public static <T> Callback.Cancelable postHttp(final RequestParams params, final String tag, final ResultProgressCallback<T> callback) {
        // Returns the Cancelable from AsyncHttpManager so the caller can cancel the request.
        // Progress callbacks are relayed exactly as received.
        return AsyncHttpManager.postHttp(params, tag, new Callback.ProgressCallback<String>() {

            @Override
            public void onWaiting() {
                callback.onWaiting();
            }

            @Override
            public void onStarted() {
                callback.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callback.onLoading(total,current, isDownloading);
            }

            // A response whose code equals the session_outtime resource never reaches onSuccess;
            // loginAgain receives this request's params, tag and callback instead. Because equals
            // is called on the resource string, a null code simply falls through to onSuccess.
            @Override
            public void onSuccess(String result) {
                // 打印返回结果
                Log.i("response", "服务器返回的结果:" + result);

                // Json转对象
                ResponseMessage<T> message = JsonUtil.deserialize(result, callback.getType());
                // 判断传回sessionId是否过期
                if (x.app().getResources().getString(R.string.session_outtime).equals(message.getCode())) {

                    // 重新登陆
                    LoginHelperUtil.loginAgain(params,tag,callback);

                } else {
                    // session未过期才传回callback
                    callback.onSuccess(message.getCode(), message.getMsg(), message.getData());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (ex != null) {
                    Log.e("error", "服务器请求错误:" + ex);
                }
                callback.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // errorMsg is null whenever xUtils supplies no CancelledException.
                if (cex != null) {
                    callback.onCancelled(cex.getMessage());
                } else {
                    callback.onCancelled(null);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 加密请求
     * 存在session验证
     *
     * @param params
     * @param tag
     * @param callback
     * @param <T>
     */
    public static <T> Callback.Cancelable postHttpCode(final RequestParams params, final String tag, final ResultProgressCallback<T> callback) {

        // With encode_debug true the params go out exactly as built. Otherwise t holds the current
        // time in milliseconds, s is computed by SignUtil from the query string params with
        // KeyUtil.key2(), and ParamsCodeUtil.encrypt runs last, after both fields are in place.
        // The params object is modified in place, so the caller's RequestParams carries these
        // additions afterwards.
        if (!x.app().getResources().getBoolean(R.bool.encode_debug)){
            // 加入时间戳
            params.addBodyParameter("t", "" + System.currentTimeMillis());
            // 加入签名
            params.addBodyParameter("s", SignUtil.makeSignature(params.getQueryStringParams(), KeyUtil.key2()));
            // 进行加密
            ParamsCodeUtil.encrypt(params);
        }


        // From here on the flow matches postHttp, including the session-timeout check, but
        // loginAgain receives the params as modified above.
        return AsyncHttpManager.postHttp(params, tag, new Callback.ProgressCallback<String>() {

            @Override
            public void onWaiting() {
                callback.onWaiting();
            }

            @Override
            public void onStarted() {
                callback.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callback.onLoading(total,current, isDownloading);
            }

            @Override
            public void onSuccess(String result) {
                // 打印返回结果
                Log.i("response", "服务器返回的结果:" + result);

                // Json转对象
                ResponseMessage<T> message = JsonUtil.deserialize(result, callback.getType());
                // 判断传回sessionId是否过期
                if (x.app().getResources().getString(R.string.session_outtime).equals(message.getCode())) {

                    // 重新登陆
                    LoginHelperUtil.loginAgain(params,tag,callback);

                } else {
                    // session未过期才传回callback
                    callback.onSuccess(message.getCode(), message.getMsg(), message.getData());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (ex != null) {
                    Log.e("error", "服务器请求错误:" + ex);
                }
                callback.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (cex != null) {
                    callback.onCancelled(cex.getMessage());
                } else {
                    callback.onCancelled(null);
                }
            }

            // Nothing to release here, so each request ends only through onSuccess, loginAgain,
            // onError or onCancelled.
            @Override
            public void onFinished() {

            }
        });
    }




}
