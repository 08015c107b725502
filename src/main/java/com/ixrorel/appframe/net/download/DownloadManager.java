package com.ixrorel.appframe.net.download;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文件下载管理，下载进度回调给DownloadViewHolder
 */
public class DownloadManager {
    private static DownloadManager instance;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始下载
     */
    public synchronized Callback.Cancelable startDownload(
            String url, String savePath, boolean autoResume, boolean autoRename,
            DownloadViewHolder viewHolder) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        params.setSaveFilePath(savePath);
        params.setCancelFast(true);
        return x.http().get(params, new DownloadCallback(viewHolder));
    }

    /**
     * 把xUtils的下载回调转给DownloadViewHolder
     */
    private static class DownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File> {

        private final DownloadViewHolder viewHolder;

        DownloadCallback(DownloadViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onWaiting() {
            if (viewHolder != null) {
                viewHolder.onWaiting();
            }
        }

        @Override
        public void onStarted() {
            if (viewHolder != null) {
                viewHolder.onStarted();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            if (isDownloading && viewHolder != null) {
                viewHolder.onLoading(total, current);
            }
        }

        @Override
        public void onSuccess(File result) {
            if (viewHolder != null) {
                viewHolder.onSuccess(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (viewHolder != null) {
                viewHolder.onError(ex, isOnCallback);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            if (viewHolder != null) {
                viewHolder.onCancelled(cex);
            }
        }

        @Override
        public void onFinished() {
        }
    }
}
