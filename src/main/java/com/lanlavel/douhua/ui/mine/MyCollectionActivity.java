/*
 * Shows the signed-in user's favorited goods as a paged list with two goods per row, and supports
 * pull-to-refresh and load-more. The first load, refresh and load-more all go through loadData,
 * which posts mPageNum and PAGESIZE. Its callback replaces the adapter data on page 0 or appends
 * rows built by generateData on later pages, and moves mPageNum back when a page fails or comes
 * back empty. Each row's tag views call flavor, and a successful flavor starts a full refresh. A
 * session-timeout code from either request opens a shared login dialog, and a login-success
 * EventBus event reloads from page 0.
 */
package com.lanlavel.douhua.ui.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.mine.FavorBean;
import com.lanlavel.douhua.net.bean.mine.MyFavorBean;
import com.lanlavel.douhua.net.bean.mine.MyFavorItemBean;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnTbDetailActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.widget.dialog.UILib_LoginDialog_v1;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout supplies the refresh container and recycler view that the two injected fields below
 * are bound to.
 */
@ContentView(R.layout.uilib_fresh_recyclerview_module)
public class MyCollectionActivity extends TempTitleBarActivity implements
        PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    @ViewInject(R.id.id_recycler)
    private RecyclerView id_recycler;
    private AdapterRecyclerViewContent mAdapterViewContent;

    /**
     * 用于记录当前的页号，方便分页
     **/
    private final int PAGESIZE = 10;//一页数
    private final int START_PAGE_NUM = 0;
    /**
     * onRefresh, onLoad and both loadData callbacks all read and change this field. It is moved
     * before a request is sent and corrected after the response arrives.
     */
    private int mPageNum = 0;//请求的当前页号
    /**
     * Holds the page number that was in effect before a refresh reset it to START_PAGE_NUM, so
     * onError can put it back if the refresh request fails.
     */
    private int lastTageNum = 0;//记录刷新之前的pagenum

    /**
     * showLoginDialog creates this lazily and keeps it, so every later session timeout reuses the
     * same dialog instance.
     */
    private UILib_LoginDialog_v1 mLoginDialog;
    @Override
    protected void setLayoutView() {
        // This registration is paired with the unregister in clearMemory. Without it, onUserEvent
        // would never receive login events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void operationUI() {
        // When offline, no request is sent and the list stays empty, with only a toast shown.
        if(checkNetwork()){
            // Both onSuccess and onError of loadData dismiss this wait dialog.
            showWaitProgressDialog(false);
            loadData();
        }else {
            MyToast.makeMyText(this,getResources().getString(R.string.netstate_warn));
        }
    }

    @Override
    protected void init() {
        // The adapter holds MyFavorItemBean rows, each carrying up to two goods, not the raw
        // MyFavorBean items returned by the server.
        mAdapterViewContent = new AdapterRecyclerViewContent<MyFavorItemBean>(this,MyFavorItemBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        // This activity answers both gestures: onLoad advances the page and onRefresh resets to
        // the first page.
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected void findExtras() {
    }

    @Override
    protected void clearMemory() {
        // Matches the register call in setLayoutView, so events stop reaching this activity once
        // its memory is cleared.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("我的收藏");
    }

    private void loadData(){
        // Pages are numbered from zero, matching START_PAGE_NUM, and pageIndex is sent as the
        // current mPageNum.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/shop/goods/myfavorlist");
        params.addBodyParameter("pageIndex",""+mPageNum);
        params.addBodyParameter("pageSize",""+PAGESIZE);
        MyHttpManagerMiddle.postHttpCode(params, "获取我的收藏数据接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MyFavorBean>>() {

            @Override
            public Type getType() {
                // The TypeToken keeps the full generic ResponseMessage<List<MyFavorBean>> type, so
                // the response can be parsed into a typed list despite erasure.
                return new TypeToken<com.ixrorel.middleware.net.bean.ResponseMessage<List<MyFavorBean>>>(){
                }.getType();
            }
            //这个方法是成功的时候调用的
            @Override
            public void onSuccess(String code, String msg, List<MyFavorBean> msgbean) {
                dismissWaitDialog();
                // Both indicators are cleared, whichever gesture started the request, before the
                // response code is checked.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                if(getResources().getString(R.string.success_code).equals(code)){
                    // A null list skips this branch and is treated as a non-empty page.
                    // generateData then returns an empty list, which on page 0 replaces the
                    // adapter data with nothing.
                    if(msgbean != null && msgbean.size() == 0){
                        if(mPageNum > START_PAGE_NUM){
                            // An empty later page means the end of the data was reached, so the
                            // counter steps back and the next load-more asks for the same page
                            // again. For example, if page 3 comes back empty, mPageNum returns to
                            // 2 and the following onLoad requests 3 once more.
                            mPageNum --;
                        }else if(mPageNum == START_PAGE_NUM){
                            // The empty placeholder is shown only when it is not already visible
                            // and the adapter's cache is disabled.
                            if (!isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                                showEmptyImage(1, 2, -1, "没有数据哦");
                            }
                        }
                    }else {
                        if (mPageNum == START_PAGE_NUM){
                            if (isShowingEmpty()) {
                                hideEmptyImage();
                            }
                            // The first page replaces everything the adapter holds; later pages
                            // are appended below it.
                            mAdapterViewContent.updateDataFromServer(generateData(msgbean));
                        }else {
                            mAdapterViewContent.getBaseAdapter().addAll(generateData(msgbean));
                        }
                    }
                }else if (getResources().getString(R.string.session_outtime).equals(code)) {
                    MyToast.makeMyText(MyCollectionActivity.this,msg);
                    showLoginDialog();
                }
                else {
                    MyToast.makeMyText(MyCollectionActivity.this,msg);
                }
            }
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // Whichever indicator is still active tells which gesture failed. A failed refresh
                // restores the page saved in onRefresh, and a failed load-more undoes the
                // increment made in onLoad. If neither indicator is active, as on the first load,
                // mPageNum is left unchanged.
                if (refresh_layout.isRefreshing()){// 刷新失败，还原PageNumber
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()){// 加载更多失败，使得PageNumber--
                    mPageNum --;
                    refresh_layout.setLoading(false);
                }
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
            @Override
            public void onCancelled(String ex) {
            }
        });

    }

    /**
     * Packs the flat list into rows of two. Each pass puts one item in the left slot, advances i,
     * and puts the next item in the right slot, so every row starts at an even index. For 5 items,
     * i=0 and 1 make row one, i=2 and 3 make row two, and i=4 fills the left slot of row three; i
     * then becomes 5 and the loop breaks after adding that half row. Null or empty input returns
     * an empty list.
     */
    private List<MyFavorItemBean> generateData(List<MyFavorBean> data){
        List<MyFavorItemBean> list = new ArrayList<MyFavorItemBean>();
        if(data != null && data.size() > 0 ){
            for (int i =0;i < data.size();i++){
                final MyFavorItemBean homeItemBean = new MyFavorItemBean();
                if(i % 2 == 0){
                    homeItemBean.setLeftbean(data.get(i));
                }else {
                    homeItemBean.setRightbean(data.get(i));
                }
                // This manual increment, together with the loop's own i++, advances two items per
                // pass.
                i += 1;
                //如果超出了上面的边界，则退出循环
                if( i >= data.size()){
                    list.add(homeItemBean);
                    break;
                }
                if(i % 2 == 0){
                    homeItemBean.setLeftbean(data.get(i));
                }else {
                    homeItemBean.setRightbean(data.get(i));
                }
                list.add(homeItemBean);
            }
        }

        return list;
    }


    private MultiRecyclerViewQuickAdapterImp<MyFavorItemBean> getAdapterImp(){

        return new MultiRecyclerViewQuickAdapterImp<MyFavorItemBean>() {

            @Override
            public int[] getBaseItemResource() {
                // A single row layout holds both halves: views ending in 1 are for the left item
                // and views ending in 2 for the right.
                int res[] = {R.layout.myfavor_list_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final MyFavorItemBean item, final int position, final int viewtype) {
                // Only viewtype 0 is bound; any other type leaves the holder untouched.
                switch (viewtype) {
                    case 0:{
                        if(item.getLeftbean() != null) {
                            holder.setImageUrl(R.id.iv_img1, item.getLeftbean().getGoods().getShowpic(),R.mipmap.default_image);
                            TextView old_price_tv1 = (TextView) holder.getView(R.id.old_price_tv1);
                            old_price_tv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
                            holder.setText(R.id.des_tv1, item.getLeftbean().getGoods().getIntroduction());
                            holder.setText(R.id.title_tv1, item.getLeftbean().getGoods().getName());
                            holder.setText(R.id.price_tv1,"¥"+item.getLeftbean().getGoods().getSaleprice());
                            holder.setText(R.id.old_price_tv1,"¥"+item.getLeftbean().getGoods().getCostprice());
                            holder.setClickLisenter(R.id.layout_left, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (checkNetwork()) {
                                        // The supply channel decides which detail screen opens.
                                        // Both screens receive the goods id under the "productid"
                                        // extra.
                                        if ("TBK".equals(item.getLeftbean().getGoods().getSupplychannel())) {
                                            Intent intent = new Intent(MyCollectionActivity.this, PurchaseOwnTbDetailActivity.class);
                                            intent.putExtra("productid", item.getLeftbean().getGoodsid());
                                            startActivity(intent);
                                        }else {
                                            Intent intent = new Intent(MyCollectionActivity.this, PurchaseOwnDetailActivity.class);
                                            intent.putExtra("productid", item.getLeftbean().getGoodsid());
                                            startActivity(intent);
                                        }
                                    }else {
                                        MyToast.makeMyText(MyCollectionActivity.this,getString(R.string.netstate_warn));
                                    }
                                }
                            });
                            holder.setClickLisenter(R.id.tag_tv1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Calls flavor with status "0" and this goods id. position is
                                    // passed along, but flavor does not send it in the request.
                                    flavor("0",item.getLeftbean().getGoodsid(),position);
                                }
                            });
                        }
                        if(item.getRightbean() != null) {
                            // Visibility is set in both branches because holders are recycled. A
                            // holder whose right half was hidden for a half row must be made
                            // visible again here.
                            holder.getView(R.id.layout_right).setVisibility(View.VISIBLE);
                            TextView old_price_tv1 = (TextView) holder.getView(R.id.old_price_tv2);
                            old_price_tv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
                            holder.setImageUrl(R.id.iv_img2,item.getRightbean().getGoods().getShowpic(),R.mipmap.default_image);
                            holder.setText(R.id.des_tv2, item.getRightbean().getGoods().getIntroduction());
                            holder.setText(R.id.title_tv2, item.getRightbean().getGoods().getName());
                            holder.setText(R.id.price_tv2,"¥"+item.getRightbean().getGoods().getSaleprice());
                            holder.setText(R.id.old_price_tv2,"¥"+item.getRightbean().getGoods().getCostprice());
                            holder.setClickLisenter(R.id.layout_right, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (checkNetwork()) {
                                        if ("TBK".equals(item.getRightbean().getGoods().getSupplychannel())) {
                                            Intent intent = new Intent(MyCollectionActivity.this, PurchaseOwnTbDetailActivity.class);
                                            intent.putExtra("productid", item.getRightbean().getGoodsid());
                                            startActivity(intent);
                                        }else {
                                            Intent intent = new Intent(MyCollectionActivity.this, PurchaseOwnDetailActivity.class);
                                            intent.putExtra("productid", item.getRightbean().getGoodsid());
                                            startActivity(intent);
                                        }
                                    }else {
                                        MyToast.makeMyText(MyCollectionActivity.this,getString(R.string.netstate_warn));
                                    }

                                }
                            });
                            holder.setClickLisenter(R.id.tag_tv2, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    flavor("0",item.getRightbean().getGoodsid(),position);
                                }
                            });
                        }else {
                            // INVISIBLE rather than GONE keeps the right half's space, so a lone
                            // left item has the same width as in full rows.
                            holder.getView(R.id.layout_right).setVisibility(View.INVISIBLE);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // Saving the page lets onError restore it if this refresh fails. On success the list
            // is rebuilt from page 0 and mPageNum stays there.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(this,getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The page is advanced before the request is sent; onError or an empty result moves it
            // back.
            mPageNum ++;
            loadData();
        } else {
            // Without network no request is sent and no callback will run, so the spinner must be
            // cleared here.
            refresh_layout.setLoading(false);
            MyToast.makeMyText(this,getString(R.string.netstate_warn));
        }

    }

    private void showLoginDialog(){
        if (mLoginDialog == null) {
            mLoginDialog = new UILib_LoginDialog_v1();
        }
        try
        {
            // If the fragment is already added, it is removed in a transaction and then shown
            // again, rather than showing the same instance twice.
            if (!mLoginDialog.isAdded())
            {
                mLoginDialog.show(getSupportFragmentManager(),"LoginDialog");
            }
            else
            {
                getSupportFragmentManager().beginTransaction().remove(mLoginDialog).commit();
                mLoginDialog.show(getSupportFragmentManager(),"LoginDialog");
            }
        } catch (Exception e)
        {
            // show and commit can throw once the activity state has been saved. The exception is
            // logged and the dialog is not shown.
            Log.e("","在onSavedInstanceState调用后调用show导致错误");
        }
    }

    /**
     * Sends the goods id and status as query parameters. On success with a non-null body, it shows
     * a removal message and calls onRefresh, which reloads from page 0 so the list is rebuilt
     * without the removed item.
     */
    private void flavor(String status,String proid,int pos){
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.example/api/shop/goods/dofavor");
        params.addQueryStringParameter("goodsid",proid);
        params.addQueryStringParameter("status",status);
        MyHttpManagerMiddle.postHttpCode(params, "收藏和取消收藏接口：", new MyHttpManagerMiddle.ResultProgressCallback<FavorBean>() {

            @Override
            public Type getType() {
                return new TypeToken<com.ixrorel.middleware.net.bean.ResponseMessage<FavorBean>>(){
                }.getType();
            }
            //这个方法是成功的时候调用的
            @Override
            public void onSuccess(String code, String msg, FavorBean msgbean) {
                dismissWaitDialog();
                if(getResources().getString(R.string.success_code).equals(code)){
                    if (msgbean != null) {
                        MyToast.makeMyText(MyCollectionActivity.this,"取消收藏成功");
                        onRefresh();
                    }
                }else if (getResources().getString(R.string.session_outtime).equals(code)) {
                    MyToast.makeMyText(MyCollectionActivity.this,msg);
                    showLoginDialog();
                }
                else {
                    MyToast.makeMyText(MyCollectionActivity.this,msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed request only dismisses the wait dialog; the list is not changed and no
                // message is shown.
                dismissWaitDialog();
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
            @Override
            public void onCancelled(String ex) {
            }
        });
    }

    /**
     * Runs on the main thread because onRefresh touches views and starts a request.
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event){
        if (event != null) {
            // Only LOGIN_SUCCESS triggers a reload; every other type is ignored.
            switch (event.getOpertype()) {
                case LoginHelperUtil.LOGIN_SUCCESS:
                    onRefresh();
                    break;
            }
        }
    }

    /**
     * Only results with the one matching request code are forwarded to LoginHelperUtil; all other
     * results are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login result
        if (requestCode == 11101) {
            LoginHelperUtil.onQQActivityResult(requestCode, resultCode, data);
        }
    }
}
