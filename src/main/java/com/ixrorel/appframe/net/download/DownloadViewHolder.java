/*
 * Abstract callback set for one download, with a method per stage from waiting through loading
 * progress to success with the finished File, error or cancellation.
 */
package com.ixrorel.appframe.net.download;

import java.io.File;

import org.xutils.common.Callback;

public abstract class DownloadViewHolder {
    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onSuccess(File result);

    public abstract void onCancelled(Callback.CancelledException cex);

    public abstract void onLoading(long total, long current);
}
