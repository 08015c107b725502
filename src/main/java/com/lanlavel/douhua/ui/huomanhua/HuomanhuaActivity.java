/*
 * Hosts HuomanhuaFragment under a title bar. init puts a new fragment into
 * R.id.container_frameLayout, and initTitleBar sets a fixed title once the base class has built
 * the bar. The other hooks do nothing.
 */
package com.lanlavel.douhua.ui.huomanhua;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.uilib_getfragment_module)
public class HuomanhuaActivity extends TempTitleBarActivity {

    @Override
    protected void init() {
        initFragment();
    }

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
        // super must run first, so that the title bar exists before getTitlebar() sets its text.
        super.initTitleBar();
        getTitlebar().setTitle("活漫画");
    }

    private void initFragment() {
        HuomanhuaFragment huomanhuaFragment = new HuomanhuaFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already there, leaving only the new one.
        transaction.replace(R.id.container_frameLayout, huomanhuaFragment);
        transaction.commit();
    }
}
