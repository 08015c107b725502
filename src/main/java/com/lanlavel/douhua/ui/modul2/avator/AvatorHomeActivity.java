/*
 * Hosts the free-avatar screen: on init it puts a new AvatorHomeFragment into
 * container_frameLayout, and it sets the title bar text; its other lifecycle hooks do nothing.
 */
package com.lanlavel.douhua.ui.modul2.avator;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.uilib_getfragment_module)
public class AvatorHomeActivity extends TempTitleBarActivity {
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
        super.initTitleBar();
        getTitlebar().setTitle("免费头像");
    }


    /**
     * 初始化ui
     */
    private void initFragment() {
        AvatorHomeFragment staggeredGridFragment = new AvatorHomeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container before adding the new one, and the
        // transaction is not added to the back stack.
        transaction.replace(R.id.container_frameLayout, staggeredGridFragment);
        transaction.commit();
    }

}
