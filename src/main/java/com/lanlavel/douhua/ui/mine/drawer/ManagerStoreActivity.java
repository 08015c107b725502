/*
 * Hosts the management list of goods for the user id passed in the intent, with a search row that
 * opens the goods search screen. The title bar's menu action opens an explanatory web page.
 * operationUI builds the fragment from the id that findExtras read.
 */
package com.lanlavel.douhua.ui.mine.drawer;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 管理小店
 */

@ContentView(R.layout.activity_manage_store)
public class ManagerStoreActivity extends TempTitleBarActivity implements View.OnClickListener {
    @Override
    protected void setLayoutView() {

    }

    private String mUserid;
    @ViewInject(R.id.uilib_search_rl)
    private RelativeLayout uilib_search_rl;

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        uilib_search_rl.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        initFragment();
    }

    @Override
    protected void findExtras() {
        // The "userid" extra; null when the launching intent does not carry it.
        mUserid = getIntent().getStringExtra("userid");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Sets the title text, a menu label and a back button with an arrow icon.
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
                .title("管理小店")
                .menuText("管理说明")
                .backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));
    }

    @Override
    protected void onMenuBackTitleBarClick() {
        Map<String,String> params = new HashMap<>();
        // The page address gets the app id from resources appended as a query parameter, and is
        // handed to WebNewActivity under the "url" key.
        params.put("url","http://oms.store.example/api/common/p?v=store_declare&vappid="+ this.getResources().getString(R.string.app_id));
        WebNewActivity.launch(this,params);
    }

    private void initFragment(){
        ManagerStoreGoodListFragment managerStoreGoodListFragment=new ManagerStoreGoodListFragment();
        // The id is set before commit, so the fragment has it when it loads.
        managerStoreGoodListFragment.setUserid(mUserid);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tans = fragmentManager.beginTransaction();
        tans.replace(R.id.container_frameLayout, managerStoreGoodListFragment);
        tans.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uilib_search_rl:
                // Opens search with no extras, so the search screen is not told whose store it is.
                startActivity(new Intent(this,SearchStoreGoodActivity.class));
        }
    }
}
