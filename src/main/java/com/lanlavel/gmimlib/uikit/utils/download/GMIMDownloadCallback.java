/*
 * Adapts xUtils download callbacks to a GMIMDownloadViewHolder by forwarding each lifecycle event
 * (waiting, started, progress, success, error, cancelled) to the holder given at construction,
 * skipping it when that holder is null. Progress is forwarded only for downloading. The three
 * terminal events are forwarded under a lock on the class, so terminal events from every instance
 * run one at a time. The callback also keeps its own cancelled flag.
 */
package com.lanlavel.gmimlib.uikit.utils.download;

import java.io.File;

import org.xutils.common.Callback;

public class GMIMDownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>, Callback.Cancelable {

    /**
     * Set by cancel() and cleared by onFinished(). It is read only through isCancelled().
     */
    private boolean cancelled = false;

    private GMIMDownloadViewHolder viewHolderRef;

    public GMIMDownloadCallback(GMIMDownloadViewHolder viewHolder) {
        this.viewHolderRef = viewHolder;
    }

    @Override
    public void onWaiting() {
        if (viewHolderRef != null) {
            viewHolderRef.onWaiting();
        }
    }

    @Override
    public void onStarted() {
        if (viewHolderRef != null) {
            viewHolderRef.onStarted();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Reports with isDownloading false are dropped, so the holder sees download progress only.
        if (isDownloading && viewHolderRef != null) {
            viewHolderRef.onLoading(total, current);
        }
    }

    @Override
    public void onSuccess(File result) {
        // The lock is the class object, not this instance, so it is shared by all download
        // callbacks.
        synchronized (GMIMDownloadCallback.class) {
            if (viewHolderRef != null) {
                viewHolderRef.onSuccess(result);
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (GMIMDownloadCallback.class) {
            if (viewHolderRef != null) {
                viewHolderRef.onError(ex, isOnCallback);
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        synchronized (GMIMDownloadCallback.class) {
            if (viewHolderRef != null) {
                viewHolderRef.onCancelled(cex);
            }
        }
    }

    @Override
    public void onFinished() {
        // Clearing the flag here means isCancelled() reads false once the request has finished.
        cancelled = false;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
