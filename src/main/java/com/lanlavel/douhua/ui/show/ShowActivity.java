/*
 * Shows the exhibition screen by placing one ShowFragment into the container_frameLayout of the
 * shared fragment-holder layout. The base class's lifecycle hooks are left empty here. Only init
 * (which mounts the fragment) and initTitleBar (which sets the title) do any work.
 */
package com.lanlavel.douhua.ui.show;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;

import org.xutils.view.annotation.ContentView;

/**
 * Description:画展
 */
@ContentView(R.layout.uilib_getfragment_module)
public class ShowActivity extends TempTitleBarActivity {

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void init() {
        initFragment();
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

    @Override
    protected void initTitleBar() {
        // The base title bar setup runs first, so the title set on the next line is applied on top
        // of it.
        super.initTitleBar();
        getTitlebar().setTitle("画展");
    }

    /**
     * 初始化fragment
     */
    private void initFragment(){
        ShowFragment showFragment = new ShowFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Uses replace rather than add, so calling this again swaps out whatever fragment is
        // already in the container instead of stacking a second one.
        fragmentTransaction.replace(R.id.container_frameLayout,showFragment);
        fragmentTransaction.commit();
    }
}
