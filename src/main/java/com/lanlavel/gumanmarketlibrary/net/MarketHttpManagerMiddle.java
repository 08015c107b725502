package com.lanlavel.gumanmarketlibrary.net;

import android.util.Log;

import com.lanlavel.gumanmarketlibrary.tools.net.MarketNetParamtProvider;
import com.ixrorel.appframe.net.AsyncHttpManager;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.encrypt.EncryptUtil;
import com.ixrorel.appframe.utils.encrypt.KeyUtil;
import com.ixrorel.appframe.utils.encrypt.ParamsCodeUtil;
import com.ixrorel.appframe.utils.encrypt.SignUtil;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 所有请求进入的公共访问中间件，设置请求对象然后交给真正的解决逻辑
 */
public class MarketHttpManagerMiddle {

    /**
     * GET without a returned Cancelable, so callers cannot cancel it. The caller only learns the
     * outcome through its onSuccess, onError or onCancelled; onFinished is not relayed.
     */
    public static <T> void getHttp(RequestParams params, String callbackTag, ResultCallback<T> callback) {
        AsyncHttpManager.getHttp(params, callbackTag, new Callback.CommonCallback<String>() {

            public void onCancelled(CancelledException e) {
                if (e != null) {
                    // Only the exception message is forwarded. The caller gets null when the
                    // cancel came with no exception.
                    callback.onCancelled(e.getMessage());
                } else {
                    callback.onCancelled(null);
                }
            }

            public void onSuccess(String result) {
                Log.i("response", "服务器返回的结果:" + result);
                // callback.getType() must describe the whole ResponseMessage<T> envelope, not T
                // alone, because the body is parsed into ResponseMessage before code, msg and data
                // are split out.
                ResponseMessage<T> message = JsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(message.getCode(), message.getMsg(), message.getData());
            }

            public void onFinished() {

            }

            public void onError(Throwable e, boolean arg1) {
                if (e != null) {
                    Log.e("error", "服务器请求错误:" + e);
                }
                // e may be null here and is passed on unchanged.
                callback.onError(e);
            }

        });
    }

    /**
     * Same as getHttp, but it returns the Cancelable and relays waiting, started and loading
     * progress to the callback.
     */
    public static <T> Callback.Cancelable postHttp(RequestParams params, String callbackTag, ResultProgressCallback<T> callback) {
        return AsyncHttpManager.postHttp(params, callbackTag, new Callback.ProgressCallback<String>() {

            public void onCancelled(CancelledException e) {
                if (e != null) {
                    callback.onCancelled(e.getMessage());
                } else {
                    callback.onCancelled(null);
                }
            }

            public void onSuccess(String result) {
                Log.i("response", "服务器返回的结果:" + result);
                ResponseMessage<T> message = JsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(message.getCode(), message.getMsg(), message.getData());
            }

            public void onFinished() {

            }

            public void onError(Throwable e, boolean arg1) {
                if (e != null) {
                    Log.e("error", "服务器请求错误:" + e);
                }
                callback.onError(e);
            }

            public void onWaiting() {
                callback.onWaiting();
            }

            public void onStarted() {
                callback.onStarted();
            }

            public void onLoading(long currentPosition, long endPosition, boolean isUploading) {
                callback.onLoading(currentPosition, endPosition, isUploading);
            }

        });
    }

    /**
     * 系统认证post请求
     */
    public static <T> Callback.Cancelable postHttpCode(RequestParams params, String callbackTag, ResultProgressCallback<T> callback) {
        // Keep this order. The timestamp is added before the signature is made, and the signature
        // is added before ParamsCodeUtil.encrypt runs on the params, so reordering changes what
        // the server receives.
        params.addBodyParameter("t", "" + System.currentTimeMillis(), MarketNetParamtProvider.CONTENT_TYPE);
        String signWay = SignUtil.makeSignature(params.getFileParams(), KeyUtil.key2());
        params.addBodyParameter("s", signWay, MarketNetParamtProvider.CONTENT_TYPE);
        ParamsCodeUtil.encrypt(params);
        return AsyncHttpManager.postHttp(params, callbackTag, new Callback.ProgressCallback<String>() {

            public void onCancelled(CancelledException e) {
                if (e != null) {
                    callback.onCancelled(e.getMessage());
                } else {
                    callback.onCancelled(null);
                }
            }

            public void onSuccess(String result) {
                try {
                    // The reply may come as a quoted JSON string; both ends are cut off before
                    // decrypting, e.g. "\"xyz\"" becomes xyz. Only the first character is checked.
                    if (result.indexOf("\"") == 0) {
                        result = result.substring(1, result.length() - 1);
                    }
                    // If decryption fails (decrypt prints the exception and answers null), result
                    // keeps its quote-stripped text and is still parsed as JSON below.
                    String decrypted = EncryptUtil.decrypt(result, KeyUtil.key1());
                    if (decrypted != null) result = decrypted;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("response", "服务器返回的结果:" + result);
                ResponseMessage<T> message = JsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(message.getCode(), message.getMsg(), message.getData());
            }

            public void onFinished() {

            }

            public void onError(Throwable e, boolean arg1) {
                if (e != null) {
                    Log.e("error", "服务器请求错误:" + e);
                }
                callback.onError(e);
            }

            public void onWaiting() {
                callback.onWaiting();
            }

            public void onStarted() {
                callback.onStarted();
            }

            public void onLoading(long currentPosition, long endPosition, boolean isUploading) {
                callback.onLoading(currentPosition, endPosition, isUploading);
            }

        });
    }

    /**
     * 结果回调，需要自定义的
     *
     * @param <T> 返回数据类型
     */
    public interface ResultCallback<T> {
        /**
         * Must return the full ResponseMessage<T> type that is passed to JsonUtil.deserialize.
         */
        public Type getType();

        public void onError(Throwable e);

        public void onCancelled(String cex);

        public void onSuccess(String code, String message, T data);
    }

    /**
     * Used by the POST variants, which also relay upload and download progress.
     */
    public interface ResultProgressCallback<T> extends ResultCallback<T> {
        public void onWaiting();

        public void onStarted();

        public void onLoading(long currentPosition, long endPosition, boolean isUploading);
    }

}
