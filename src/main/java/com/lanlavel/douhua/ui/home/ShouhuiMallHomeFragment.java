/*
 * Builds a shop home screen from four independent POST requests: banners, a category menu, goods
 * grouped by category and discounted goods. Each request carries its own callback, and a response
 * whose code equals the success string fills its own section. Responses can arrive in any order
 * and at any time. Each success callback therefore returns early once the fragment is no longer
 * added. It also relies on findViews having stored the view fields before operationUI starts the
 * requests. Tapping an item opens a search, list or detail screen, with the item's ids passed as
 * intent extras.
 */
package com.lanlavel.douhua.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.AtiBannerBean;
import com.lanlavel.douhua.net.bean.home.HomeProductTypeBean;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.net.bean.home.PackageBean;
import com.lanlavel.douhua.net.bean.home.RateGoodsBean;
import com.lanlavel.douhua.ui.home.product.ProductListActivity;
import com.lanlavel.douhua.ui.home.product.ProductNewDetailActivity;
import com.lanlavel.douhua.ui.home.product.SmallTypeActivity;
import com.lanlavel.douhua.ui.home.product.search.SearchActivity;
import com.lanlavel.douhua.ui.modul2.DouhuaCircleDetailActivityV1;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Each section's views are looked up once in findViews and then filled later by the asynchronous
 * callbacks, so the fields below are shared between the UI thread setup and every response
 * handler.
 */
public class ShouhuiMallHomeFragment extends TempSupportFragment{

    /**
     * Wrapper around the discount grid's data and adapter; it is replaced with a new instance each
     * time a non-empty discount list arrives.
     */
    private AdapterRecyclerViewContent mAdapterViewContent_rate;
    private RecyclerView id_rate_recycler;

    private FlashView banner_view;
    /**
     * Vertical container that receives one inflated block per goods category; blocks are only ever
     * appended, never removed.
     */
    private LinearLayout product_ll;
    private AdapterRecyclerViewContent mAdapterViewContent_menu;
    private RecyclerView id_menu_recycler;
    private RelativeLayout uilib_search_rl;
    /**
     * Holds the discount grid; initCostGoods sets it to visible only when the discount list has at
     * least one item.
     */
    private LinearLayout time_rate_arae;
    private TextView rate_timer,more_rate;
    /**
     * Formats hundredths into two decimals for the category goods prices, e.g. a price string
     * "1999" becomes 19.99 and is shown as "¥19.99".
     */
    DecimalFormat df=new DecimalFormat("0.00");
    private String invateUrl;
    /**
     * Assigned only when the banner response succeeds with a non-empty list; failures leave the
     * previous value.
     */
    private List<AtiBannerBean> mBanners;//首页banner图集合
    private List<MenuBean> mMenuBeans;//首页导航菜单

