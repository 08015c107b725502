// Stand-in for the Doodle library's (cn.hzw.doodle, not served by any registry) DrawUtil.
// MoonKuoLieDetailActivity calls assistActivity(Window) so that a screen without adjustResize (for
// example a full-screen one) still shrinks its content above the soft keyboard.
package cn.hzw.doodle.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class DrawUtil {

    /**
     * Watches the window's visible frame and sets the content view's height to the part the
     * keyboard leaves free, or back to match_parent when the keyboard is gone. Does nothing when
     * the window has no content view yet.
     */
    public static void assistActivity(Window window) {
        ViewGroup content = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        final View child = content.getChildAt(0);
        final Rect frame = new Rect();
        final int[] previous = {-1};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            child.getWindowVisibleDisplayFrame(frame);
            int usable = frame.bottom - frame.top;
            if (usable == previous[0]) {
                return;
            }
            previous[0] = usable;
            int total = child.getRootView().getHeight();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = total - usable > total / 4 ? usable : ViewGroup.LayoutParams.MATCH_PARENT;
            child.requestLayout();
        });
    }
}
