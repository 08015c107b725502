/*
 * Shows store goods search results: it reads the menu id, keyword and type from the launching
 * Intent and passes them to a SearchStoreGoodListFragment, which it places in the container frame.
 * A tap on the search bar opens SearchStoreGoodActivity again with the same type, so the user can
 * edit the query.
 */
package com.lanlavel.douhua.ui.mine.drawer;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.ixrorel.appframe.view.titlebar.Titlebar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_strore_searchresult)
public class SearchStoreResultActivity extends TempTitleBarActivity  {

    @ViewInject(R.id.uilib_search_rl)private RelativeLayout uilib_search_rl;
    @ViewInject(R.id.uilib_search_tv)private TextView uilib_search_tv;

    /**
     * Menu id from the "menuid" extra; when it is null or empty, the title is replaced with a
     * generic goods-search-result title.
     */
    private String mMenuid;
    private String keyword;
    /**
     * Search mode from the "type" extra, default 0; value 1 switches the search bar hint and is
     * forwarded both to the list fragment and to the search page.
     */
    private int mType=0;

    @Override
    protected void init() {

        // Only type 1 changes the hint; every other value keeps the hint from the layout.
        if (mType==1){
            uilib_search_tv.setHint("搜索手绘风格将其关联到动态");
        }
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }


    @Override
    protected void setListeners() {
        uilib_search_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchStoreResultActivity.this,SearchStoreGoodActivity.class);
                intent.putExtra("type",mType);
                // CLEAR_TOP means that if SearchStoreGoodActivity is already in the task, the
                // activities above it, this one included, are finished rather than a second search
                // page being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void operationUI() {
        initFragment();
    }

    @Override
    protected void findExtras() {
        mMenuid = this.getIntent().getStringExtra("menuid");
        keyword = this.getIntent().getStringExtra("keyword");
        mType = this.getIntent().getIntExtra("type",0);
        if (TextUtils.isEmpty(mMenuid)) {
            getTitlebar().setTitle("商品搜索结果");
        }

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
                .title(getIntent().getStringExtra("typename"))
                .menuDrawable(null)
                .backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));
    }

    /**
     * 加载fragment
     */
    private void initFragment() {
        SearchStoreGoodListFragment change_fragment = new SearchStoreGoodListFragment();
        // The fragment gets its query values only through these setters, so they must be set
        // before the transaction; replace drops any fragment already in the container.
        change_fragment.setKeyword(keyword);
        change_fragment.setMenuid(mMenuid);
        change_fragment.setType(mType);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_frameLayout, change_fragment);
        fragmentTransaction.commit();
    }
}
