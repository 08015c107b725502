/*
 * Task money-making screen: it hosts a single MakeMoneyFragment in the container frame and hands
 * it the task category from the "taskType" extra. Its title bar menu opens the list of tasks
 * already done.
 */
package com.lanlavel.douhua.ui.mine.invite;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.ui.mine.invite.fragment.MakeMoneyFragment;
import com.ixrorel.appframe.view.titlebar.Titlebar;

import org.xutils.view.annotation.ContentView;

/**
 * 任务赚钱
 */
@ContentView(R.layout.uilib_getfragment_module)
public class DutyMakeMoneyActivity extends TempTitleBarActivity {
    //任务category
    private String taskType;

    @Override
    protected void init() {

        // The fragment receives whatever taskType holds when init runs; the value itself is
        // assigned in findExtras.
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
        taskType = getIntent().getStringExtra("taskType");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
                .title("任务赚钱")
                .menuText("我已做任务")
                .backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));
    }

    @Override
    protected void onMenuBackTitleBarClick() {
        // Opens DoneDutyMakeMoneyActivity with no extras.
        startActivity(new Intent(this,DoneDutyMakeMoneyActivity.class));
    }

    /**
     * 加载fragment
     */
    private void initFragment() {
        MakeMoneyFragment change_fragment = new MakeMoneyFragment();
        // The category reaches the fragment only through this setter before commit; replace
        // removes any fragment already in the container.
        change_fragment.setTaskType(taskType);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_frameLayout, change_fragment);
        fragmentTransaction.commit();
    }
}
