package com.lanlavel.douhua.ui.avatortools;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * GPUImage's off-screen rendering needs the device's EGL, which Robolectric lacks: the rendered
 * picture is a copy of the input at its size, and the filter it was asked for is kept for tests.
 * Applied to every test through robolectric.properties (one sandbox configuration for all classes).
 */
@Implements(GPUImage.class)
public class GpuWithoutGl {

    public static GPUImageFilter lastFilter;

    @RealObject
    private GPUImage real;

    @Implementation
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        lastFilter = ReflectionHelpers.getField(real, "filter");
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (recycle) bitmap.recycle();
        return out;
    }
}
