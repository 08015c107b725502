/*
 * Abstract receiver for the download events that GMIMDownloadCallback forwards; subclasses decide
 * how waiting, progress, success, error and cancellation are shown.
 */
package com.lanlavel.gmimlib.uikit.utils.download;

import java.io.File;

import org.xutils.common.Callback;

public abstract class GMIMDownloadViewHolder {
     public abstract void onWaiting();
     public abstract void onStarted();
     public abstract void onLoading(long total, long current);
     public abstract void onSuccess(File result);
     public abstract void onError(Throwable ex, boolean isOnCallback);
     public abstract void onCancelled( Callback.CancelledException cex);
}
