/*
 * Search entry screen: the injected search view sends each submitted keyword to a new
 * SearchResultActivity, and its back action closes this screen. All other lifecycle hooks are left
 * empty.
 */
package com.lanlavel.douhua.ui.home.product.search;

import android.content.Intent;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.view.searchview.ICallBack;
import com.lanlavel.douhua.view.searchview.SearchView;
import com.lanlavel.douhua.view.searchview.BackCallBack;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class SearchActivity extends TempFragmentActivity {

    @Override
    protected void init() {
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    /**
     * xUtils fills searchView from the content view; setListeners uses it, so injection must
     * happen before that call.
     */
    @ViewInject(R.id.search_view)
    private SearchView searchView;

    @Override
    protected void setListeners() {
        searchView.setOnClickSearch(new ICallBack() {
            @Override
            public void SearchAciton(String keyword) {
                // The keyword goes under the key "keyword", which SearchResultActivity.findExtras
                // reads back.
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });

        searchView.setOnClickBack(new BackCallBack() {
            @Override
            public void BackAciton() {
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
}
