/*
 * Builds a shop home screen from four independent network lists (banners, a category menu,
 * discounted goods and goods grouped by type), each filling its own section of the inflated layout
 * when its success callback arrives. The views bound in findViews must exist before operationUI
 * fires the requests, because every callback writes straight into those fields. Separately,
 * operationUI may look up the logged-in user's distribution membership; a positive answer is
 * cached as a flag and opens a warn dialog. That dialog's confirm button builds an invite link,
 * opens a share dialog, and each share target turns the link into a code image passed to a system
 * share helper.
 */
package com.lanlavel.douhua.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.net.bean.home.BannerBean;
import com.lanlavel.douhua.net.bean.home.HomeProductTypeBean;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.net.bean.home.PackageBean;
import com.lanlavel.douhua.net.bean.home.RateGoodsBean;
import com.lanlavel.douhua.ui.home.product.ProductListActivity;
import com.lanlavel.douhua.ui.home.product.ProductNewDetailActivity;
import com.lanlavel.douhua.utils.code.CodeUtil;
import com.lanlavel.gumanmarketlibrary.LanlavelMarket;
import com.lanlavel.gumanmarketlibrary.listener.UserMarkectInfoListner;
import com.lanlavel.gumanmarketlibrary.model.CodeModel;
import com.lanlavel.gumanmarketlibrary.model.MyMarketInfoBean;
import com.lanlavel.gumanmarketlibrary.tools.MarketLoginHelperUtil;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.appframe.utils.encrypt.EncryptUtil;
import com.ixrorel.appframe.utils.encrypt.KeyUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.share.SystemShareUtils;
import com.ixrorel.middleware.view.Dialog.ShareDialog;
import com.ixrorel.middleware.view.Dialog.TwoBtWarnDialog;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Home page fragment; the fields below are written by findViews and the async callbacks, and all
 * are touched only from UI callbacks.
 */
@SuppressWarnings("deprecation")
@Deprecated
public class HomeFragment extends TempSupportFragment {
    /**
     * Carousel at the top; its height is set at run time from an image aspect ratio, so the layout
     * height is only a starting value.
     */
    private FlashView banner_view;
    /**
     * Container that receives one inflated block per goods type from initTypeGoods; blocks are
     * appended, never removed here.
     */
    private LinearLayout product_ll;
    /**
     * Four-column grid of category entries, filled by initMenu.
     */
    private RecyclerView id_menu_recycler;
    private AdapterRecyclerViewContent mAdapterViewContent_menu;
    //限时折扣
    private RecyclerView id_rate_recycler;
    private TextView rate_timer;
    private TextView more_rate;
    /**
     * Created only when the discount list is non-empty, so it stays null otherwise.
     */
    private AdapterRecyclerViewContent mAdapterViewContent_rate;
    private List<MenuBean> mMenuBeans;
    /**
     * Wrapper around the discount section; initCostGoods makes it visible only when there is data.
     */
    private LinearLayout time_rate_arae;


    /**
     * Single listener instance reused for every membership lookup.
     */
    private UserMarkectInfo mUserMarkectInfo = new UserMarkectInfo();
    /**
     * Created lazily on first use and reused, so the listener attached in shareMarketWarnDialog is
     * only set once.
     */
    private TwoBtWarnDialog mMarketWarnDialog;

    private ShareDialog mInvateDialog;
    /**
     * Invite link built in the warn dialog's confirm handler and read later by generateCode; it is
     * null until that handler has run.
     */
    private String invateUrl;

    /**
     * Raw banner list kept so the click handler can read each banner's title at the clicked
     * position.
     */
    private List<BannerBean> mBanners;

    @Override
    protected void init() {
        // Reads a cached string for this screen; the branch that follows does nothing with it.
        String data = ACache.get(getActivity()).getAsString("HomeFragment_cache");
        if (!TextUtils.isEmpty(data)) {
        }
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, since the base fragment is expected to attach the
        // returned view itself.
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        return root;
    }

