/*
 * Static helpers that log a request's address with its parameters and then hand the request to the
 * xUtils HTTP client as a GET or POST. Both request methods catch any exception thrown while
 * logging or starting the request and report it through the callback's onError followed by
 * onFinished. logServerUrl builds a query-string style line only for the log and does not alter
 * the request.
 */
package com.ixrorel.appframe.net;

import android.util.Log;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.BodyItemWrapper;
import org.xutils.x;

public class AsyncHttpManager {

    /**
     * get方法发起http请求
     *
     * @param params
     * @param tag
     * @param callback
     */
    public static void getHttp(RequestParams params, String tag, Callback.CommonCallback<String> callback) {
        // A null params throws here and reaches the callback like any other setup failure.
        try {
            logServerUrl(params.getUri(), params, tag);
            // The request runs asynchronously with results delivered to callback; no handle is
            // returned, so this GET cannot be cancelled through this method.
            x.http().get(params, callback);
        } catch (Exception e) {
            Log.e("AsyncHttpManager", "getHttp()" + e.toString());
            if (callback != null) {
                // false marks the error as not thrown from inside a callback method.
                callback.onError(e, false);
                callback.onFinished();
            }
        }
    }

    /**
     * post方法发起http异步请求
     *
     * @param params
     * @param tag
     * @param callback
     */
    public static Callback.Cancelable postHttp(RequestParams params, String tag, Callback.CommonCallback<String> callback) {
        // Stays null when starting the request fails, so callers must null-check before
        // cancelling.
        Callback.Cancelable cancelable = null ;
        try {
            logServerUrl(params.getUri(), params, tag);
             cancelable = x.http().post(params, callback);
        } catch (Exception e) {
            Log.e("AsyncHttpManager", "getHttp()" + e.toString());
            if (callback != null) {
                callback.onError(e, false);
                callback.onFinished();
            }
        }
        return cancelable;
    }

    /**
     * 记录网络请求的地址
     *
     * @param server_url
     * @param requestParams
     * @param TAG
     */
    public static void logServerUrl(String server_url, RequestParams requestParams, String TAG) {
        // With no string parameters the file or body parameters are logged instead and the method
        // returns, so the two kinds are never mixed. Example: string params a=1 and b=2 on url u
        // log as u?a=1&b=2.
        if (requestParams != null) {
            List<KeyValue> keyset = requestParams.getStringParams();
            if (keyset == null || keyset.size() == 0) {
                List<KeyValue> filekeyset = requestParams.getFileParams();
                // Each value is a BodyItemWrapper; null values are skipped, and the ? or &
                // separator is picked by position k, not by how many entries were already
                // appended.
                for (int k = 0; k < filekeyset.size(); k++) {
                    Object object = filekeyset.get(k).value;
                    BodyItemWrapper wrapper = (BodyItemWrapper) object;
                    if (wrapper.getValue() == null) {
                        continue;
                    } else {
                        if (k != 0) {
                            server_url += ("&" + filekeyset.get(k).key + "=" + wrapper.getValue().toString());
                        } else {
                            server_url += ("?" + filekeyset.get(k).key + "=" + wrapper.getValue().toString());
                        }
                    }
                }
                // TAG serves as both the log tag and the message prefix.
                Log.i(TAG, TAG + server_url);
                return;
            }
            if (keyset != null && keyset.size() > 0) {
                for (int k = 0; k < keyset.size(); k++) {
                    if (k != 0) {
                        server_url += ("&" + keyset.get(k).key + "=" + keyset.get(k).getValueStr());
                    } else {
                        server_url += ("?" + keyset.get(k).key + "=" + keyset.get(k).getValueStr());
                    }
                }
                Log.i(TAG, TAG + server_url);
            }
        }
    }


}
