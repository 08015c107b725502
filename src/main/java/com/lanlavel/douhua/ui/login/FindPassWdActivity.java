/*
 * Hosts the password-recovery screen by placing a UILib_FindPassWdFragment_v1 into the shared
 * fragment layout. operationUI calls initFragment, which first builds an intent that targets
 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. It hands that intent to the fragment through
 * setIntent, then replaces container_frameLayout with the fragment and commits. initTitleBar sets
 * the title, removes the menu icon and uses a back button with empty text and the arrow drawable,
 * and the other hooks are empty.
 */
package com.lanlavel.douhua.ui.login;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.uilib.ui.findpasswd.UILib_FindPassWdFragment_v1;

import org.xutils.view.annotation.ContentView;

/**
 * 找回密码
 */
@ContentView(R.layout.uilib_getfragment_module)
public class FindPassWdActivity extends TempTitleBarActivity {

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
                new Titlebar.TitleBuilder(this).title("找回密码")
                        .menuDrawable(null)
                        .backButton("", getResources().getDrawable(R.mipmap.return_arrow)));

    }

    /**
     * 找回密码FragMent初始化
     */
    private void initFragment() {
        Intent registerIntent = new Intent(FindPassWdActivity.this, LoginActivity.class);
        // With CLEAR_TOP, launching this intent while LoginActivity is already in the task closes
        // the activities above it and returns to that instance instead of stacking another one.
        registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        UILib_FindPassWdFragment_v1 find_passwd_fragment = new UILib_FindPassWdFragment_v1();
        // The intent is set before the transaction commits, so the fragment already holds it when
        // it is attached.
        find_passwd_fragment.setIntent(registerIntent);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace drops any fragment already in the container, so only one recovery fragment is
        // shown.
        transaction.replace(R.id.container_frameLayout, find_passwd_fragment);
        transaction.commit();
    }
}