    @Override
    protected void findViews(View parentView) {
        // All views used by the callbacks are bound here; a missing id in fragment_home would
        // surface later as a NullPointerException inside a network callback.
        banner_view = (FlashView) parentView.findViewById(R.id.banner_view);
        product_ll = (LinearLayout) parentView.findViewById(R.id.product_ll);
        id_rate_recycler = (RecyclerView) parentView.findViewById(R.id.id_rate_recycler);
        id_menu_recycler = (RecyclerView) parentView.findViewById(R.id.id_menu_recycler);
        time_rate_arae = (LinearLayout) parentView.findViewById(R.id.time_rate_arae);


    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // The flag is written as "1" by UserMarkectInfo.onData once a membership is found, so
        // after the first positive result the lookup and its dialog are skipped on later visits.
        String isMarketConsumer = ACache.get(getActivity()).getAsString("market_con_begain_master");
        if (TextUtils.isEmpty(isMarketConsumer)) {
            //只在尚未记录为师傅时查询分销身份
            jungeIsDisMember();
        }


        // The four requests are sent back to back and finish in any order; each writes a different
        // section, so no section waits for another.
        getBannerFromServer();
        getMenuData();
        getDisCostGoods();
        getTypeGoodsData();


    }

    @Override
    protected void findExtras(Bundle bundle) {

    }

    @Override
    protected void clearMemory() {

    }


    /*******************************UI****************************/

