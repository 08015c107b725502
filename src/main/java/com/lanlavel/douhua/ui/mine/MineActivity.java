/*
 * Hosts MineFragmentV4 as the whole content of a generic fragment container layout. setLayoutView
 * tints the status bar, and init places the fragment; the other lifecycle hooks are empty.
 */
package com.lanlavel.douhua.ui.mine;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.ixrorel.appframe.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.uilib_getfragment_module)
public class MineActivity extends TempFragmentActivity {

    @Override
    protected void init() {

        initFragment();
    }

    @Override
    protected void setLayoutView() {

        // The Flyme call runs only on KitKat or later because of short-circuiting. When that call
        // returns false, the bar is made transparent with light mode applied. Otherwise, including
        // on anything before KitKat, the theme colour is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
            StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this), true);
        }else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * replace removes any fragment already in container_frameLayout, so only one MineFragmentV4 is
     * shown after each call.
     */
    private void initFragment() {
        MineFragmentV4 mine = new MineFragmentV4();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container_frameLayout, mine);
        transaction.commit();
    }
}
