package com.ixrorel.uilib.widget.TilesFrameLayout.interfaces;

/**
 * TilesFrameLayout 动画监听
 */
public interface TilesFrameLayoutListener {

    /**
     * 所有方块都消失后回调
     */
    void onAnimationFinished();
}