    private void getBannerFromServer() {
        // Posts the banner request with a fixed menu key; on a success code with a non-empty list
        // the real banners are shown, and every other outcome shows the local placeholder.
        RequestParams params = NetParamtProvider.getRequestParams("https://oms.storefront.example/api/common/banners");
        params.addQueryStringParameter("vappmenus", "android_chuchuang");
        MyHttpManagerMiddle.postHttpCode(params, "获取banner图接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<BannerBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<BannerBean> listbean) {
                // The response can arrive after the fragment is detached, and getResources would
                // then throw, so late answers are dropped.
                if (!isAdded()) return;
                // Success is decided only by comparing the response code string with the app's
                // success_code resource, not by the HTTP status.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null && listbean.size() > 0) {
                        mBanners = listbean;
                        initBanner(listbean);
                    } else {
                        // An empty or null list with a success code still falls back to the
                        // placeholder banner.
                        initBanner(null);
                    }
                } else {
                    initBanner(null);
                }
            }

            @Override
            public void onCancelled(String msg) {

            }

            @Override
            public Type getType() {
                // Gives the HTTP helper the full generic type so Gson can parse the list inside
                // the response envelope.
                return new TypeToken<ResponseMessage<List<BannerBean>>>() {
                }.getType();
            }

            @Override
            public void onError(Throwable ex) {
                // Network failures show the placeholder banner, so the carousel area is never left
                // at its layout height without content.
                initBanner(null);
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

    private void getTypeGoodsData() {
        // Requests the goods grouped by type; only a success code with any list reaches
        // initTypeGoods, and errors leave product_ll empty.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.storefront.example/api/shop/goods/typegoodslist");
        MyHttpManagerMiddle.postHttpCode(params, "获取分类商品接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeProductTypeBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<HomeProductTypeBean> listbean) {
                if (!isAdded()) return;
                if (getResources().getString(R.string.success_code).equals(code)) {
                    initTypeGoods(listbean);
                }
            }

            @Override
            public void onCancelled(String msg) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<HomeProductTypeBean>>>() {
                }.getType();
            }

            @Override
            public void onError(Throwable ex) {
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

    private void getMenuData() {
        // Requests the category menu for a fixed parent code; only a success code rebuilds the
        // menu grid, otherwise the grid stays as it was.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.storefront.example/api/shop/goods/typelist");
        params.addQueryStringParameter("pcode", "1015");
        MyHttpManagerMiddle.postHttpCode(params, "获取导航菜单接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MenuBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<MenuBean> listbean) {
                if (!isAdded()) return;
                if (getResources().getString(R.string.success_code).equals(code)) {
                    initMenu(listbean);
                }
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
            public void onError(Throwable ex) {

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
     * Sizes the carousel to the screen width and fills it. With real banners, the first banner's
     * aspect ratio sets the height and every banner becomes a slide. With null or empty input, one
     * local image is shown at a fixed ratio.
     */
    private void initBanner(final List<BannerBean> bannerBeanList) {
        final List<BaseModel> baseModels = new ArrayList<>();
        if (bannerBeanList != null && bannerBeanList.size() > 0) {
            banner_view.setVisibility(View.VISIBLE);
            // When the first banner has an image URL, its real pixel size is only known after
            // Glide decodes it, so the height is set asynchronously; otherwise the width and
            // height fields sent by the server are used at once.
            if (!TextUtils.isEmpty(bannerBeanList.get(0).getImgUrl())) {
                Glide.with(getActivity()).asBitmap().load(bannerBeanList.get(0).getImgUrl()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The decode can finish after the fragment is detached; getActivity is
                        // then null and the screen width cannot be read.
                        if (getActivity() == null) return;
                        // For example, a 750x360 image gives rate 0.48, and on a 1080 px wide
                        // screen the carousel becomes (int) 518.4 = 518 px tall.
                        float rate = (float) resource.getHeight() / (float) resource.getWidth();
                        int height = (int) (rate * DeviceUtil.getScreenWidth(getActivity()));
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                        params.height = height;
                        banner_view.setLayoutParams(params);
                    }
                });
            }else{
                // Same calculation as the async branch but from the server-reported size; with
                // imgheight 300 and imgwidth 750 on a 1080 px screen the height is 432 px.
                float rate = (float) bannerBeanList.get(0).getImgheight() / (float) bannerBeanList.get(0).getImgwidth();
                int height = (int) (rate * DeviceUtil.getScreenWidth(getActivity()));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                params.height = height;
                banner_view.setLayoutParams(params);
            }
            // Each banner becomes one slide carrying its image URL, click target and reported
            // size, in server order.
            for (int i = 0; i < bannerBeanList.size(); i++) {
                BaseModel baseModel = new BaseModel();
                baseModel.mImageUrl = bannerBeanList.get(i).getImgUrl();
                baseModel.url = bannerBeanList.get(i).getUrl();
                baseModel.imgwidth = bannerBeanList.get(i).getImgwidth();
                baseModel.imgheight = bannerBeanList.get(i).getImgheight();
                baseModels.add(baseModel);
            }
            // The carousel keeps the first data set it receives, so a second successful load does
            // not replace slides or add a second click listener.
            if (!banner_view.isHasData()) {
                banner_view.setData(baseModels);
                banner_view.setmOnItemClickListener(new FlashView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, BaseModel baseModel) {
                        // Position indexes baseModels, which was built in the same order as
                        // bannerBeanList and mBanners, so all three refer to the same banner.
                        String link = baseModels.get(position).url;
                        if (!TextUtils.isEmpty(link)) {
                            //发送对应统计 根据标题统计
                            if(mBanners!=null){
                                MobclickAgent.onEvent(getActivity(),mBanners.get(position).getTitle());
                            }
                            Intent intent = new Intent(getActivity(), WebNewActivity.class);
                            intent.putExtra("url", baseModels.get(position).url);
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            banner_view.setVisibility(View.VISIBLE);
            if (getActivity() == null) return;
            // For example, on a 1080 px wide screen this ratio gives 1080 × 0.48266667 ≈ 521.28,
            // truncated to 521 px.
            float rate = 0.48266667F;
            int height = (int) (rate * DeviceUtil.getScreenWidth(getActivity()));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
            params.height = height;
            banner_view.setLayoutParams(params);
            BaseModel baseModel = new BaseModel();
            // The placeholder slide uses a local drawable id instead of a URL and has no link, so
            // it has no click action.
            baseModel.mImageId = R.mipmap.banner_local_bg;
            baseModels.add(baseModel);
            banner_view.setData(baseModels);
        }

    }


    private void initMenu(List<MenuBean> data) {
        // Each call builds a new adapter and layout manager, so a repeated load replaces the whole
        // grid rather than merging data.
        mAdapterViewContent_menu = new AdapterRecyclerViewContent(getActivity(), MenuBean.class);
        // Four entries per row; a list of 10 menus makes three rows, the last holding two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        id_menu_recycler.setLayoutManager(gridLayoutManager);
        id_menu_recycler.setAdapter(mAdapterViewContent_menu.getBaseAdapter(getAdapterImpMenu()));
        mAdapterViewContent_menu.updateDataFromServer(data);
    }


    /**
     * Requests the limited-time discount goods; only a success code reaches initCostGoods, and any
     * other result leaves the section as it is.
     */
    private void getDisCostGoods() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.storefront.example/api/shop/goods/discountlist");
        MyHttpManagerMiddle.postHttpCode(params, "获取限时折扣商品接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<RateGoodsBean>>() {

            @Override
            public void onSuccess(String code, String msg, List<RateGoodsBean> listbean) {
                if (!isAdded()) return;
                if (getResources().getString(R.string.success_code).equals(code)) {
                    initCostGoods(listbean);
                }
            }

            @Override
            public void onCancelled(String msg) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<RateGoodsBean>>>() {
                }.getType();
            }

            @Override
            public void onError(Throwable ex) {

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

    private void initCostGoods(List<RateGoodsBean> data) {
        // The discount section stays hidden unless at least one item arrives, so an empty list
        // does not show an empty header.
        if (data != null && data.size() > 0) {
            time_rate_arae.setVisibility(View.VISIBLE);
            mAdapterViewContent_rate = new AdapterRecyclerViewContent(getActivity(), RateGoodsBean.class);
            // Three goods per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            id_rate_recycler.setLayoutManager(gridLayoutManager);
            id_rate_recycler.setAdapter(mAdapterViewContent_rate.getBaseAdapter(getAdapterImpCost()));
            mAdapterViewContent_rate.updateDataFromServer(data);
        }


    }

    /**
     * Row binder for discount goods: one layout, and each row opens the product detail page with
     * the discount data attached.
     */
    private MultiRecyclerViewQuickAdapterImp<RateGoodsBean> getAdapterImpCost() {

        return new MultiRecyclerViewQuickAdapterImp<RateGoodsBean>() {


            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{
                        R.layout.goods_list_item,
                };
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final RateGoodsBean item, int position, int viewtype) {
                // Only one item layout is registered, so view type 0 is the only case that binds
                // anything.
                switch (viewtype) {

                    case 0:
                        holder.setImageUrl(R.id.iv_img, item.getShowpic(), R.color.background_color_f1f1f1, R.color.background_color_f1f1f1);
                        holder.setText(R.id.title_tv, item.getName());
                        // The shown price is sale price minus discount, formatted to two decimals;
                        // for example 59.9 − 10 gives "49.90".
                        float tempprice = item.getSaleprice() - item.getDiscountmoney();
                        holder.setText(R.id.price_tv, String.format("%.2f", tempprice));
                        // The struck-through "old" price is the cost price, shown without
                        // formatting or a currency sign.
                        holder.setText(R.id.old_price_tv, "" + item.getCostprice());

                        TextView old_price_tv = (TextView) holder.getView(R.id.old_price_tv);
                        // Draws a line through the original price so it reads as replaced by the
                        // discounted one.
                        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opening the detail page needs the network; without it a warning
                                // toast is shown instead.
                                if(checkNetwork()){
                                    Intent intent = new Intent(getActivity(), ProductNewDetailActivity.class);
                                    intent.putExtra("productid", item.getGoodsid());
                                    // The detail page gets the discount amount and its tip text as
                                    // extras, which the plain type-goods rows do not send.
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
                ;

            }
        };
    }

    /**
     * Row binder for the category menu: icon and name per entry, and a tap opens the product list
     * for that menu id.
     */
    private MultiRecyclerViewQuickAdapterImp<MenuBean> getAdapterImpMenu() {
        return new MultiRecyclerViewQuickAdapterImp<MenuBean>() {

            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{
                        R.layout.menu_type_item,
                };
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final MenuBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // Falls back to the default head image when the icon cannot be loaded.
                        holder.setImageUrl(R.id.menu_icon, item.getIcon(), R.mipmap.middle_default_head_image);
                        holder.setText(R.id.menu_item, item.getMenuname());
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No network check here, unlike the goods rows; the list page is
                                // opened directly.
                                Intent intent = new Intent(getActivity(), ProductListActivity.class);
                                intent.putExtra("menuid", item.getMenuid());
                                intent.putExtra("typename", item.getMenuname());
                                startActivity(intent);
                            }
                        });
                        ;
                        break;

                }
            }
        };
    }

    /**
     * Row binder for the goods inside each type block; it reuses the discount row layout but shows
     * plain prices with a currency sign and sends only the product id.
     */
    private MultiQuickAdapterImp<PackageBean> getAdapterImpTypeGoods() {
        return new MultiQuickAdapterImp<PackageBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{
                        R.layout.goods_list_item,
                };
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, final PackageBean item, int position, int viewtype) {
                switch (viewtype) {

                    case 0:
                        holder.setImageUrl(R.id.iv_img, item.getShowpic(), R.color.background_color_f1f1f1, R.color.background_color_f1f1f1);
                        holder.setText(R.id.title_tv, item.getName());
                        // Prices are concatenated as raw numbers, so no rounding to two decimals
                        // is applied here.
                        holder.setText(R.id.price_tv, "￥" + item.getSaleprice());
                        holder.setText(R.id.old_price_tv, "￥" + item.getCostprice());
                        TextView old_price_tv = (TextView) holder.getView(R.id.old_price_tv);
                        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(checkNetwork()){
                                    Intent intent = new Intent(getActivity(), ProductNewDetailActivity.class);
                                    intent.putExtra("productid", item.getGoodsid());
                                    startActivity(intent);
                                }else{
                                    MyToast.makeMyText(getActivity(),getString(R.string.netstate_warn));
                                }

                            }
                        });
                        break;
                }
                ;
            }
        };
    }

    /**
     * Inflates one block per goods type, each with its own icon, title, "more" link and a grid of
     * that type's goods, then appends it to product_ll in list order. A null list adds nothing.
     */
    private void initTypeGoods(final List<HomeProductTypeBean> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {

                // A fresh view is inflated per type because each block holds its own grid and
                // adapter.
                View rootview = View.inflate(getActivity(), R.layout.home_type_goods_layout, null);
                ImageView type_icon = (ImageView) rootview.findViewById(R.id.type_icon);
                TextView type_title = (TextView) rootview.findViewById(R.id.type_title);
                TextView more_rate = (TextView) rootview.findViewById(R.id.more_rate);
                // The loop index is kept as the view's tag so the click handler can find its type.
                more_rate.setTag(i);
                GlideApp.with(getActivity()).load(data.get(i).getTypeicon()).into(type_icon);
                type_title.setText(data.get(i).getTypename());
                // Each block gets its own adapter instance, so the grids of different types do not
                // share data.
                MyGridView id_type_recycler = (MyGridView) rootview.findViewById(R.id.id_type_recycler);
                AdapterViewContent adapterViewContent_type_goods = new AdapterViewContent(getActivity(),PackageBean.class);
                id_type_recycler.setAdapter(adapterViewContent_type_goods.getBaseAdapter(getAdapterImpTypeGoods()));
                // Feeds this type's goods into the grid; the grid's height behaviour comes from
                // MyGridView, which lets it sit inside the scrolling page.
                adapterViewContent_type_goods.updateDataFromServer(data.get(i).getTypedata());
                more_rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer index = (Integer)v.getTag();
                        Intent intent = new Intent(getActivity(), ProductListActivity.class);
                        // The type code is sent under the same "menuid" extra that the menu grid
                        // uses, so the list page treats both the same way.
                        intent.putExtra("menuid",data.get(index).getTypecode());
                        intent.putExtra("typename",data.get(index).getTypename());
                        startActivity(intent);
                    }
                });

                // Repeated successful loads append further blocks below the existing ones.
                product_ll.addView(rootview);
            }
        }
    }


    /**
     * Asks for membership details only when the user is logged in and a member code is already
     * stored; otherwise nothing happens and no dialog can appear.
     */
    private void jungeIsDisMember() {
        if (LoginHelperUtil.isLogined()) {
            if (!TextUtils.isEmpty(MarketLoginHelperUtil.getMemcode())) {
                LanlavelMarket.getUserMarketInfo(LoginHelperUtil.getUserId(), mUserMarkectInfo);
            }
        }
    }

    /**
     * Receives the membership result; a non-empty member code marks the user as a member for good
     * by writing the cache flag, then shows the invite prompt.
     */
    private class UserMarkectInfo implements UserMarkectInfoListner {
        @Override
        public void onData(MyMarketInfoBean data) {
            if (data != null && !TextUtils.isEmpty(data.getMemcode())) {
                // Written before the dialog is shown, so the lookup is skipped on the next
                // operationUI even if the dialog fails to show.
                ACache.get(getActivity()).put("market_con_begain_master", "1");
                shareMarketWarnDialog();
            }
        }
    }


    /**
     * Shows the member prompt, creating it on first call; confirming builds the invite link and
     * opens the share dialog.
     */
    private void shareMarketWarnDialog() {
        if (mMarketWarnDialog == null) {
            mMarketWarnDialog = new TwoBtWarnDialog();
            mMarketWarnDialog.setWarn_content("恭喜，您现在已经是师傅了，可以立即邀请好友赚取收益！");
            mMarketWarnDialog.setSureTxt("立即邀请");
            mMarketWarnDialog.setOnClickBtListner(new TwoBtWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    //生成分享链接
                    String p = "mcode=" + MarketLoginHelperUtil.getMemcode() + "&mpage=" + CodeModel.SHOUTU;
                    // The query string holding the member code and page code is encrypted with a
                    // key from KeyUtil and appended as the rd parameter of the invite link.
                    invateUrl = "http://distribution.storefront.example/s/down/010000000004?rd=" + EncryptUtil.encrypt(p, KeyUtil.key1());
                    shareInvateDialog();
                }

                @Override
                public void OnCancle() {

                }
            });
        }

        // DialogFragment.show commits a transaction, which throws after the host state is saved;
        // the catch drops that show so the screen does not crash.
        try {
            if (!mMarketWarnDialog.isAdded()) {
                mMarketWarnDialog.show(getChildFragmentManager(), "mMarketWarnDialog");
            } else {
                // If the same instance is still attached, it is removed first so show can add it
                // again under the same tag.
                getChildFragmentManager().beginTransaction().remove(mMarketWarnDialog).commit();
                mMarketWarnDialog.show(getChildFragmentManager(), "mMarketWarnDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }

    }

    /**
     * Shows the share target picker, built once and reused; each of the four handled targets calls
     * generateCode with its own type number.
     */
    private void shareInvateDialog() {
        if (mInvateDialog == null) {
            mInvateDialog = new ShareDialog();
            mInvateDialog.setOnItemClickListener(new ShareDialog.OnItemClickListener() {
                @Override
                public void onWXClick() {
                    generateCode(1);
                }

                @Override
                public void onWXCircleClick() {
                    generateCode(2);
                }

                @Override
                public void onQQClick() {
                    generateCode(3);
                }

                @Override
                public void onQzoneClick() {
                    generateCode(4);
                }

                // This target has no action, so tapping it does nothing.
                @Override
                public void onDouyinClick() {

                }
            });
        }
        try {
            if (!mInvateDialog.isAdded()) {
                mInvateDialog.show(getChildFragmentManager(), "mInvateDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mInvateDialog).commit();
                mInvateDialog.show(getChildFragmentManager(), "mInvateDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    /**
     * Builds a code image from invateUrl on a background chosen by type and hands the returned
     * path to the matching share call. invateUrl must already be set by the warn dialog's confirm
     * handler. Types outside 1 to 4 still build an image but share nothing.
     */
    private void generateCode(int type) {
        //1 微信 2 pengyou 3 qq 4 qqzone
        int resid = R.mipmap.wexin_bg_code;
        String codeUrl = "";
        // Types 3 and 4 use the QQ background and QQ code generator; types 1 and 2 keep the
        // default WX background and use the WX generator.
        if (type == 3 || type == 4) {
            resid = R.mipmap.qq_bg_code;
            codeUrl = CodeUtil.generateQqCode(getActivity(), resid, Constants.CACHEURL_CONFIG.PICTURE_CACHE_PATH, "code.jpg", invateUrl);
        } else {
            codeUrl = CodeUtil.generateWxCode(getActivity(), resid, Constants.CACHEURL_CONFIG.PICTURE_CACHE_PATH, "code.jpg", invateUrl);
        }
        // Only type 2 passes the default invite text as the share caption; the others send empty
        // text fields.
        if (type == 1) {
            SystemShareUtils.shareWxSystemShare(getActivity(), codeUrl, "", "", 1);
        } else if (type == 2) {
            SystemShareUtils.shareWxQSystemShare(getActivity(), codeUrl, getResources().getString(R.string.invate_txt_default), "", 1);
        } else if (type == 3) {
            SystemShareUtils.shareQQSystemShare(getActivity(), codeUrl, "", "", 1);
        } else if (type == 4) {
            SystemShareUtils.sharePicToQQ(getActivity(), codeUrl, 1);
        }
    }
}
