/*
 * Hosts the avatar tool entry screen: init places a new AvatorToolFragment in the container,
 * setLayoutView sets the status bar colour, and the return button finishes the activity.
 */
package com.lanlavel.douhua.ui.avatortools;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.ixrorel.appframe.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tool_home)
public class ToolHomeActivity extends TempFragmentActivity {

    @ViewInject(R.id.return_back)
    private View return_back;
    @Override
    protected void init() {
        initFragment();
    }

    /**
     * On KitKat and later, if the Flyme light-mode call returns false, the bar is made transparent
     * and StatusBarUtil.StatusBarLightMode(this) is called, with its result passed to the
     * three-argument overload. If the Flyme call returns true, or on older versions, the theme
     * colour is used.
     */
    @Override
    protected void setLayoutView() {
        //修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(!StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
                StatusBarUtil.setColor(this,getResources().getColor(R.color.transparent),0);
                StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this),true);
            } else {
                StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_color),0);
            }
        } else {
            StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_color),0);
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        return_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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

    //进入到入口Fragment
    private void initFragment(){
        // The transaction uses replace, not add, so any fragment already in container_frameLayout
        // is swapped out instead of being stacked under the new one.
        AvatorToolFragment fragment = new AvatorToolFragment();
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.container_frameLayout,fragment);
        transaction.commit();
    }
}
