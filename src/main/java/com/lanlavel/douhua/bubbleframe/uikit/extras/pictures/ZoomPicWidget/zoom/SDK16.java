/*
 * Wraps View.postOnAnimation, which runs the runnable on the next animation frame, for API 16 and
 * later.
 */
package com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.ZoomPicWidget.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 功能：关于Build.VERSION_CODES.JELLY_BEAN版本的APi提供兼容便捷调用
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
  public static void postOnAnimation(View view, Runnable r) {
    view.postOnAnimation(r);
  }
}
