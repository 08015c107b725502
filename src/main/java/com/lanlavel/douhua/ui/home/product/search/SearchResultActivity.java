/*
 * Shows product results for one keyword. findExtras reads the "keyword" extra, and operationUI
 * places a ProductListFragment carrying it into R.id.container_frameLayout. The back image acts
 * like the system back key, and tapping the search bar returns to SearchActivity. The keyword must
 * be read before operationUI runs, because the fragment gets whatever the field holds then: null
 * if the extra is missing.
 */
package com.lanlavel.douhua.ui.home.product.search;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.ui.home.product.ProductListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_searchresult)
public class SearchResultActivity extends TempFragmentActivity {

    @Override
    protected void init() {
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @ViewInject(R.id.return_bt)
    private ImageView return_bt;
    @ViewInject(R.id.uilib_search_rl)
    private RelativeLayout uilib_search_rl;

    @Override
    protected void setListeners() {

        return_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        uilib_search_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
                // With CLEAR_TOP, if a SearchActivity is already in the task below, the activities
                // above it are closed, this one included, so no second search screen is stacked.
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
        keyword = getIntent().getStringExtra("keyword");
    }

    @Override
    protected void clearMemory() {

    }

    private void initFragment() {
        ProductListFragment fragment = new ProductListFragment();
        fragment.setKeyword(keyword);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace drops any fragment already in the container, so a repeated call still leaves one
        // list. commit applies the change asynchronously.
        transaction.replace(R.id.container_frameLayout, fragment);
        transaction.commit();
    }

    private String keyword;
}
