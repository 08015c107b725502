/*
 * Adapts the xUtils string callbacks of AsyncHttpManager into typed callbacks. Each response body
 * is logged, deserialized by JsonUtil into whatever callback.getType() names, and passed whole to
 * onSuccess. Errors are logged when present and forwarded, and cancellation forwards the exception
 * message or null. The POST path also relays waiting, start and progress events unchanged and
 * returns the Cancelable from AsyncHttpManager, while the GET path returns nothing.
 */
package com.ixrorel.middleware.net;

import android.util.Log;

import com.ixrorel.appframe.net.AsyncHttpManager;
import com.ixrorel.appframe.utils.JsonUtil;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 简单 Http封装 不使用SessionId等复杂配置
 * 使用新的返回bean对象不限制
 */
public class HttpManagerMiddle {

    private AsyncHttpManager mAsyncHttpManager = new AsyncHttpManager();

    /**
     * 返回结果的回调接口
     *
     * @param <T>
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onError(Throwable ex);
        void onCancelled(String errorMsg);

        /**
         * Called on every success to choose the deserialization target, and the result is handed
         * on as T. For a generic T the returned Type must therefore include its type arguments.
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
     * get请求
     *
     * @param params
     * @param tag
     * @param callback
     * @param <T>
     */
    public static <T> void getHttp(RequestParams params, final String tag, final ResultCallback<T> callback) {
        // No handle comes back to the caller here, so a GET started this way cannot be cancelled
        // through a returned Cancelable, unlike postHttp.
        AsyncHttpManager.getHttp(params, tag, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                // 打印返回结果
                Log.i("response", "服务器返回的结果:" + result);

                // The whole body is deserialized without inspecting any envelope or status code,
                // so a server-level error still arrives through onSuccess as a deserialized
                // object.
                T message = JsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (ex != null) {
                    Log.e("error", "服务器请求错误:" + ex.getMessage());
                }
                callback.onError(ex);
            }

            // Callers must accept a null errorMsg, which they receive when xUtils passes no
            // exception.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (cex != null) {
                    callback.onCancelled(cex.getMessage());
                } else {
                    callback.onCancelled(null);
                }
            }

            // Nothing to release here, so completion is signalled only through onSuccess, onError
            // or onCancelled.
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 简单post请求 不存在实体类 使用json简单封装返回
     *
     * @param params
     * @param tag
     * @param callback
     * @param <T>
     */
    public static <T> Callback.Cancelable postHttp(RequestParams params, final String tag, final ResultProgressCallback<T> callback) {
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
                // Totals and positions pass through unchanged. isDownloading tells whether they
                // count received or sent bytes.
                callback.onLoading(total,current, isDownloading);
            }

            @Override
            public void onSuccess(String result) {
                // 打印返回结果
                Log.i("response", "服务器返回的结果:" + result);

                T message = JsonUtil.deserialize(result, callback.getType());
                callback.onSuccess(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                if (ex != null) {
                    Log.e("error", "服务器请求错误:" + ex.getMessage());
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

}
