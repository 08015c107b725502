package com.lanlavel.gmimlib.uikit.net;

import android.util.Log;

import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.lanlavel.gmimlib.utils.GMIMJsonUtil;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 网络请求
 */
public class GMIMHttpManager {

    /*
     * @param params
     * @param svr_log 日志输出TAG
     * @param callback
     */
    public static <T> void getHttp(RequestParams params, String svr_log, final ResultCallback<T> callback) {
        GMIMAsyncHttpManager.getHttp(params, svr_log, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response", "服务器返回的结果:" + result);
                // getType() must describe the whole GMIMResponseMessage<T> envelope, not just T,
                // because the parsed result is cast to GMIMResponseMessage.
                ResponseMessage<T> responseMessage = (ResponseMessage) GMIMJsonUtil.deserialize(result, callback.getType());
                // Any HTTP success arrives here, so server-side failures are reported through the
                // code and msg arguments, not through onError.
                callback.onSuccess(responseMessage.getCode(), responseMessage.getMsg(), responseMessage.getData());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallBack) {
                if (ex != null) {
                    Log.e("error", "服务器请求错误:" + ex);
                }
                // ex is passed on even when null.
                callback.onError(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancellation without an exception object reaches the callback as
                // onCancelled(null).
                if (cex != null) {
                    callback.onCancelled(cex.getMessage());
                } else {
                    callback.onCancelled(null);
                }
            }

            // Left empty: ResultCallback has no finished hook, so callers learn of completion only
            // through onSuccess, onError or onCancelled.
            @Override
            public void onFinished() {
            }
        });
    }

    /*
     * @param params
     * @param svr_log 日志输出TAG
     * @param callback
     */
    public static <T> Callback.Cancelable postHttp(RequestParams params, String svr_log, final ResultProgressCallback<T> callback) {
          // Returns the handle from GMIMAsyncHttpManager.postHttp, which is null if the request
          // could not be started.
          return GMIMAsyncHttpManager.postHttp(params, svr_log, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response", "服务器返回的结果:" + result);
                ResponseMessage<T> responseMessage = (ResponseMessage) GMIMJsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(responseMessage.getCode(), responseMessage.getMsg(), responseMessage.getData());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallBack) {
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

            @Override
            public void onFinished() {
            }

            // The progress hooks are forwarded unchanged to the ResultProgressCallback.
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
                callback.onLoading(total, current, isDownloading);
            }
        });
    }


    /*
     * @param params
     * @param svr_log 日志输出TAG
     * @param callback
     */
    public static <T> Callback.Cancelable postHttpCode(RequestParams params, String svr_log, final ResultProgressCallback<T> callback) {
        // Same wiring as postHttp: the response is parsed with callback.getType() and its code,
        // msg and data are forwarded.
        return GMIMAsyncHttpManager.postHttp(params, svr_log, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("response", "服务器返回的结果:" + result);
                ResponseMessage<T> responseMessage = (ResponseMessage) GMIMJsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(responseMessage.getCode(), responseMessage.getMsg(), responseMessage.getData());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallBack) {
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

            @Override
            public void onFinished() {
            }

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
                callback.onLoading(total, current, isDownloading);
            }
        });
    }


    /**
     * @param <T> 回调类型
     */
        public interface ResultCallback<T> {

        /**
         * Type used to deserialize the full response envelope.
         */
        Type getType();

        /**
         * retcode and retmsg come straight from the server response, so a non-success code still
         * arrives here.
         */
        void onSuccess(String retcode, String retmsg, T data);

        void onError(Throwable ex);

        void onCancelled(String data);
    }


    /**
     * Adds the upload progress and state hooks that the POST helpers forward.
     */
    public interface ResultProgressCallback<T> extends ResultCallback<T> {

        void onLoading(long total, long current, boolean isDownloading);

        void onStarted();

        void onWaiting();
    }
}
