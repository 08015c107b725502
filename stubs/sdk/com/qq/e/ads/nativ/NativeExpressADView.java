// Stand-in for the GDT (Tencent ads) SDK's native express ad view, which no registry serves. Only
// NativeExpressAD's onADLoaded hands these out, and that never happens here.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
