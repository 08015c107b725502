package com.lanlavel.gmimlib.uikit.net;

import android.util.Log;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.BodyItemWrapper;
import org.xutils.x;

/*
 * 异步网络请求
 */
public class GMIMAsyncHttpManager {

    /**
     *
     * @param params RequestParams 请求参数
     * @param svr_log	日志输出TAG
     */
    public static void getHttp(RequestParams params, String svr_log, Callback.CommonCallback<String> callback) {
        // Exceptions thrown before the request starts, including any from URL logging, are logged
        // and reported to the callback through onError.
        try {
            logServerUrl(params.getUri(), params, svr_log);
            x.http().get(params, callback);
        } catch (Exception e) {
            Log.e("AsyncHttpManager", "getHttp()" + e.toString());
            if (callback != null) {
                callback.onError(e, false);
                callback.onFinished();
            }
        }
    }

    /**
     * Returns null when starting the request throws, so callers must null-check before cancelling.
     */
    public static Callback.Cancelable postHttp(RequestParams params, String svr_log, Callback.CommonCallback<String> callback) {
        Callback.Cancelable c=null;
        try {
            logServerUrl(params.getUri(), params, svr_log);
            c= x.http().post(params, callback);
        } catch (Exception e) {
            Log.e("AsyncHttpManager", "getHttp()" + e.toString());
            if (callback != null) {
                callback.onError(e, false);
                callback.onFinished();
            }
        }
        return c;
    }

    /*
     * @param server_url
     * @param params
     * @param svr_log 日志输出TAG
     */
    public static void logServerUrl(String server_url, RequestParams params,String svr_log) {
        if (params != null) {
            List<KeyValue> keyset = params.getStringParams();
            if (keyset == null || keyset.size() == 0) {
                // File parameters are logged only when there are no string parameters; their
                // values are unwrapped from BodyItemWrapper.
                keyset = params.getFileParams();
                for (int k = 0; k < keyset.size(); k++) {
                    BodyItemWrapper bodyItemWrapper = (BodyItemWrapper) keyset.get(k).value;
                    if (bodyItemWrapper.getValue() != null) {
                        if (k != 0) {
                            server_url += "&" + keyset.get(k).key + "=" + bodyItemWrapper.getValue().toString();
                        } else {
                            server_url += "?" + keyset.get(k).key + "=" + bodyItemWrapper.getValue().toString();
                        }
                    }
                }
                Log.i(svr_log, svr_log + server_url);
            } else {
                if (keyset != null && keyset.size() > 0) {
                    for (int k = 0; k < keyset.size(); k++) {
                        if (k != 0) {
                            server_url += "&" + keyset.get(k).key + "=" + keyset.get(k).getValueStr();
                        } else {
                            server_url += "?" + keyset.get(k).key + "=" + keyset.get(k).getValueStr();
                        }
                    }
                    Log.i(svr_log, svr_log + server_url);
                }
            }
        }
    }
}
