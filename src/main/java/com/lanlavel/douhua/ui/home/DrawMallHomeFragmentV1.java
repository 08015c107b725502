/*
 * Builds a mall home screen from four POST requests: banners, a category menu, discounted goods
 * and goods grouped by category. Each success callback returns early if the fragment is no longer
 * added, then compares the response code with R.string.success_code and passes the list to an init
 * method that binds it into a view found in findViews. Those callbacks write to the view fields,
 * so findViews must have run before any response arrives. Banners go into a FlashView sized to the
 * first image's aspect ratio. Menus fill a five-column grid of at most ten cells, discounts a
 * three-column grid, and each category becomes its own inflated section appended to product_ll.
 * Taps open detail or list activities with ids passed as intent extras.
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

public class DrawMallHomeFragmentV1 extends TempSupportFragment {

    private RelativeLayout uilib_search_rl;
    private FlashView banner_view;
    private RecyclerView id_rate_recycler;
    private RecyclerView id_menu_recycler;
    private TextView rate_timer;
    private TextView more_rate;
    private LinearLayout product_ll;
    private LinearLayout time_rate_arae;

    // 接口返回数据
    private List<AtiBannerBean> mBanners;
    private List<MenuBean> mMenuBeans;

    private AdapterRecyclerViewContent mAdapterViewContent_rate;
    private AdapterRecyclerViewContent mAdapterViewContent_menu;

    /**
     * Only the category-goods cells use this, so each of their prices shows exactly two decimals,
     * e.g. 19.9 becomes "19.90".
     */
    DecimalFormat df = new DecimalFormat("0.00"); //格式化小数
    private String invateUrl;


    @Override
    protected void init() {
        String result = ACache.get(getActivity()).getAsString("HomeFragment_cache");
        if (!TextUtils.isEmpty(result)) {

        }

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_drawmallhome_v1, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        uilib_search_rl = (RelativeLayout) view.findViewById(R.id.uilib_search_rl);
        banner_view = (FlashView) view.findViewById(R.id.banner_view);
        product_ll = (LinearLayout) view.findViewById(R.id.product_ll);
        id_rate_recycler = (RecyclerView) view.findViewById(R.id.id_rate_recycler);
        id_menu_recycler = (RecyclerView) view.findViewById(R.id.id_menu_recycler);
        time_rate_arae = (LinearLayout) view.findViewById(R.id.time_rate_arae);
    }

    @Override
    protected void setListeners() {
        uilib_search_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void operationUI() {
        // The four requests run independently, and each fills its own view when its response
        // arrives, in whatever order that happens.
        getBannerFromServer();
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

    private void getBannerFromServer() {
        // The menu tag goes in the POST body here, while getMenuData sends its code as a
        // query-string parameter.
        RequestParams params = NetParamtProvider.getRequestParams("https://mall.example/api/scontent/article/banners");
        params.addBodyParameter("vappmenus", "douhua_mall_banner");

        MyHttpManagerMiddle.postHttpCode(params, "获取banner图接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<AtiBannerBean>>() {

            @Override
            public void onSuccess(String errorcode, String message, List<AtiBannerBean> listbean) {
                // The response can arrive after the fragment is detached, and getResources() needs
                // an attached fragment, so the callback returns early.
                if (!isAdded()) return;
                if (getResources().getString(R.string.success_code).equals(errorcode)) {
                    // A non-empty list is kept in mBanners. An empty list, a failure code or
                    // onError all end in initBanner(null), which hides the banner.
                    if (listbean != null && listbean.size() > 0) {
                        mBanners = listbean;
                        initBanner(listbean);
                    } else {
                        initBanner(null);
                    }
                } else {
                    initBanner(null);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            // The middleware uses this type to parse the ResponseMessage envelope, which is why
            // listbean arrives already typed. The other three requests do the same with their own
            // bean types.
            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<AtiBannerBean>>>() {
                }.getType();
            }

            @Override
            public void onError(Throwable ex) {
                initBanner(null);
            }

            @Override
            public void onWaiting() {

            }
        });
    }

    private void getTypeGoodsData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://mall.example/api/smarket/goods/typegoodslist");
        // No request parameters are added beyond what NetParamtProvider supplies.
        MyHttpManagerMiddle.postHttpCode(params, "获取分类商品接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeProductTypeBean>>() {

            @Override
            public void onSuccess(String errorcode, String message, List<HomeProductTypeBean> listbean) {
                if (!isAdded()) return;
                // A failure code or a network error leaves product_ll untouched, so no category
                // sections appear.
                if (getResources().getString(R.string.success_code).equals(errorcode)) {
                    initTypeGoods(listbean);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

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
        });
    }


    private void getMenuData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://mall.example/api/smarket/goods/typelist");
        // The parent code is sent as a query-string parameter, not in the body.
        params.addQueryStringParameter("pcode", "101500");
        MyHttpManagerMiddle.postHttpCode(params, "获取导航菜单接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MenuBean>>() {

            @Override
            public void onSuccess(String errorcode, String message, List<MenuBean> listbean) {
                if (!isAdded()) return;
                // Errors and failure codes are ignored, so the menu grid keeps whatever it showed
                // before.
                if (getResources().getString(R.string.success_code).equals(errorcode)) {
                    initMenu(listbean);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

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
        });
    }

    /**
     * 初始化广告位
     */
    private void initBanner(List<AtiBannerBean> bannerBeanList) {
        // Null and empty lists both take the else branch and hide the banner instead of showing an
        // empty carousel.
        if (bannerBeanList != null && bannerBeanList.size() > 0) {
            final List<BaseModel> baseModels = new ArrayList<>();
            //根据后台数据生成轮播数据
            for (int i = 0; i < bannerBeanList.size(); i++) {
                BaseModel baseModel = new BaseModel();
                baseModel.mImageUrl = bannerBeanList.get(i).getThumburl();
                baseModel.title = bannerBeanList.get(i).getTitle();
                // "article" links carry linkid and "goods" links carry goodsid, stored as type 1
                // or 2. Any other link type leaves type and bannerid as BaseModel sets them, and
                // the click handler acts only on 1 or 2.
                if ("article".equals(bannerBeanList.get(i).getLinktype())) {
                    baseModel.type = 1;
                    baseModel.bannerid = bannerBeanList.get(i).getLinkid();
                } else if ("goods".equals(bannerBeanList.get(i).getLinktype())) {
                    baseModel.type = 2;
                    baseModel.bannerid = bannerBeanList.get(i).getGoodsid();
                }
                baseModels.add(baseModel);
            }
            // The image is decoded only to measure it. The height is scaled so the banner fills
            // the screen width at the first image's aspect ratio, e.g. a 750x300 image on a
            // 1080-pixel-wide screen gives 300 * 1080 / 750 = 432.
            Glide.with(getContext()).asBitmap().load(baseModels.get(0).mImageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Glide may deliver the image after the activity is gone, and then there is
                    // nothing left to resize.
                    if (getActivity() == null) return;
                    int height = resource.getHeight() * DeviceUtil.getScreenWidth(banner_view.getContext()) / resource.getWidth();
                    // The cast requires banner_view's parent to be a LinearLayout, otherwise it
                    // throws ClassCastException.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                    params.height = height;
                    banner_view.setLayoutParams(params);
                }
            });
            // Only the first non-empty result fills the carousel. A later call still re-measures
            // the height but keeps the old items and click listener.
            if (!banner_view.isHasData()) {
                banner_view.setData(baseModels);
                banner_view.setmOnItemClickListener(new FlashView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, BaseModel o) {
                        // The banner title is used as the analytics event id.
                        MobclickAgent.onEvent(getActivity(), baseModels.get(position).title);
                        if (baseModels.get(position).type == 1) {
                            Intent intent = new Intent(getActivity(), DouhuaCircleDetailActivityV1.class);
                            intent.putExtra("articleid", baseModels.get(position).bannerid);
                            startActivity(intent);
                        } else if (baseModels.get(position).type == 2) {
                            Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                            intent.putExtra("productid", baseModels.get(position).bannerid);
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            banner_view.setVisibility(View.GONE);
        }
    }

    private void initMenu(List<MenuBean> data) {
        // A new adapter is created on every call, replacing any earlier one on the grid.
        mAdapterViewContent_menu = new AdapterRecyclerViewContent(getActivity(), MenuBean.class);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        id_menu_recycler.setLayoutManager(gridLayoutManager);
        id_menu_recycler.setAdapter(mAdapterViewContent_menu.getBaseAdapter(getAdapterImpMenu()));
        List<MenuBean> tempData = new ArrayList<>();
        // Indices 0 to 8 are copied as they are. Reaching index 9 replaces it with a local "more"
        // entry (menuid "0", a bundled icon) and stops. So 15 items give 9 real cells plus "more",
        // while 9 or fewer items are all shown with no "more" entry.
        for (int i = 0; data != null && i < data.size(); i++) {
            if (i != 9) {
                tempData.add(data.get(i));
            } else {
                MenuBean menuBean = new MenuBean();
                menuBean.setMenuname("更多");
                menuBean.setIconResid(R.mipmap.more_type);
                menuBean.setMenuid("0");
                tempData.add(menuBean);
                break;
            }
        }
        // A null or empty server list produces an empty grid.
        mAdapterViewContent_menu.updateDataFromServer(tempData);
    }

    private void getDisCostGoods() {
        RequestParams params = NetParamtProvider.getRequestParams("https://mall.example/api/shop/goods/discountlist");
        MyHttpManagerMiddle.postHttpCode(params, "获取限时折扣商品接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<RateGoodsBean>>() {

            @Override
            public void onSuccess(String errorcode, String message, List<RateGoodsBean> listbean) {
                if (!isAdded()) return;
                if (getResources().getString(R.string.success_code).equals(errorcode)) {
                    initCostGoods(listbean);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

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
        });
    }

    private void initCostGoods(List<RateGoodsBean> data) {
        // The discount area is made visible only when there are goods. With an empty or null list
        // it keeps the visibility it has in the layout.
        if (data != null && data.size() > 0) {
            time_rate_arae.setVisibility(View.VISIBLE);
            mAdapterViewContent_rate = new AdapterRecyclerViewContent(getActivity(), RateGoodsBean.class);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            id_rate_recycler.setLayoutManager(gridLayoutManager);
            id_rate_recycler.setAdapter(mAdapterViewContent_rate.getBaseAdapter(getAdapterImpCost()));
            mAdapterViewContent_rate.updateDataFromServer(data);
        }
    }

    private MultiRecyclerViewQuickAdapterImp<RateGoodsBean> getAdapterImpCost() {
        return new MultiRecyclerViewQuickAdapterImp<RateGoodsBean>() {


            @Override
            public int[] getBaseItemResource() {
                // This is the only layout listed, and convert draws only view type 0.
                int[] res = new int[]{R.layout.goods_list_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final RateGoodsBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0: {
                        holder.setImageUrl(R.id.iv_img, item.getShowpic(), R.color.background_color_f1f1f1, R.color.background_color_f1f1f1);
                        holder.setText(R.id.title_tv, item.getName());

                        // The shown price is the sale price minus the discount, rounded to two
                        // places, e.g. 59.9 - 10 shows "49.90".
                        float tempprice = item.getSaleprice() - item.getDiscountmoney();
                        holder.setText(R.id.price_tv, String.format("%.2f", tempprice));
                        // The cost price is concatenated as it is, with no currency sign or fixed
                        // decimals.
                        holder.setText(R.id.old_price_tv, "" + item.getCostprice());

                        TextView old_price_tv = (TextView) holder.getView(R.id.old_price_tv);
                        // setFlags replaces the paint's whole flag set, leaving strike-through as
                        // the only flag.
                        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opening the detail screen requires a network connection,
                                // otherwise a warning toast is shown. The discount amount and tip
                                // go along so the detail screen receives the same values.
                                if (checkNetwork()) {
                                    Intent intent = new Intent(getActivity(), ProductNewDetailActivity.class);
                                    intent.putExtra("productid", item.getGoodsid());
                                    intent.putExtra("discountmoney", item.getDiscountmoney());
                                    intent.putExtra("discounttip", item.getDiscounttip());
                                    startActivity(intent);
                                } else {
                                    MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
                                }
                            }
                        });
                        break;
                    }
                }
            }
        };
    }

    private MultiRecyclerViewQuickAdapterImp<MenuBean> getAdapterImpMenu() {
        return new MultiRecyclerViewQuickAdapterImp<MenuBean>() {


            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{R.layout.drawmall_menu_type_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final MenuBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0: {
                        // Server entries supply an icon URL. The local "more" entry has none, so
                        // its bundled resource is used.
                        if (TextUtils.isEmpty(item.getIcon())) {
                            holder.setImageResource(R.id.menu_icon, item.getIconResid());
                        } else {
                            holder.setImageUrl(R.id.menu_icon, item.getIcon(), R.mipmap.middle_default_head_image);
                        }

                        holder.setText(R.id.menu_item, item.getMenuname());
                        holder.setClickLisenter(R.id.menu_container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Any item whose menuid is "0" is routed here, including a server
                                // item with that id.
                                if ("0".equals(item.getMenuid())) {
                                    //“更多”项，不带参数进入分类页面
                                    startActivity(new Intent(getActivity(), SmallTypeActivity.class));
                                } else {
                                    Intent intent = new Intent(getActivity(), ProductListActivity.class);
                                    // The list screen receives the menu id and name, the same
                                    // extras the category "more" link sends with the type code.
                                    intent.putExtra("menuid", item.getMenuid());
                                    intent.putExtra("typename", item.getMenuname());
                                    startActivity(intent);
                                }
                            }
                        });
                        break;
                    }
                }
            }
        };
    }

    private MultiQuickAdapterImp<PackageBean> getAdapterImpTypeGoods() {
        return new MultiQuickAdapterImp<PackageBean>() {


            @Override
            public int[] getBaseItemResource() {
                int[] res = new int[]{R.layout.goods_list_item};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, final PackageBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0: {
                        // The placeholder is the grey colour, and the default image is used on
                        // failure.
                        holder.setImageUrl(R.id.iv_img, item.getShowpic(), R.color.background_color_f1f1f1, R.mipmap.default_image);
                        holder.setText(R.id.title_tv, item.getName());
                        // Prices arrive as integer strings in cents, e.g. "1999" becomes 1999 /
                        // 100 = 19.99 and shows "¥19.99". Integer.parseInt throws
                        // NumberFormatException for a null, empty or non-integer string.
                        holder.setText(R.id.price_tv, "¥" + df.format((float) Integer.parseInt(item.getSaleprice()) / 100));
                        holder.setText(R.id.old_price_tv, "¥" + df.format((float) Integer.parseInt(item.getCostprice()) / 100));

                        TextView old_price_tv = (TextView) holder.getView(R.id.old_price_tv);
                        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the discount cells, this opens PurchaseOwnDetailActivity
                                // and passes only the goods id.
                                if (checkNetwork()) {
                                    Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                                    intent.putExtra("productid", item.getGoodsid());
                                    startActivity(intent);
                                } else {
                                    MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
                                }
                            }
                        });
                        break;
                    }
                }
            }
        };
    }

    private void initTypeGoods(final List<HomeProductTypeBean> data) {
        // Each call appends one section per category to product_ll without removing earlier ones.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                View rootview = View.inflate(getActivity(), R.layout.home_type_goods_layout, null);

                ImageView type_icon = (ImageView) rootview.findViewById(R.id.type_icon);
                TextView type_title = (TextView) rootview.findViewById(R.id.type_title);
                TextView more_rate = (TextView) rootview.findViewById(R.id.more_rate);
                // The loop index is stored on the view so the shared click listener can find its
                // category in the captured data list. This local variable shadows the more_rate
                // field.
                more_rate.setTag(i);
                GlideApp.with(getActivity()).load(data.get(i).getTypeicon()).into(type_icon);
                type_title.setText(data.get(i).getTypename());

                MyGridView id_type_recycler = (MyGridView) rootview.findViewById(R.id.id_type_recycler);
                AdapterViewContent adapterViewContent_type_goods = new AdapterViewContent(getActivity(), PackageBean.class);
                id_type_recycler.setAdapter(adapterViewContent_type_goods.getBaseAdapter(getAdapterImpTypeGoods()));
                // The goods nested in each category fill a MyGridView through its own adapter.
                adapterViewContent_type_goods.updateDataFromServer(data.get(i).getTypedata());

                more_rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read back as the category index, e.g. the third section's
                        // link has tag 2 and opens data.get(2).
                        Integer index = (Integer) v.getTag();
                        Intent intent = new Intent(getActivity(), ProductListActivity.class);
                        intent.putExtra("menuid", data.get(index).getTypecode());
                        intent.putExtra("typename", data.get(index).getTypename());
                        startActivity(intent);
                    }
                });

                product_ll.addView(rootview);
            }
        }
    }

}
