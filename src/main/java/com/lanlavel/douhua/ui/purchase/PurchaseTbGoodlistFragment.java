/*
 * A Fragment that shows a two-column grid of Taobao products, fetched one page at a time from a
 * selection-library list whose id is set through setFlag. init wires the grid, its adapter and the
 * refresh and load-more listeners. operationUI, onRefresh and onLoad all move the page counter and
 * then call loadTbGoodListData. That method posts the request and, in its callback, either
 * replaces the list (page 1) or appends to it (later pages), and rolls the page counter back when
 * a request fails or a later page comes back empty. The adapter binds three row layouts: a product
 * card, a banner slideshow and a five-column menu grid.
 */
package com.lanlavel.douhua.ui.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.lanlavel.douhua.net.bean.douhuaquan.AtiBannerBean;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.net.bean.tbk.TbkGoodDetail;
import com.lanlavel.douhua.net.bean.tbk.TbkGoodInfoBean;
import com.lanlavel.douhua.ui.huomanhua.HuomanhuaActivity;
import com.lanlavel.douhua.ui.modul2.DouhuaCircleDetailActivityV1;
import com.lanlavel.douhua.ui.modul2.avator.AvatorHomeActivity;
import com.lanlavel.douhua.ui.modul2.qzonsign.QzonSignActivity;
import com.lanlavel.douhua.utils.SpaceItem.SpaceItemDecoration;
import com.lanlavel.douhua.view.textview.RoundBackgroundColorSpan;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 淘宝选品库商品列表模块
 */
public class PurchaseTbGoodlistFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    /**
     * Backs the product grid; loadTbGoodListData replaces its data for page 1 and appends to it
     * for any later page.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Sent as favorites_id on every request, so it must be set through setFlag before the first
     * load to pick the list.
     */
    private String mMenuid;
    private List<AtiBannerBean> mBanners;
    private List<MenuBean> mMenuBeans;


    /**
     * Number of items asked for per request, sent as page_size.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 1;
    /**
     * Page number sent as page_no. onLoad raises it before a request, and the callback lowers it
     * again when that request fails or returns no items.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Page number saved just before a refresh resets mPageNum to 1, so a failed refresh can
     * restore it. For example, after pages 1 to 3 were loaded, a failing refresh sets mPageNum
     * back to 3, and the next load-more asks for page 4.
     */
    private int lastTageNum = 0;
    private int mIndex = 0;
    private ImageView top_iv;

    @Override
    protected void init() {
        // Uses id_recycler and refresh_layout, so findViews must have assigned them before this
        // runs or these calls throw a NullPointerException.
        mAdapterViewContent = new AdapterRecyclerViewContent<TbkGoodDetail>(getActivity(), TbkGoodDetail.class);
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        id_recycler.setLayoutManager(manager);
        refresh_layout.setLoadMoreView(getActivity());
        // getAdapterImp supplies the per-row binding; the base adapter built here is the one that
        // later pages are appended to.
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(4, 4, 4, 6);
        id_recycler.addItemDecoration(spaceItemDecoration);
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }


    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_purchase_goodlist, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        id_recycler = (RecyclerView) view.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        top_iv = (ImageView) view.findViewById(R.id.top_iv);
    }

    @Override
    protected void setListeners() {
        top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Jumps straight to the first row with no smooth scroll animation.
                id_recycler.scrollToPosition(0);

            }
        });
    }

    @Override
    protected void operationUI() {
        // Same reset as a pull-to-refresh, but without the network check, so the first load is
        // always attempted.
        lastTageNum = mPageNum;
        mPageNum = START_PAGE_NUM;
        loadTbGoodListData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * 设置menuid
     *
     * @param menuId
     */
    public void setFlag(String menuId) {
        // Only stored; it takes effect on the next request, so changing it after a load changes
        // nothing on screen until a refresh or load-more.
        this.mMenuid = menuId;
    }

    @Override
    public void onRefresh() {
        // When offline, the refresh spinner is stopped here, because no request runs and so no
        // callback would stop it.
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadTbGoodListData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // Raised before the request so page_no asks for the next page. onError or an empty
            // result lowers it again, so a retry asks for the same page.
            mPageNum++;
            loadTbGoodListData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    public void setIndex(int index) {

        this.mIndex = index;
    }


    //得到banner的商品适配器
    private MultiRecyclerViewQuickAdapterImp<TbkGoodDetail> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<TbkGoodDetail>() {

            @Override
            public int[] getBaseItemResource() {
                // The index in this array is the viewtype passed to convert: 0 is the product
                // card, 1 the banner and 2 the menu grid.
                return new int[]{R.layout.package_new_list_item, R.layout.purchase_goodlist_banner_item, R.layout.purchase_goodlist_menu_item};
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final TbkGoodDetail item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setImageUrl(R.id.iv_img, item.getPict_url(), R.mipmap.detail_default_pic);
                        TextView old_price_tv1 = holder.getView(R.id.old_price_tv);
                        // Applied on every bind, so a recycled card always shows the old price
                        // struck through.
                        old_price_tv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        TextView titleView = holder.getView(R.id.title_tv);
                        // The two-character prefix added here is exactly the span range that
                        // getSpannerString styles, so it shows as a rounded badge before the
                        // title.
                        titleView.setText(getSpannerString("淘宝" + item.getTitle()));
                        //不需要各种描述栏目
                        holder.setVisible(R.id.des_tv, false);
                        holder.setText(R.id.price_tv, "¥" + item.getZk_final_price());
                        holder.setText(R.id.old_price_tv, "¥" + item.getReserve_price());
                        holder.setText(R.id.peoplenum_tv, "已售" + item.getVolume());
                        // The click handler captures this row's item, so a recycled holder gets a
                        // new listener with the right product on each bind.
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转商品详情
                                Intent intent = new Intent(getActivity(), PurchaseTbDetailActivity.class);
                                intent.putExtra("productid", item.getNum_iid());
                                intent.putExtra("siteType", 0);
                                intent.putStringArrayListExtra("mainPics", (ArrayList<String>) item.getSmall_images().getString());
                                intent.putExtra("title", item.getTitle());
                                intent.putExtra("salePrice", item.getZk_final_price());
                                intent.putExtra("oldPrice", item.getReserve_price());
                                intent.putExtra("volume", item.getVolume());
                                // Coupon extras are added only when a coupon click URL exists;
                                // otherwise the detail screen gets only the plain click link
                                // below.
                                if (!TextUtils.isEmpty(item.getCoupon_click_url())) {
                                    intent.putExtra("coupon_info", item.getCoupon_info());
                                    intent.putExtra("coupon_start_time", item.getCoupon_start_time());
                                    intent.putExtra("coupon_end_time", item.getCoupon_end_time());
                                    intent.putExtra("ulandLink", item.getCoupon_click_url());
                                }
                                intent.putExtra("sclickLink", item.getClick_url());
                                startActivity(intent);
                            }
                        });
                        break;
                    case 1:
                        // Any exception thrown while binding the banner is caught and ignored, for
                        // example when the banner list is empty and get(0) throws. Binding of that
                        // row then simply stops.
                        try {
                            holder.setVisible(R.id.banner_view, true);
                            final FlashView banner_view = holder.getView(R.id.banner_view);
                            // The first banner image is loaded only to measure it, so the banner
                            // height can match that image's aspect ratio.
                            Glide.with(getContext()).asBitmap()
                                    .load(item.getBannerData().get(0).mImageUrl)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            int resourceHeight = resource.getHeight();
                                            int resourceWidth = resource.getWidth();
                                            // 按屏幕宽度等比缩放banner高度
                                            final int height = resourceHeight * DeviceUtil.getScreenWidth(banner_view.getContext()) / resourceWidth;
                                            // This cast needs the banner's parent to be a
                                            // LinearLayout, or a ClassCastException is thrown,
                                            // which the surrounding catch swallows.
                                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                                            params.height = height;
                                            banner_view.setLayoutParams(params);
                                        }
                                    });
                            // Data and the click listener are set only once per FlashView, so
                            // rebinding the row does not restart the slideshow.
                            if (!banner_view.isHasData()) {
                                banner_view.setData(item.getBannerData());
                                banner_view.setmOnItemClickListener(new FlashView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, BaseModel baseModel) {
                                        if (item.getBannerData() != null) {
                                            // Logs an analytics event named after the clicked
                                            // banner's title before any navigation.
                                            MobclickAgent.onEvent(getActivity(), item.getBannerData().get(position).title);

                                        }
                                        // type 1 opens an article detail and type 2 opens a
                                        // product detail, each using bannerid as the id extra; any
                                        // other type only logs the event.
                                        if (item.getBannerData().get(position).type == 1) {
                                            Intent intent = new Intent(getActivity(), DouhuaCircleDetailActivityV1.class);
                                            intent.putExtra("articleid", item.getBannerData().get(position).bannerid);
                                            startActivity(intent);
                                        } else if (item.getBannerData().get(position).type == 2) {
                                            Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                                            intent.putExtra("productid", item.getBannerData().get(position).bannerid);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }


                        } catch (Exception e) {
                        }
                        break;
                    case 2:
                        RecyclerView menu_recycler = holder.getView(R.id.menu_recycler);

                        // The menu adapter is cached on the item, so it is built once per item and
                        // later binds only refresh its data.
                        if (item.getAdapterViewContentMenu() == null) {

                            AdapterRecyclerViewContent tempAdapterViewContent = new AdapterRecyclerViewContent<MenuBean>(getActivity(), MenuBean.class);

                            // Five columns, so each row of the grid holds up to five menu entries.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
                            menu_recycler.setLayoutManager(gridLayoutManager);

                            menu_recycler.setAdapter(tempAdapterViewContent.getBaseAdapter(getAdapterMenuImp()));
                            tempAdapterViewContent.updateDataFromServer(item.getMenuData());
                            item.setAdapterViewContentMenu(tempAdapterViewContent);
                        } else {

                            // Rebinding pushes the same menu data again into the cached adapter.
                            item.getAdapterViewContentMenu().updateDataFromServer(item.getMenuData());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private MultiRecyclerViewQuickAdapterImp<MenuBean> getAdapterMenuImp() {
        return new MultiRecyclerViewQuickAdapterImp<MenuBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.purchase_menu_list_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, MenuBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        // The icon is drawn from a resource id held in the MenuBean, not loaded
                        // from a URL.
                        holder.setImageResource(R.id.menu_icon, item.getIconResid());
                        holder.setText(R.id.menu_text, item.getMenuname());

                        holder.setClickLisenter(R.id.menu_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, String> params = new HashMap<>();
                                // The target is chosen by position, not by the MenuBean, so the
                                // order of the menu data must match these cases. Positions 0 to 2
                                // open native screens, 3 and 4 open web pages, and any higher
                                // position does nothing.
                                switch (position) {
                                    case 0:
                                        startActivity(new Intent(getActivity(), AvatorHomeActivity.class));
                                        break;
                                    case 1:
                                        startActivity(new Intent(getActivity(), QzonSignActivity.class));
                                        break;
                                    case 2:
                                        startActivity(new Intent(getActivity(), HuomanhuaActivity.class));
                                        break;
                                    case 3:
                                        // WebNewActivity receives the page address under url and a
                                        // referer header value under referer.
                                        params.put("url", "https://xt.partner.example/marriage?proxy=YOUR_PROXY_ID");
                                        params.put("referer", "https://xt.partner.example");
                                        WebNewActivity.launch(getActivity(), params);
                                        break;
                                    case 4:
                                        params.put("url", "https://xt.partner.example/wealth?proxy=YOUR_PROXY_ID");
                                        params.put("referer", "https://xt.partner.example");
                                        WebNewActivity.launch(getActivity(), params);
                                        break;
                                }

                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * 请求淘宝商品列表数据
     */
    private void loadTbGoodListData() {
        // Each call builds new parameters from the current mPageNum and mMenuid, so callers must
        // set those before calling.
        RequestParams params = NetParamtProvider
                .getRequestParams("https://uc.api.example/api/smarket/ext/tbk/tbkUatmFavoritesItemGetRequest");
        params.addBodyParameter("platform", "2");
        params.addBodyParameter("adzone_id", "YOUR_ADZONE_ID");
        params.addBodyParameter("unid", "douhua");//渠道特殊标识
        params.addBodyParameter("favorites_id", mMenuid);
        // Numbers are sent as strings through concatenation, for example page 2 becomes "2".
        params.addBodyParameter("page_no", mPageNum + "");
        params.addBodyParameter("page_size", PAGESIZE + "");

        // The callback runs after the response arrives; the page counter is only reconciled there,
        // not when the request is sent.
        MyHttpManagerMiddle
                .postHttpCode(
                        params,
                        "获取淘宝选品库中的商品列表接口：",
                        new MyHttpManagerMiddle.ResultProgressCallback<TbkGoodInfoBean>() {

                            @Override
                            public void onError(Throwable ex) {
                                dismissWaitDialog();
                                // Restores the page number saved before the refresh, so the list
                                // keeps its place after a failed refresh.
                                if (refresh_layout.isRefreshing()) {
                                    mPageNum = lastTageNum;
                                    refresh_layout.setRefreshing(false);
                                }
                                // Undoes the increment made in onLoad. Both checks depend on the
                                // layout still showing a spinner; a failed first load from
                                // operationUI shows neither, so mPageNum stays at 1.
                                if (refresh_layout.isLoading()) {
                                    mPageNum--;
                                    refresh_layout.setLoading(false);
                                }
                            }

                            @Override
                            public void onCancelled(String ex) {

                            }

                            @Override
                            public void onSuccess(String code, String msg,
                                                  TbkGoodInfoBean listbean) {
                                dismissWaitDialog();
                                // Both spinners are stopped on every success response, whatever
                                // the result code or content.
                                refresh_layout.setLoading(false);
                                refresh_layout.setRefreshing(false);
                                // Items are used only when the server code equals the success_code
                                // string resource; any other code leaves the list and the page
                                // counter unchanged.
                                if (getResources().getString(
                                        R.string.success_code).equals(code)) {
                                    // Any missing level of the response, or an empty item list,
                                    // counts as no data.
                                    if (listbean == null
                                            || listbean.getTbkResponse() == null
                                            || listbean.getTbkResponse().getResults() == null
                                            || listbean.getTbkResponse().getResults().getUatm_tbk_item() == null
                                            || listbean.getTbkResponse().getResults().getUatm_tbk_item().size() == 0) {
                                        // An empty later page undoes the onLoad increment, so the
                                        // next load-more asks for the same page again. An empty
                                        // first page leaves the existing list as it is.
                                        if (mPageNum > START_PAGE_NUM) {
                                            mPageNum--;
                                        } else if (mPageNum == START_PAGE_NUM) {
                                            //TODO设置一个无数据的balk_layout
                                        }
                                    } else {
                                        // Page 1 replaces all rows, which is how a refresh
                                        // discards pages loaded earlier.
                                        if (mPageNum == START_PAGE_NUM) {
                                            if (listbean.getTbkResponse() != null) {
                                                if (listbean.getTbkResponse().getResults() != null) {
                                                    if (listbean.getTbkResponse().getResults().getUatm_tbk_item() != null) {
                                                        if (listbean.getTbkResponse().getResults().getUatm_tbk_item().size() > 0) {
                                                            mAdapterViewContent.updateDataFromServer(listbean.getTbkResponse().getResults().getUatm_tbk_item());
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            if (listbean.getTbkResponse() != null) {
                                                if (listbean.getTbkResponse().getResults() != null) {
                                                    if (listbean.getTbkResponse().getResults().getUatm_tbk_item() != null) {
                                                        if (listbean.getTbkResponse().getResults().getUatm_tbk_item().size() > 0) {
                                                            // Later pages are appended after the rows already
                                                            // shown. For example, page 2 with a page size of 10
                                                            // adds items 11 to 20.
                                                            mAdapterViewContent.getBaseAdapter().addAll(listbean.getTbkResponse().getResults().getUatm_tbk_item());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onWaiting() {

                            }

                            @Override
                            public void onStarted() {
                            }

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isDownloading) {

                            }

                            @Override
                            public Type getType() {
                                // The anonymous TypeToken subclass keeps the generic type
                                // ResponseMessage<TbkGoodInfoBean>, which type erasure would
                                // otherwise lose, so the response can be parsed into that bean.
                                return new TypeToken<ResponseMessage<TbkGoodInfoBean>>() {
                                }.getType();
                            }
                        });
    }




    DecimalFormat df = new DecimalFormat("0.00");


    private SpannableString getSpannerString(String text) {
        SpannableString spanableInfo = new SpannableString(text);
        // Styles characters 0 to 2 with a rounded background span, so the text needs at least two
        // characters, or setSpan throws. The only caller always prefixes two characters.
        spanableInfo.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#ff818c"), Color.parseColor("#ffffff")), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanableInfo;
    }


}
