/*
 * Calls View.postOnAnimation so the runnable runs on the next animation frame; the class is marked
 * for API 16.
 */
package com.lanlavel.gmimlib.uikit.extras.pictures.ZoomPicWidget.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
