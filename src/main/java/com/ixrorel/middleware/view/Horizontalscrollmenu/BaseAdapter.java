/*
 * Abstract contract that supplies menu titles and matching fragment pages, and is told of each
 * page change with its position and an animation flag.
 */
package com.ixrorel.middleware.view.Horizontalscrollmenu;

import android.support.v4.app.Fragment;

import java.util.List;

public abstract class BaseAdapter {
    public abstract List<String> getMenuItems();

    public abstract List<Fragment> getContentViews();

    public abstract void onPageChanged(int position, boolean anim);
}