    @Override
    protected void init() {

        String cachedData = ACache.get(getActivity()).getAsString("HomeFragment_cache");
        if (!TextUtils.isEmpty(cachedData)){

        }

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the returned view is handed back to the fragment
        // machinery, which attaches it itself.
        View view = inflater.inflate(R.layout.fragment_shouhui_mallhome, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        uilib_search_rl = (RelativeLayout) view.findViewById(R.id.uilib_search_rl);
        banner_view = (FlashView)view. findViewById(R.id.banner_view);
        product_ll = (LinearLayout)view. findViewById(R.id.product_ll);
        id_rate_recycler = (RecyclerView)view. findViewById(R.id.id_rate_recycler);
        id_menu_recycler = (RecyclerView)view. findViewById(R.id.id_menu_recycler);
        time_rate_arae = (LinearLayout)view. findViewById(R.id.time_rate_arae);

    }

    @Override
    protected void setListeners() {
        //搜索框
        uilib_search_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search bar is only a button here; typing happens in SearchActivity.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void operationUI() {

        //请求服务器获取数据
        getBannerFromServer();

        // The menu, category goods and discount requests start right after the banner request
        // without waiting on each other, so each section fills in whenever its own response lands.
        getMenuData();
        getTypeGoodsData();
        getDisCostGoods();
    }


    @Override
    protected void findExtras(Bundle savedInstanceState) {


    }

    @Override
    protected void clearMemory() {

    }

    /**
     * 首页banner图
     */
    private void getBannerFromServer(){
        // The banner group is selected by the fixed body parameter below, which is sent exactly as
        // given.
        RequestParams params=NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/banners");
        params.addBodyParameter("vappmenus", "douhua_mall_banner");
        MyHttpManagerMiddle.postHttpCode(params, "获取banner图接口：",new MyHttpManagerMiddle.ResultProgressCallback<List<AtiBannerBean>>() {

            @Override
            public void onError(Throwable ex) {
                // A network error goes through the same path as an empty list, so initBanner(null)
                // hides the banner view.
                initBanner(null);
            }

            @Override
            public void onSuccess(String code, String msg, List<AtiBannerBean> listbean) {
                // The response can arrive after the fragment is detached, and getResources() would
                // then throw an IllegalStateException, so the handler stops here.
                if(!isAdded()) return;
                // The server code is compared as a string against the success_code resource; any
                // other code also hides the banner.
                if(getResources().getString(R.string.success_code).equals(code)){
                    if (listbean!=null&&listbean.size()>0){
                        mBanners=listbean;
                        initBanner(listbean);
                    }else{
                        initBanner(null);
                    }
                }
                else{
                    initBanner(null);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type
                // ResponseMessage<List<AtiBannerBean>>, which a Gson-style parser needs in order
                // to build typed beans instead of maps.
                return new TypeToken<ResponseMessage<List<AtiBannerBean>>>() {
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
     * 获取分类商品数据
     */
    private void getTypeGoodsData() {
        // This request adds no extra parameters beyond those that NetParamtProvider supplies.
        RequestParams params=NetParamtProvider.getRequestParams("https://api.example/api/smarket/goods/typegoodslist");
        MyHttpManagerMiddle.postHttpCode(params, "获取分类商品接口：",new MyHttpManagerMiddle.ResultProgressCallback<List<HomeProductTypeBean>>() {

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, List<HomeProductTypeBean> listbean) {
                if(!isAdded()) return;
                // On an error or a non-success code nothing is added, so product_ll keeps only the
                // sections already in it.
                if(getResources().getString(R.string.success_code).equals(code)){
                    //请求数据成功
                      initTypeGoods(listbean);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<HomeProductTypeBean>>>() {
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
     * 获取导航菜单list
     */
    private void getMenuData() {
        RequestParams params=NetParamtProvider.getRequestParams("https://api.example/api/smarket/goods/typelist");
        // The fixed pcode query value chooses which menu tree the server returns; it is sent
        // unchanged.
        params.addQueryStringParameter("pcode", "101500");
        MyHttpManagerMiddle.postHttpCode(params, "获取导航菜单接口：",new MyHttpManagerMiddle.ResultProgressCallback<List<MenuBean>>() {

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, List<MenuBean> listbean) {
                if(!isAdded()) return;
                if(getResources().getString(R.string.success_code).equals(code)){
                    //请求数据成功
                      initMenu(listbean);
                }
            }

            @Override
            public void onCancelled(String ex) {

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
     * Converts server banners into FlashView models. An "article" link becomes type 1 carrying
     * linkid, and a "goods" link becomes type 2 carrying goodsid. Other link types keep whatever
     * defaults BaseModel has, and the click handler only navigates for types 1 and 2. A null or
     * empty list hides the banner instead.
     */
    private void initBanner(final List<AtiBannerBean> bannerBeanList){
        if (bannerBeanList!=null&&bannerBeanList.size()>0){

            final List<BaseModel> baseModels = new ArrayList<>();
            for (int i = 0; i < bannerBeanList.size(); i++) {
                final BaseModel baseModel=new BaseModel();
                baseModel.mImageUrl = bannerBeanList.get(i).getThumburl();
                baseModel.title = bannerBeanList.get(i).getTitle();
                if ("article".equals(bannerBeanList.get(i).getLinktype())){
                    baseModel.type = 1;
                    baseModel.bannerid = bannerBeanList.get(i).getLinkid();
                }else if ("goods".equals(bannerBeanList.get(i).getLinktype())){
                    baseModel.type = 2;
                    baseModel.bannerid = bannerBeanList.get(i).getGoodsid();
                }
                baseModels.add(baseModel);
            }

            //初始化banner图高度
            Glide.with(getContext()).asBitmap().load(baseModels.get(0).mImageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The image load can finish after the fragment has left its activity, so the
                    // resize is skipped in that case.
                    if(getActivity()==null) return;
                    int height =resource.getHeight()* DeviceUtil.getScreenWidth(banner_view.getContext())/resource.getWidth();
                    // The cast requires banner_view's parent in fragment_shouhui_mallhome to be a
                    // LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                    params.height = height;
                    banner_view.setLayoutParams(params);
                }
            });


            //判断banner图是否已经加载
            if (!banner_view.isHasData()){
                banner_view.setData(baseModels);
                //banner点击事件
                banner_view.setmOnItemClickListener(new FlashView.OnItemClickListener()  {
                    @Override
                    public void onItemClick(int position, BaseModel baseModel) {
                        // Records an analytics event named after the banner title before
                        // navigating.
                        MobclickAgent.onEvent(getActivity(),baseModels.get(position).title);
                        if (baseModels.get(position).type==1){//文章
                            Intent intent = new Intent(getActivity(), DouhuaCircleDetailActivityV1.class);
                            // Article banners pass the linkid copied into bannerid as "articleid".
                            intent.putExtra("articleid",baseModels.get(position).bannerid);
                            startActivity(intent);
                        }else if (baseModels.get(position).type==2){//商品
                            Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                            //传入商品id
                            intent.putExtra("productid",baseModels.get(position).bannerid);
                            startActivity(intent);
                        }

                    }
                });
            }

        }else{
            banner_view. setVisibility(View.GONE);
        }

    }

    /**
     * 初始化导航分类Grid
     * @param data
     */
    private void initMenu(List<MenuBean> data) {
        // A new adapter wrapper and layout manager are created on every call, so each call fully
        // replaces what the menu grid shows.
        mAdapterViewContent_menu = new AdapterRecyclerViewContent<MenuBean>(getActivity(), MenuBean.class);
        // Five columns; with the cap below, the grid shows at most two rows of five.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),5);
        id_menu_recycler.setLayoutManager(gridLayoutManager);
        id_menu_recycler.setAdapter(mAdapterViewContent_menu.getBaseAdapter(getAdapterImpMenu()));

        List<MenuBean> tempData = new ArrayList<>();
        // The loop keeps at most nine server entries and puts a "more" entry in tenth place only
        // when a tenth item exists. For example, 12 items give entries 0–8 plus "more" (10 cells),
        // while exactly 9 items give all nine and no "more". A null list gives an empty grid.
        for (int i = 0; data != null && i < data.size(); i++) {
            if (i == 9){
                MenuBean menuBean = new MenuBean();
                menuBean.setMenuname("更多");
                menuBean.setIconResid(R.mipmap.more_type);
                // The menuid "0" is the marker the menu click handler checks in order to open
                // SmallTypeActivity instead of a product list.
                menuBean.setMenuid("0");
                tempData.add(menuBean);
                break;
            }
            tempData.add(data.get(i));
        }

        mAdapterViewContent_menu.updateDataFromServer(tempData);
    }

    /**
     * 获取限时折扣商品list
     */
    private void getDisCostGoods(){
        // Like the category request, this one sends only the default provider parameters.
        RequestParams params=NetParamtProvider.getRequestParams("https://api.example/api/shop/goods/discountlist");
        MyHttpManagerMiddle.postHttpCode(params, "获取限时折扣商品接口：",new MyHttpManagerMiddle.ResultProgressCallback<List<RateGoodsBean>>() {

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, List<RateGoodsBean> listbean) {
                if(!isAdded()) return;
                if(getResources().getString(R.string.success_code).equals(code)){
                    //请求数据成功
                    initCostGoods(listbean);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<RateGoodsBean>>>() {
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
     * 初始化限时折扣Grid数据
     * @param data
     */
    private void initCostGoods(List<RateGoodsBean> data) {
        // When the list is null or empty, the existing adapter and the area's visibility are left
        // unchanged.
        if (data!=null&&data.size()>0){
            time_rate_arae. setVisibility(View.VISIBLE);

            mAdapterViewContent_rate = new AdapterRecyclerViewContent<RateGoodsBean>(getActivity(), RateGoodsBean.class);
            // Three columns of discounted goods.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            id_rate_recycler.setLayoutManager(gridLayoutManager);
            id_rate_recycler.setAdapter(mAdapterViewContent_rate.getBaseAdapter(getAdapterImpCost()));
            mAdapterViewContent_rate.updateDataFromServer(data);
        }

    }


    /**
     *  设置适配器IMP
     * @return
     */
    private MultiRecyclerViewQuickAdapterImp<RateGoodsBean> getAdapterImpCost() {
        MultiRecyclerViewQuickAdapterImp<RateGoodsBean> mProductListAdapterImp = new MultiRecyclerViewQuickAdapterImp<RateGoodsBean>() {

            @Override
            public int[] getBaseItemResource() {
                // Only one item layout is registered, so the viewtype is always 0 and the switch
                // has a single case.
                int[] res = new int[]{R.layout.goods_list_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final RateGoodsBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setImageUrl(R.id.iv_img, item.getShowpic(), R.color.background_color_f1f1f1, R.color.background_color_f1f1f1);
                        holder.setText(R.id.title_tv, item.getName());
                        //减去折扣金额
                        float tempprice = item.getSaleprice() - item.getDiscountmoney();
                        holder.setText(R.id.price_tv, String.format("%.2f", tempprice));
                        // The original cost price is shown by plain string concatenation, with no
                        // currency sign or fixed decimals, and is then struck through.
                        holder.setText(R.id.old_price_tv, ""+item.getCostprice());
                        TextView old_price_tv = (TextView) holder.getView(R.id.old_price_tv);
                        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail screen is opened only when checkNetwork() reports a
                                // connection; otherwise a toast warns about the network state.
                                if (checkNetwork()){
                                    Intent intent = new Intent(getActivity(), ProductNewDetailActivity.class);
                                    intent.putExtra("productid",item.getGoodsid());
                                    // Besides the goods id, the detail screen receives the
                                    // discount amount and tip, so it gets the same figures used in
                                    // this row.
                                    intent.putExtra("discountmoney",item.getDiscountmoney());
                                    intent.putExtra("discounttip",item.getDiscounttip());
                                    startActivity(intent);
                                }else{
                                    MyToast.makeMyText(getActivity(),getString(R.string.netstate_warn));
                                }
                            }
                        });

                        break;

                }

            }
        };
        return mProductListAdapterImp;
    }

    /**
     *  设置导航分类适配器IMP
     * @return
     */
    private MultiRecyclerViewQuickAdapterImp<MenuBean> getAdapterImpMenu() {
        MultiRecyclerViewQuickAdapterImp<MenuBean> mProductListAdapterImp = new MultiRecyclerViewQuickAdapterImp<MenuBean>() {

            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{R.layout.drawmall_menu_type_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final MenuBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:

                        // The locally built "more" entry has no icon URL, so it falls back to its
                        // local mipmap resource; server entries load their URL, with a default
                        // image as placeholder.
                        if (TextUtils.isEmpty(item.getIcon())){
                            holder.setImageResource(R.id.menu_icon,item.getIconResid());
                        }else{
                            holder.setImageUrl(R.id.menu_icon,item.getIcon(),R.mipmap.middle_default_head_image);
                        }
                        holder.setText(R.id.menu_item, item.getMenuname());
                        holder.setClickLisenter(R.id.menu_container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the synthetic "more" entry and any entry whose menuid is
                                // "0" take this branch.
                                if ("0".equals(item.getMenuid())){
                                    //点击更多
                                    startActivity(new Intent(getActivity(), SmallTypeActivity.class));
                                }else{
                                    //查看商品列表
                                    Intent intent = new Intent(getActivity(), ProductListActivity.class);
                                    // The list screen receives the menu id and its display name
                                    // under the keys "menuid" and "typename".
                                    intent.putExtra("menuid",item.getMenuid());
                                    intent.putExtra("typename",item.getMenuname());
                                    startActivity(intent);
                                }

                            }
                        });
                        break;
                }

            }
        };
        return mProductListAdapterImp;
    }

    /**
     *  设置 type商品adapter IMP
     * @return
     */
    private MultiQuickAdapterImp<PackageBean> getAdapterImpTypeGoods() {
        MultiQuickAdapterImp<PackageBean> mProductListAdapterImp = new MultiQuickAdapterImp<PackageBean>() {

            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{R.layout.goods_list_item};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, final PackageBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // Unlike the discount grid, these rows use R.mipmap.default_image when the
                        // image load fails.
                        holder.setImageUrl(R.id.iv_img, item.getShowpic(), R.color.background_color_f1f1f1, R.mipmap.default_image);
                        holder.setText(R.id.title_tv, item.getName());

                        // Prices arrive as integer strings in hundredths and are divided by 100f
                        // before formatting; a string that Integer.parseInt cannot read throws
                        // NumberFormatException here.
                        holder.setText(R.id.price_tv, "¥" + df.format(Integer.parseInt(item.getSaleprice()) / 100f));
                        holder.setText(R.id.old_price_tv, "¥" + df.format(Integer.parseInt(item.getCostprice()) / 100f));
                        TextView old_price_tv = (TextView) holder.getView(R.id.old_price_tv);
                        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkNetwork()) {
                                    // Category goods open PurchaseOwnDetailActivity, whereas
                                    // discount goods open ProductNewDetailActivity.
                                    Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                                    intent.putExtra("productid",item.getGoodsid());
                                    startActivity(intent);
                                }else{
                                    MyToast.makeMyText(getActivity(),getString(R.string.netstate_warn));
                                }
                            }
                        });

                        break;

                }

            }
        };
        return mProductListAdapterImp;
    }

    /**
     * 初始化分类商品
     * @param data
     */
    private void initTypeGoods(final List<HomeProductTypeBean> data) {
        // A null list adds nothing, and an empty list runs zero iterations.
        if (data!=null){

            for (int i = 0; i < data.size(); i++) {
                // Inflating with a null parent drops any root layout parameters set in
                // home_type_goods_layout; product_ll supplies its defaults when addView runs.
                View rootview = View.inflate(getActivity(),R.layout.home_type_goods_layout,null);
                ImageView type_icon = rootview.findViewById(R.id.type_icon);
                TextView type_title = rootview.findViewById(R.id.type_title);
                TextView more_rate = rootview.findViewById(R.id.more_rate);
                // The view's tag stores the category index, and the click handler reads it back to
                // find its entry in the captured list.
                more_rate.setTag(i);
                GlideApp.with(getActivity()).load(data.get(i).getTypeicon()).into(type_icon);
                type_title.setText(data.get(i).getTypename());


                MyGridView id_type_recycler = rootview.findViewById(R.id.id_type_recycler);
                // Each category block gets its own adapter wrapper, fed with that category's own
                // goods list.
                AdapterViewContent adapterViewContent_type_goods = new AdapterViewContent<PackageBean>(getActivity(), PackageBean.class);
                id_type_recycler.setAdapter(adapterViewContent_type_goods.getBaseAdapter(getAdapterImpTypeGoods()));
                adapterViewContent_type_goods.updateDataFromServer(data.get(i).getTypedata());

                //设置跳转到商品列表
                more_rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer index = (Integer) v.getTag();

                        //查看商品列表
                        Intent intent = new Intent(getActivity(), ProductListActivity.class);
                        // The category's typecode goes under the same "menuid" key the menu grid
                        // uses, so ProductListActivity receives both kinds of entry the same way.
                        intent.putExtra("menuid", data.get(index).getTypecode());
                        intent.putExtra("typename", data.get(index).getTypename());
                        startActivity(intent);
                    }
                });

                // Each successful response appends another full set of blocks; blocks added
                // earlier stay in place.
                product_ll.addView(rootview);
            }
        }
    }

}
