/*
 * Shows a two-column grid of shop goods that can be pulled to refresh and scrolled to load more,
 * optionally topped by a banner carousel and a category menu. Loading runs as a chain of requests:
 * operationUI fetches banners (only when the index is 0), whose callback fetches the menu, whose
 * callback fetches the first page of goods, each step moving on whether or not the previous one
 * succeeded. generateList then places the cached banner and menu rows in front of page 0, and a
 * span lookup stretches those header rows across both columns. Later pages are appended, and the
 * page counter is rolled back when a request fails or returns nothing.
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
import android.text.Spannable;
import android.text.SpannableString;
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
import com.lanlavel.douhua.net.bean.home.PackageBean;
import com.lanlavel.douhua.net.bean.tbk.TbkGoodInfoBean;
import com.lanlavel.douhua.ui.home.product.ProductListActivity;
import com.lanlavel.douhua.ui.home.product.SmallTypeActivity;
import com.lanlavel.douhua.ui.modul2.DouhuaCircleDetailActivityV1;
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
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Serves as its own listener for both pull-to-refresh (onRefresh) and load-more (onLoad); both
 * lead into loadData with mPageNum set to the page they want.
 */
public class PurchaseOwnGoodlistFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Number of goods requested per page, sent as pageSize.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;
    /**
     * Last page requested; raised by onLoad, reset by onRefresh, and lowered again when a load
     * fails or comes back empty.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Page number saved by onRefresh before it resets to page 0, so onError can put it back if the
     * refresh fails.
     */
    private int lastTageNum = 0;
    /**
     * Set through setIndex; only 0 makes operationUI fetch banners first.
     */
    private int mIndex = 0;
    /**
     * Set through setFlag; sent as typecode for goods (only when non-empty) and as pcode for the
     * menu request.
     */
    private String mMenuid;
    private AdapterRecyclerViewContent mAdapterViewContent;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private RecyclerView id_recycler;
    /**
     * Menu entries from the last successful menu request; null leaves the menu row out of
     * generateList.
     */
    private List<MenuBean> mMenuBeans;
    private PurchaseOwnMallHomeActivity mPurchaseOwnMallHomeActivity;
    /**
     * Banners from the last successful banner request; null or empty leaves the banner row out.
     */
    private List<AtiBannerBean> mBanners;
    private ImageView top_iv;

    @Override
    protected void init() {
        // Relies on findViews having assigned id_recycler and refresh_layout first. Every row is a
        // PackageBean, and getAdapterImp picks its layout by viewtype.
        mAdapterViewContent = new AdapterRecyclerViewContent(getActivity(), PackageBean.class);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        id_recycler.setLayoutManager(manager);
        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        // Header rows fill both columns and goods take one. After generateList, position 0 is the
        // banner if there is one, else the menu, and position 1 is the menu only when both exist.
        // Example: banners present and no menu gives spans 2,1,1,...; both present gives 2,2,1,...
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int postion) {
                int res = 1;
                if (postion == 0) {
                    res = (mBanners != null && mBanners.size() > 0 || mMenuBeans != null) ? 2 : 1;
                } else if (postion == 1) {
                    res = (mBanners != null && mBanners.size() > 0 && mMenuBeans != null) ? 2 : 1;
                }
                return res;
            }
        });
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
        // Jumps to the first row, which is the banner or menu when present.
        top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id_recycler.scrollToPosition(0);
            }
        });
    }

    @Override
    protected void findExtras(Bundle extras) {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void operationUI() {
        // Index 0 starts the chain at banners; any other index skips them, so mBanners stays null
        // and no banner row is built.
        if (mIndex == 0) {
            getBannerData();
        } else {
            loadMenuData();
        }
    }

    /**
     * Stores the category id read by loadMenuData and loadData; it only affects requests made
     * after the call, so set it before operationUI runs.
     */
    public void setFlag(String menuid) {
        this.mMenuid = menuid;
    }

    @Override
    public void onRefresh() {
        // Going back to page 0 makes loadData rebuild the whole list through generateList; banners
        // and menu come from their cached fields and are not fetched again. Without a network the
        // spinner is stopped and a warning shown.
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The counter is raised before the request; onSuccess lowers it on an empty page and
            // onError on failure, so the next scroll asks for the same page again.
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    /**
     * Chooses whether operationUI fetches banners; set it before the data load starts.
     */
    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * Binds the outer grid; convert receives the viewtype and fills the goods card, the banner
     * carousel or the nested menu grid.
     */
    private MultiRecyclerViewQuickAdapterImp<PackageBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<PackageBean>() {
            @Override
            public int[] getBaseItemResource() {
                // The array index is the viewtype passed to convert: 0 goods card, 1 banner, 2
                // menu, matching setViewtype(1) and setViewtype(2) in generateList.
                int[] res = {R.layout.package_new_list_item, R.layout.purchase_goodlist_banner_item, R.layout.purchase_goodlist_menu_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final PackageBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setImageUrl(R.id.iv_img, item.getShowpic(), R.mipmap.detail_default_pic);
                        TextView old_price_tv1 = (TextView) holder.getView(R.id.old_price_tv);
                        // Draws the original price struck through.
                        old_price_tv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        TextView titleView = ((TextView) holder.getView(R.id.title_tv));
                        // The title gets a two-character prefix chosen by supply channel;
                        // getSpannerString styles exactly those first two characters as a rounded
                        // label.
                        if ("TBK".equals(item.getSupplychannel())) {
                            titleView.setText(getSpannerString("淘宝" + item.getName()));
                        } else {
                            titleView.setText(getSpannerString("自营" + item.getName()));
                        }
                        holder.setVisible(R.id.des_tv, false);
                        // Prices arrive as integer strings in hundredths, so "1999" shows as
                        // ¥19.99; a value that is not an integer makes parseInt throw.
                        holder.setText(R.id.price_tv, "¥" + String.format("%.2f", Integer.parseInt(item.getSaleprice())/100.0f));
                        holder.setText(R.id.old_price_tv, "¥" + String.format("%.2f", Integer.parseInt(item.getCostprice())/100.0f));
                        holder.setText(R.id.peoplenum_tv, "已售" + item.getSoldct());
                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The same channel check picks which detail screen opens; both
                                // receive the goods id under the key productid.
                                if ("TBK".equals(item.getSupplychannel())) {
                                    Intent intent = new Intent(getActivity(), PurchaseOwnTbDetailActivity.class);
                                    intent.putExtra("productid", item.getGoodsid());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                                    intent.putExtra("productid", item.getGoodsid());
                                    startActivity(intent);
                                }
                            }
                        });
                        break;
                    case 1:
                        try {
                            holder.setVisible(R.id.banner_view, true);
                            final FlashView banner_view = (FlashView) holder.getView(R.id.banner_view);
                            // generateList only builds a banner row from a non-empty banner list,
                            // so index 0 exists; only that first image is downloaded to size the
                            // carousel.
                            Glide.with(getContext()).asBitmap().load(item.getBannerData().get(0).mImageUrl).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Scales the height to the screen width while keeping the
                                    // image's aspect ratio; multiplying before dividing keeps
                                    // integer precision. Example: a 750x300 image on a 1080-pixel
                                    // screen gives 300*1080/750 = 432.
                                    int height = resource.getHeight() * DeviceUtil.getScreenWidth(banner_view.getContext()) / resource.getWidth();
                                    // The cast requires the carousel's parent in the layout to be
                                    // a LinearLayout.
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                                    params.height = height;
                                    banner_view.setLayoutParams(params);
                                }
                            });
                            // Data and click listener are set only once per carousel, so rebinding
                            // the holder leaves a running carousel alone.
                            if (!banner_view.isHasData()) {
                                banner_view.setData(item.getBannerData());
                                banner_view.setmOnItemClickListener(new FlashView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, BaseModel baseModel) {
                                        if (item.getBannerData() != null) {
                                            // Each banner title is reported as the analytics event
                                            // id.
                                            MobclickAgent.onEvent(getActivity(), item.getBannerData().get(position).title);
                                        }
                                        // Types 1 and 2 are set in generateList from the article
                                        // and goods link types; bannerid then holds the article id
                                        // or the goods id respectively.
                                        if (item.getBannerData().get(position).type == 1) {//文章
                                            Intent intent = new Intent(getActivity(), DouhuaCircleDetailActivityV1.class);
                                            intent.putExtra("articleid", item.getBannerData().get(position).bannerid);
                                            startActivity(intent);
                                        } else if (item.getBannerData().get(position).type == 2) {//商品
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
                        RecyclerView menu_recycler = (RecyclerView) holder.getView(R.id.menu_recycler);
                        // The menu adapter is created once and cached on the PackageBean, so later
                        // binds push the menu data into it instead of building a new grid.
                        if (item.getAdapterViewContentMenu() == null) {
                            AdapterRecyclerViewContent tempAdapterViewContent = new AdapterRecyclerViewContent(getActivity(), MenuBean.class);
                            // Five columns, so the at most ten entries from generateList fill two
                            // rows.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
                            menu_recycler.setLayoutManager(gridLayoutManager);
                            menu_recycler.setAdapter(tempAdapterViewContent.getBaseAdapter(getAdapterMenuImp()));
                            tempAdapterViewContent.updateDataFromServer(item.getMenuData());
                            item.setAdapterViewContentMenu(tempAdapterViewContent);
                        } else {
                            item.getAdapterViewContentMenu().updateDataFromServer(item.getMenuData());
                        }
                        break;
                }
            }
        };
    }

    /**
     * Binds each menu entry: icon, name and a click that opens either the full category screen or
     * a product list for that entry.
     */
    private MultiRecyclerViewQuickAdapterImp<MenuBean> getAdapterMenuImp() {
        return new MultiRecyclerViewQuickAdapterImp<MenuBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.purchase_menu_list_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final MenuBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setImageUrl(R.id.menu_icon, item.getIcon(), R.mipmap.default_image);
                        holder.setText(R.id.menu_text, item.getMenuname());
                        holder.setClickLisenter(R.id.menu_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Id "0" is the "more" entry that generateList appends; it opens
                                // the category screen instead of a filtered product list.
                                if ("0".equals(item.getMenuid())) {
                                    startActivity(new Intent(getActivity(), SmallTypeActivity.class));
                                } else {
                                    Intent intent = new Intent(getActivity(), ProductListActivity.class);
                                    intent.putExtra("menuid", item.getMenuid());
                                    intent.putExtra("typename", item.getMenuname());
                                    startActivity(intent);
                                }

                            }
                        });
                        break;
                }
            }
        };
    }

    private void loadData() {
        // Fetches one page of goods for mMenuid; it is the last step of the operationUI chain and
        // the request behind refresh and load-more.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/goods/goodslist");
        // Without a category id no typecode is sent.
        if (!TextUtils.isEmpty(mMenuid)) {
            params.addQueryStringParameter("typecode", mMenuid);
        }
        // Pages are counted from START_PAGE_NUM (0). The size sent is PAGESIZE.
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", "" + PAGESIZE);
        MyHttpManagerMiddle.postHttpCode(params, "获取商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<PackageBean>>() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onSuccess(String code, String msg, List<PackageBean> listbean) {
                // Both indicators are cleared because the same callback serves refresh and
                // load-more.
                refresh_layout.setLoading(false);
                refresh_layout.setRefreshing(false);
                // Nothing changes when the server code differs from the success code.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty page beyond page 0 undoes the increment from onLoad, so the next
                    // scroll asks for that page again; an empty page 0 leaves the list as it was.
                    if ((listbean != null && listbean.size() == 0)) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }
                    } else {
                        // Page 0 replaces the whole list, including freshly built banner and menu
                        // rows, and a null list here still yields those header rows; later pages
                        // append only goods, since the headers are already in front.
                        if (mPageNum == START_PAGE_NUM) {
                            mAdapterViewContent.updateDataFromServer(generateList(listbean));
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(listbean);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed refresh restores the page shown before it; a failed load-more undoes
                // its increment.
                if (refresh_layout.isRefreshing()) {
                    mPageNum = lastTageNum;
                    refresh_layout.setRefreshing(false);
                }
                if (refresh_layout.isLoading()) {
                    mPageNum--;
                    refresh_layout.setLoading(false);
                }
            }

            @Override
            public void onCancelled(String cex) {

            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isDownloading) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<PackageBean>>>() {
                }.getType();
            }
        });
    }

    private void getBannerData() {
        // Fetches banners for a fixed menu key; success, other codes and errors all continue the
        // chain with loadMenuData.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/scontent/article/banners");
        params.addBodyParameter("vappmenus", "douhua_ziying_home");
        MyHttpManagerMiddle.postHttpCode(params, "获取banner接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<AtiBannerBean>>() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onSuccess(String code, String msg, List<AtiBannerBean> listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Only a success code stores the banners; other outcomes leave mBanners
                    // unchanged.
                    mBanners = listbean;
                    loadMenuData();
                } else {
                    loadMenuData();
                }
            }

            @Override
            public void onError(Throwable ex) {
                loadMenuData();
            }

            @Override
            public void onCancelled(String cex) {

            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isDownloading) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<AtiBannerBean>>>() {
                }.getType();
            }
        });
    }

    /**
     * The given list is changed in place and returned. The menu row is inserted at 0 first and the
     * banner row at 0 after it, so the result reads banner, menu, goods; a null list becomes an
     * empty one, so headers still appear with no goods.
     */
    private List<PackageBean> generateList(List<PackageBean> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        //生成导航栏数据
        if (mMenuBeans != null) {
            PackageBean mMenuData = new PackageBean();
            int index = 0;
            mMenuData.setViewtype(2);
            List<MenuBean> tempData = new ArrayList<>();
            // Copies at most nine entries; when a tenth exists it is replaced by a "more" entry
            // with id "0" and the loop stops. Example: 12 entries give entries 0 to 8 plus "more",
            // 10 in all; 9 entries give those 9 and no "more".
            while (index < mMenuBeans.size()) {

                if (index != 9) {
                    tempData.add(mMenuBeans.get(index));
                    index++;
                } else {
                    MenuBean menuBean = new MenuBean();
                    menuBean.setMenuname("更多");
                    menuBean.setIconResid(R.mipmap.more_type);
                    menuBean.setMenuid("0");
                    tempData.add(menuBean);
                    break;
                }
            }
            mMenuData.setMenuData(tempData);
            data.add(0, mMenuData);
        }
        //生成Banner数据
        if (mBanners != null && mBanners.size() > 0) {
            PackageBean bannerBean = new PackageBean();
            List<BaseModel> baseModelList = new ArrayList<>();
            for (int i = 0; i < mBanners.size(); i++) {
                BaseModel baseModel = new BaseModel();
                baseModel.mImageUrl = mBanners.get(i).getThumburl();
                baseModel.title = mBanners.get(i).getTitle();
                if ("article".equals(mBanners.get(i).getLinktype())) {
                    baseModel.type = 1;
                    baseModel.bannerid = mBanners.get(i).getLinkid();
                } else if ("goods".equals(mBanners.get(i).getLinktype())) {
                    baseModel.type = 2;
                    baseModel.bannerid = mBanners.get(i).getGoodsid();
                }
                baseModelList.add(baseModel);
            }
            bannerBean.setBannerData(baseModelList);
            bannerBean.setViewtype(1);
            data.add(0, bannerBean);
        }


        return data;
    }

    private void loadMenuData() {
        // Fetches the menu with mMenuid as parent code, then calls loadData on success, other
        // codes and errors alike, so goods still load when the menu fails.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/goods/typelist");
        params.addBodyParameter("pcode", mMenuid);
        MyHttpManagerMiddle.postHttpCode(params, "获取商品分类导航菜单接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<MenuBean>>() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onSuccess(String code, String msg, List<MenuBean> listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Only a success code replaces mMenuBeans; the header row is built from it
                    // later in generateList.
                    mMenuBeans = listbean;
                    loadData();
                } else {
                    loadData();
                }
            }

            @Override
            public void onError(Throwable ex) {
                loadData();
            }

            @Override
            public void onCancelled(String cex) {

            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isDownloading) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<MenuBean>>>() {
                }.getType();
            }
        });
    }

    private void loadTbGoodListData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.shop.example/api/smarket/ext/tbk/tbkUatmFavoritesItemGetRequest");
        params.addBodyParameter("platform", "2");
        params.addBodyParameter("adzone_id", "YOUR_ADZONE_ID");
        params.addBodyParameter("unid", "douhua");
        params.addBodyParameter("favorites_id", mMenuid);
        params.addBodyParameter("page_no", "1");
        params.addBodyParameter("page_size", "10");
        MyHttpManagerMiddle.postHttpCode(params, "获取淘宝选品库中的商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<TbkGoodInfoBean>() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onSuccess(String code, String msg, TbkGoodInfoBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {

                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onCancelled(String cex) {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<TbkGoodInfoBean>>() {
                }.getType();
            }
        });
    }


    /**
     * Gives the first two characters a rounded background label; the text must be at least two
     * characters long, which the two-character prefixes in convert ensure.
     */
    private SpannableString getSpannerString(String text) {
        SpannableString spanableInfo = new SpannableString(text);
        spanableInfo.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#ff818c"), Color.parseColor("#ffffff")), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanableInfo;
    }
}
