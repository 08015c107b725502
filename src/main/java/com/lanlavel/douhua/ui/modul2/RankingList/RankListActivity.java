/*
 * Hosts the ranking screen. init places a BillRankfFragment in container_frameLayout,
 * setLayoutView styles the status bar, and a click on return_back closes the activity.
 */
package com.lanlavel.douhua.ui.modul2.RankingList;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.ixrorel.appframe.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rank_home)
public class RankListActivity extends TempFragmentActivity implements View.OnClickListener {

    @Override
    protected void init() {
        initFragment();
    }

    @Override
    protected void setLayoutView() {
        // On KITKAT and above, it first calls FlymeSetStatusBarLightMode. Only when that returns
        // false is a transparent status bar with light mode set. Otherwise, as on older versions,
        // the bar gets theme_color.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            if(!StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)){
                StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
                StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this), true);
            }else{
                StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_color),0);
            }
        }else{
            StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_color),0);
        }
    }

    @Override
    protected void findViews() {

    }

    /**
     * Filled by xUtils view injection. setListeners dereferences it, so injection must have run
     * before then.
     */
    @ViewInject(R.id.return_back) private  View return_back;

    @Override
    protected void setListeners() {
        return_back.setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_back:
                finish();
                break;
        }
    }

    /***
     * 加载界面的fragment
     */
    private void initFragment() {
        BillRankfFragment rankFragment = new BillRankfFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes any fragment already in the container, so each call leaves exactly one
        // BillRankfFragment showing.
        transaction.replace(R.id.container_frameLayout, rankFragment);
        transaction.commit();
    }

}
