/*
 * Shows the hand-drawn mall as a titled screen: the title bar is set to 手绘商城, and init places a
 * new ShouhuiMallHomeFragment into container_frameLayout.
 */
package com.lanlavel.douhua.ui.home;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.uilib_getfragment_module)
public class ShouhuiMallActivity extends TempTitleBarActivity {
    @Override
    protected void init() {
        initFragment();
    }


    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("手绘商城");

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

    private void initFragment() {



        // A fresh fragment is created on each call and is the only content of the container.
        ShouhuiMallHomeFragment fragment = new ShouhuiMallHomeFragment();
        //添加fragment 至 FrameLayout
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace clears anything already in the container, so a repeat call swaps in the new
        // fragment instead of stacking it.
        transaction.replace(R.id.container_frameLayout, fragment);
        transaction.commit();
    }
}
