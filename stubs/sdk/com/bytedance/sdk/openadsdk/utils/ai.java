// Stand-in for an internal class of the Pangle (bytedance openadsdk) ad SDK, which no registry
// serves, under the SDK's obfuscated name: view geometry for the click records of the app's
// patched core.a.b. a(view) is the view's {x, y} on screen, b(view) its {width, height}; both are
// null for a null view.
package com.bytedance.sdk.openadsdk.utils;

import android.view.View;

public class ai {

    public static int[] a(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static int[] b(View view) {
        if (view == null) {
            return null;
        }
        return new int[]{view.getWidth(), view.getHeight()};
    }
}
