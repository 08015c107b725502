/*
 * Loads one designer's goods from the server six at a time and shows them in a grid, each cell
 * opening that item's detail screen. The page index starts at 0 and moves forward through
 * loadMore. An empty or failed page steps it back, so asking again retries the same page.
 * operationUI registers with EventBus and loads the first page. clearMemory resets the page and
 * unregisters, so refresh events are handled only between those two calls. The owner's id must be
 * set through setUserid before loading, since it goes out with every request and on each detail
 * click.
 */
package com.lanlavel.douhua.ui.mine.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.mine.designerstore.DesignerGoodListBean;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyViewPager.MyViewPager;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * 设计师小店商品列表
 */

public class DesignerStoreGoodListFragment extends TempSupportFragment {
    private MyGridView mylist;

    /**
     * Holds the grid's data; page 0 replaces its contents and later pages are appended.
     */
    private AdapterViewContent<DesignerGoodListBean> mAdapterViewContent;
    private MyViewPager myViewPager;
    /**
     * Position of this fragment inside the optional MyViewPager, used only when a pager has been
     * given.
     */
    private int index;

    private String mUserid;

    private final int PAGESIZE = 6;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based index of the last page asked for.
     */
    private int mPageNum = 0;
    private int lastTageNum = 0;

    @Override
    protected void findViews(View root) {
        mylist = (MyGridView) root.findViewById(R.id.mylist);
    }

    @Override
    protected void init() {
        mAdapterViewContent = new AdapterViewContent<>(getActivity(), DesignerGoodListBean.class);
        mylist.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_designer_store_goodlist, container, false);
        // The new view is registered with the pager only if setMyViewPager was called before the
        // view is created.
        if (myViewPager != null)
            myViewPager.setObjectForPosition(view, index);
        return view;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // EventBus rejects registering the same subscriber twice, so this must not run again
        // without clearMemory in between.
        EventBus.getDefault().register(this);
        loadData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        if (isShowingEmpty())
            hideEmptyImage();
        // Resetting here means the next operationUI starts again from the first page.
        mPageNum = START_PAGE_NUM;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取ViewPager
     *
     * @param myViewPager
     */
    public void setMyViewPager(MyViewPager myViewPager) {
        this.myViewPager = myViewPager;
    }

    /**
     * 获取该Fragment索引
     *
     * @param index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setUserid(String userid) {
        this.mUserid = userid;
    }

    /**
     * 联网加载数据
     */
    private void loadData() {
        String url = "https://uc.store.example/api/smarket/point/goodslist";
        RequestParams params = NetParamtProvider.getRequestParams(url);
        // The owner's id travels in the query string, while paging goes in the POST body.
        params.addQueryStringParameter("userid", mUserid);
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", "" + PAGESIZE);
        MyHttpManagerMiddle.postHttpCode(params, "获取设计师小店商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DesignerGoodListBean>>() {
            @Override
            public void onSuccess(String codeString, String msgString, List<DesignerGoodListBean> dataList) {
                // Only a code equal to the success_code resource counts as success; any other code
                // shows the empty image, whatever the page.
                if (getResources().getString(R.string.success_code).equals(codeString)) {
                    // For example, after pages 0 and 1 have loaded, loadMore asks for page 2. If
                    // that is empty, the index goes back to 1, so the next loadMore asks for 2
                    // again.
                    if (dataList != null && dataList.size() == 0) {
                        if (mPageNum > 0)//数据为空时页码减一，恢复加载状态
                            mPageNum--;
                        else if (mPageNum == 0 && !isShowingEmpty()) {
                            // The isShowingEmpty check keeps the empty image and the 120px top and
                            // bottom padding from being applied twice.
                            showEmptyImage(0, 1, -1, "Ta的小店里还没有商品哦");
                            mRootView.setPadding(0, 120, 0, 120);
                        }
                    } else if (mPageNum == 0)//请求成功并正常加载
                        mAdapterViewContent.updateDataFromServer(dataList);
                    else
                        mAdapterViewContent.getBaseAdapter().addAll(dataList);
                } else if (!isShowingEmpty()) {
                    showEmptyImage(0, 1, -1, "Ta的小店里还没有商品哦");
                    mRootView.setPadding(0, 120, 0, 120);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed load-more steps its page back, so the next one asks for it again.
                if (mPageNum > START_PAGE_NUM)
                    mPageNum--;
            }

            @Override
            public void onCancelled(String cex) {
            }

            @Override
            public Type getType() {
                // Gives the HTTP layer the full generic type, so the response wrapper and the list
                // inside it are both parsed.
                return new TypeToken<ResponseMessage<List<DesignerGoodListBean>>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long l, long l1, boolean b) {

            }
        });
    }

    private MultiQuickAdapterImp<DesignerGoodListBean> getAdapterImp() {
        return new MultiQuickAdapterImp<DesignerGoodListBean>() {
            @Override
            public int[] getBaseItemResource() { //基本类型的布局资源id
                // Only one item layout is given, so convert sees view type 0.
                int[] actLayoutRes = {R.layout.designer_store_good_list_item};
                return actLayoutRes;
            }

            @Override
            public void convert(MultiViewHolder holder, final DesignerGoodListBean item, int position, int viewType) {

                switch (viewType) {
                    case 0:
                        // Any other exception in this block is swallowed and also skips the click
                        // listener set below.
                        try {
                            if (item.getGoodsdata() != null) {
                                holder.setImageUrl(R.id.iv_img, item.getGoodsdata().getShowpic(), R.mipmap.detail_default_pic);
                                holder.setText(R.id.des_tv, item.getGoodsdata().getIntroduction());
                                holder.setText(R.id.title_tv, item.getGoodsdata().getName());
                                // The sale price is an integer string in hundredths: "1999" gives
                                // 19.99, shown as "¥19.99". If parsing throws, the price is left
                                // blank and binding continues.
                                try {
                                    float price = (float) Integer.parseInt(item.getGoodsdata().getSaleprice()) / 100;
                                    String disP = String.format("%.2f", price);//format 返回的是字符串
                                    holder.setText(R.id.price_tv, "¥" + disP);//加上¥
                                } catch (Exception e) {
                                    holder.setText(R.id.price_tv, "");
                                }
                            }

                            // The listener holds this cell's item, so the detail screen gets the
                            // goods id of the cell tapped and the id of the store's owner.
                            holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent it = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                                    it.putExtra("productid", item.getGoodsid());
                                    it.putExtra("designerid", mUserid);
                                    startActivity(it);
                                }
                            });

                        } catch (Exception e) {
                        }
                        break;
                }
            }
        };
    }

    /**
     * 收到对应事件后刷新列表
     *
     * @param event
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        // Runs on the main thread, and only while this fragment is registered.
        if (event == null) return;
        // Opertypes 1010 and 1011 reload from the first page, replacing the list.
        switch (event.getOpertype()) {
            case EventBean.FRESH_DESIGNER_GOODLIST_EVENT:
            case EventBean.FRESH_DOWN_DESIGNER_GOODLIST_EVENT:
                mPageNum = START_PAGE_NUM;
                loadData();
                break;
        }
    }

    /**
     * Advances the page before loading; the step-back in loadData's callback undoes this when the
     * page comes back empty or fails.
     */
    public void loadMore() {
        mPageNum++;
        loadData();
    }
}
