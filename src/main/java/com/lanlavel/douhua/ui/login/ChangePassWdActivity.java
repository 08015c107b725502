/*
 * Hosts the password-change screen; the activity itself only sets the title bar and places a
 * UILib_ChangePassWdFragment_v1 into the shared fragment layout. operationUI is the one lifecycle
 * hook that does work: it calls initFragment, which swaps a new fragment into
 * container_frameLayout and commits. initTitleBar sets the title, removes the menu icon and sets
 * the back arrow, and the remaining hooks are empty.
 */
package com.lanlavel.douhua.ui.login;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.uilib.ui.changepasswd.UILib_ChangePassWdFragment_v1;

import org.xutils.view.annotation.ContentView;

/**
 * 修改密码
 */
@ContentView(R.layout.uilib_getfragment_module)
public class ChangePassWdActivity extends TempTitleBarActivity{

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
        getTitlebar().bindValue(
                new Titlebar.TitleBuilder(this).title("修改密码")
                        .menuDrawable(null)
                        .backDrawable(getResources().getDrawable(R.mipmap.return_arrow)));

    }

    /**
     * 修改密码Fragment初始化
     */
    private void initFragment() {
        UILib_ChangePassWdFragment_v1 change_fragment = new UILib_ChangePassWdFragment_v1();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already in the container, so running initFragment again
        // swaps in a fresh one instead of stacking two.
        transaction.replace(R.id.container_frameLayout, change_fragment);
        // commit schedules the transaction rather than running it at once, so the fragment is not
        // yet attached when this method returns.
        transaction.commit();
    }
}
