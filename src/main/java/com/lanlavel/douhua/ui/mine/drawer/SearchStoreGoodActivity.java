/*
 * Lists store goods categories as a two-level menu and starts searches from it. loadData fetches
 * one flat category list and groups it into StoreGoodTypeBean rows. Each row shows a group title
 * over a grid of its child categories, and the row adapter and grid adapter come from the two
 * factory methods. A typed search and a tap on a child category both open
 * SearchStoreResultActivity. Both pass along the mode this screen was started with.
 */
package com.lanlavel.douhua.ui.mine.drawer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.net.bean.mine.designerstore.StoreGoodTypeBean;
import com.lanlavel.douhua.view.searchview.ICallBack;
import com.lanlavel.douhua.view.searchview.SearchView;
import com.lanlavel.douhua.view.searchview.BackCallBack;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyImageView.RoundImageView;
import com.ixrorel.middleware.view.MyListView.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search_store_good)
public class SearchStoreGoodActivity extends TempFragmentActivity {
    @ViewInject(R.id.search_view)
    private SearchView searchView;
    @ViewInject(R.id.mylist)
    private MyListView mylist;
    private AdapterViewContent mAdapterViewContent;
    /**
     * Mode read in findExtras from the launching intent's "type" extra, 0 when absent. It only
     * changes the search hint when it is 1. It is forwarded unchanged to SearchStoreResultActivity
     * from both the search box and the grid.
     */
    private int mType = 0;

    @Override
    protected void init() {
        // One content holder backs the group rows. It starts empty and is filled only by
        // loadData's success callback, so a failed or empty response leaves the list blank.
        mAdapterViewContent = new AdapterViewContent<>(this,
                StoreGoodTypeBean.class);
        mylist.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        // init reads mType, so findExtras must already have run for this hint to apply. Any other
        // mode keeps the view's default hint.
        if (mType == 1) {
            searchView.setSearchHint("搜索手绘风格将其关联到动态");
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
        searchView.setOnClickSearch(new ICallBack() {
            @Override
            public void SearchAciton(String string) {
                // The submitted text goes out as "keyword" together with the current mode. Unlike
                // a grid tap, no category is sent from here.
                Intent intent = new Intent(SearchStoreGoodActivity.this, SearchStoreResultActivity.class);
                intent.putExtra("keyword", string);
                intent.putExtra("type", mType);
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
        loadData();
    }

    @Override
    protected void findExtras() {
        mType = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void clearMemory() {

    }

    private void loadData() {
        // Asks for the whole category list under the code "1015". getType below parses the reply
        // as a flat List<MenuBean>.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/smarket/goods/wholetypelist");
        params.addQueryStringParameter("codes", "1015");
        MyHttpManagerMiddle.postHttpCode(params, "获取商品分类列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MenuBean>>() {
            @Override
            public void onSuccess(String status, String responseString, List<MenuBean> listbean) {
                // Only a status equal to the success_code resource changes the list. Other
                // statuses, errors and cancellation leave the current rows in place.
                if (getResources().getString(R.string.success_code).equals(status)) {
                    if (listbean != null && listbean.size() > 0) {
                        List<StoreGoodTypeBean> goodTypeBeanList = new ArrayList<>();
                        // Builds the tree from the flat list. Each entry whose menuid has exactly
                        // six characters becomes a group, and each entry with a longer menuid
                        // whose pcode equals that group's menuid becomes its child. For example,
                        // group "AAAAAA" collects "AAAAAA01" when that entry's pcode is "AAAAAA".
                        // Entries with shorter ids, or long ids with no matching parent, are
                        // dropped, and server order is kept.
                        for (int i = 0; i < listbean.size(); i++) {
                            if (listbean.get(i).getMenuid().length() == 6) {
                                StoreGoodTypeBean storeGoodTypeBean = new StoreGoodTypeBean();
                                storeGoodTypeBean.setTowType(listbean.get(i));
                                List<MenuBean> menuBeans = new ArrayList<>();
                                for (int j = 0; j < listbean.size(); j++) {
                                    if (listbean.get(j).getMenuid().length() > 6 && (listbean.get(j).getPcode().equals(listbean.get(i).getMenuid()))) {
                                        menuBeans.add(listbean.get(j));
                                    }
                                }
                                // A group with no children still gets an empty list, so its row
                                // shows a title over an empty grid.
                                storeGoodTypeBean.setMenuBeans(menuBeans);
                                goodTypeBeanList.add(storeGoodTypeBean);
                            }
                        }
                        mAdapterViewContent.updateDataFromServer(goodTypeBeanList);
                    }


                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onCancelled(String msg) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<MenuBean>>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });
    }

    /**
     * Binds one group row: the title is the group entry's menuname and the grid holds its
     * children.
     */
    private MultiQuickAdapterImp<StoreGoodTypeBean> getAdapterImp() {
        return new MultiQuickAdapterImp<StoreGoodTypeBean>() {

            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.search_goodtype_item};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, StoreGoodTypeBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        try {
                            holder.setText(R.id.pname, item.getTowType().getMenuname());
                            MyGridView tuijian_gd = (MyGridView) holder.getView(R.id.pics_gd);
                            // The grid's content holder is created once per group bean and stored
                            // on it. Later binds of the same bean reuse it and reload it with the
                            // same children instead of building a new one.
                            if (item.getAdapterGridViewContent() == null) {
                                AdapterViewContent adapterGridViewContent = new AdapterViewContent<>(SearchStoreGoodActivity.this, MenuBean.class);
                                tuijian_gd.setAdapter(adapterGridViewContent.getBaseAdapter(getAdapterGridImp()));
                                adapterGridViewContent.updateDataFromServer(item.getMenuBeans());
                                item.setAdapterGridViewContent(adapterGridViewContent);
                            } else {
                                tuijian_gd.setAdapter(item.getAdapterGridViewContent().getBaseAdapter(getAdapterGridImp()));
                                item.getAdapterGridViewContent().updateDataFromServer(item.getMenuBeans());
                            }
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        };
    }

    private MultiQuickAdapterImp<MenuBean> getAdapterGridImp() {
        return new MultiQuickAdapterImp<MenuBean>() {

            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.menu_type_item};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, final MenuBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        RoundImageView container = (RoundImageView) holder.getView(R.id.menu_icon);
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        // Each icon's height is a fifth of the screen width minus 30dp. For
                        // example, on a 1080px-wide screen where dipToPX returns 90, the height is
                        // (1080 - 90) / 5 = 198px.
                        params.height = (DeviceUtil.getScreenWidth(x.app()) - DeviceUtil.dipToPX(x.app(), 30)) / 5;
                        container.setLayoutParams(params);//赋值参数
                        holder.setImageUrl(R.id.menu_icon, item.getIcon(), R.mipmap.default_image);
                        holder.setText(R.id.menu_item, item.getMenuname());
                        // This guard stops a new listener being added on every bind. The listener
                        // reads the item tagged on the view at the latest bind.
                        container.setTag(R.id.menu_icon, item);
                        if (!container.hasOnClickListeners()) {
                            container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MenuBean bound = (MenuBean) view.getTag(R.id.menu_icon);
                                    Intent intent = new Intent(SearchStoreGoodActivity.this, SearchStoreResultActivity.class);
                                    // A grid tap sends the category's menuid and name instead of a
                                    // keyword, plus the current mode.
                                    intent.putExtra("menuid", bound.getMenuid());
                                    intent.putExtra("typename", bound.getMenuname());
                                    intent.putExtra("type", mType);
                                    startActivity(intent);
                                }
                            });
                        }
                        break;
                }
            }
        };
    }
}
