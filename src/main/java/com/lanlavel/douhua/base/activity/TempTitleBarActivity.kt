/*
 * Abstract base for title-bar activities that colors the status bar after the parent's onCreate.
 * Both branches apply theme_color. The branch for KitKat and above where the Flyme call returns
 * false also calls StatusBarLightMode with false.
 */
package com.lanlavel.douhua.base.activity

import android.os.Build
import android.os.Bundle

import com.lanlavel.douhua.R
import com.ixrorel.appframe.utils.StatusBarUtil
import com.ixrorel.middleware.base.activity.BaseMiddleTitleBarActivity

abstract class TempTitleBarActivity : BaseMiddleTitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(window, false)) {
            StatusBarUtil.setColor(this, resources.getColor(R.color.theme_color), 0)
            // The one-argument StatusBarLightMode result is passed back in as the first argument
            // of the three-argument call.
            StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this), false)
        } else {
            StatusBarUtil.setColor(this, resources.getColor(R.color.theme_color), 0)
        }
    }

}
