/*
 * Extends the player's user action codes with three click actions, 101 to 103.
 */
package com.lanlavel.gmimlib.uikit.extras.jzvideoplayer;

import cn.jzvd.JZUserAction;

public interface JZUserActionStd extends JZUserAction {

    int ON_CLICK_START_THUMB = 101;
    int ON_CLICK_BLANK = 102;
    int ON_CLICK_START_WIFIDIALOG = 103;
}
