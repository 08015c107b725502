/*
 * Adds three user action codes, 101 to 103, on top of the JZ player's user action constants.
 */
package com.lanlavel.douhua.bubbleframe.uikit.extras.jzvideoplayer;

import cn.jzvd.JZUserAction;

public interface JZUserActionStd extends JZUserAction {
    int ON_CLICK_START_THUMB = 101;
    int ON_CLICK_BLANK = 102;
    int ON_CLICK_START_WIFIDIALOG = 103;
}
