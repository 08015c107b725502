/*
 * A title-bar activity that shows the library registration fragment in its container frame under
 * the title "用户注册". Only operationUI does work, adding that fragment, while the other lifecycle
 * hooks are left empty.
 */
package com.lanlavel.douhua.ui.login;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.ixrorel.uilib.ui.register.UILib_RegisterFragment_v1;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.uilib_getfragment_module)
public class RegisterActivity extends TempTitleBarActivity {
    @Override
    protected void init() {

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
        initFragment();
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
        getTitlebar().setTitle("用户注册");

    }

    /**
     * 绑定Fragment
     */
    private void initFragment() {
        UILib_RegisterFragment_v1 register_fragment = new UILib_RegisterFragment_v1();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace swaps out anything already in the container, so calling this again leaves a
        // single registration fragment rather than stacking them.
        transaction.replace(R.id.container_frameLayout, register_fragment);
        transaction.commit();
    }
}
