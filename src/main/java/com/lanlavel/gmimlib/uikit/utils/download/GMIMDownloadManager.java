/*
 * Starts HTTP file downloads through xUtils. getInstance lazily creates one shared manager using
 * double-checked locking. startDownload wraps the caller's view holder in a new
 * GMIMDownloadCallback, builds a request from the URL and save path, passes it to x.http().get,
 * and returns the handle that request gives back.
 */
package com.lanlavel.gmimlib.uikit.utils.download;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GMIMDownloadManager {
    private static GMIMDownloadManager instance;


    public GMIMDownloadManager() {

    }

    public static GMIMDownloadManager getInstance() {
        if (instance == null) {
            synchronized (GMIMDownloadManager.class) {
                if (instance == null) {
                    instance = new GMIMDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始下载
     */
    public synchronized Callback.Cancelable startDownload(
            String url, String savePath,boolean autoResume, boolean autoRename,
            GMIMDownloadViewHolder viewHolder) {
        // A fresh callback per download, so each download reports only to its own holder.
        GMIMDownloadCallback callback = new GMIMDownloadCallback(viewHolder);
        RequestParams params = new RequestParams(url);
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        params.setSaveFilePath(savePath);
        params.setCancelFast(true);
        // The returned handle comes from xUtils, not from the callback's own cancel flag.
        Callback.Cancelable cancelable = x.http().get(params, callback);
        return cancelable;
    }
}
