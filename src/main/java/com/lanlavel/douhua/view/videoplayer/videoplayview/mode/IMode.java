/*
 * Declares two mode codes, advertising and default, and a listener that is notified with one of
 * them when the mode changes.
 */
package com.lanlavel.douhua.view.videoplayer.videoplayview.mode;

public interface IMode {

    /**
     * 广告
     */
    int ADVERTISING = 1;

    /**
     * 默认模式
     */
    int DEFAULT = 2;

    void modelChange(int modelIndex);
}
