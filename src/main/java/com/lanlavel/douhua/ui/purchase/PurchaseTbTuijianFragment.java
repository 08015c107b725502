/*
 * Shows a two-column grid of Taobao promotional goods, headed by an optional banner carousel and a
 * five-entry shortcut menu, each spanning the full width, with pull-to-refresh and load-more
 * paging. A refresh sets the page to 1 and fetches banners first. On success or error it then
 * fetches one page of goods from the favorites id in the second pinned menu entry. When that
 * returns items, it fetches the same page from the third entry and appends it. Page 1 replaces the
 * grid data with generateList's output, which puts the header rows first; later pages only append.
 * mPageNum and lastTageNum are shared by the refresh, load and error paths, which step the page
 * back when a request fails or comes back empty.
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
import com.lanlavel.douhua.net.bean.douhuaquan.AtiBannerBean;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.net.bean.tbk.TbkGoodDetail;
import com.lanlavel.douhua.net.bean.tbk.TbkGoodInfoBean;
import com.lanlavel.douhua.ui.home.ShouhuiMallActivity;
import com.lanlavel.douhua.ui.home.product.ProductNewDetailActivity;
import com.lanlavel.douhua.ui.mine.connect.ConnectActivity;
import com.lanlavel.douhua.ui.mine.invite.InviteActivity;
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
import com.ixrorel.middleware.utils.share.SystemShareUtils;
import com.ixrorel.middleware.view.Dialog.ShareDialog;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.ixrorel.middleware.view.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * The fragment is its own refresh and load-more listener, so pull gestures run the same request
 * chain that operationUI starts.
 */
public class PurchaseTbTuijianFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private String mMenuid;
    /**
     * Sent as page_size to both favorites requests, so one page step asks each of the two
     * favorites for up to 2 goods, which is up to 4 new cells.
     */
    private final  int PAGESIZE = 2;
    private AdapterRecyclerViewContent mAdapterViewContent;
    /**
     * Paging starts at 1. mPageNum is sent as page_no; onLoad advances it before the request, and
     * the empty-result and error paths step it back.
     */
    private final  int START_PAGE_NUM = 1;
    private int mPageNum = START_PAGE_NUM;

    //上一次页码
    private int lastTageNum = 0;
    /**
     * banner数据
     */
    private List<AtiBannerBean> mBanners;
    /**
     * Stays null until generateList first runs. The span lookup in init reads it to tell whether a
     * menu header row exists.
     */
    private List<MenuBean> mMenuBeans;
    /**
     * Entries at index 1 and 2 supply the favorites ids for the two goods requests; with fewer
     * entries those requests are not sent.
     */
    private List<MenuBean> mPinMenuBeans;
    private int mIndex = 0;
    private ImageView top_iv;
    /**
     * Created on the first shareDialog call and reused after that.
     */
    private ShareDialog mShareDialog;
    /**
     * Used as the shared link for both QQ and Qzone shares.
     */
    private String shareUrl;



    @Override
    protected void init() {
        // This one adapter holder receives page 1 through updateDataFromServer and later pages
        // through its base adapter's addAll or direct list edits.
        mAdapterViewContent =
                new AdapterRecyclerViewContent(getActivity(), TbkGoodDetail.class);
        // Two columns: each goods card takes one span, and header rows take both through the
        // lookup below.
        GridLayoutManager manager = new GridLayoutManager(getActivity(),2);
        id_recycler.setLayoutManager(manager);
        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        // Header rows fill the whole row. Example: with 3 banners, generateList yields banner,
        // menu, goods..., so positions 0 and 1 span 2 and goods start at 2.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int postion) {
                int count = 1;
                if(postion==0){
                    // Precedence groups this as (banners non-empty) or (menu built). Without
                    // banners, position 0 is the menu row, which is still full width once
                    // generateList has run.
                    if(mBanners != null && mBanners.size() > 0 || mMenuBeans != null){
                        count = 2;
                    }
                } else if(postion==1){
                    // Position 1 is a header only when both rows exist, because the banner is
                    // inserted in front of the menu. Otherwise it is the first goods item and
                    // keeps one span.
                    if(mBanners != null && mBanners.size() > 0 && mMenuBeans != null){
                        count = 2;
                    }
                }
                return count;
            }
        });
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_purchase_goodlist,container,false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        id_recycler = (RecyclerView)view.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout)view.findViewById(R.id.refresh_layout);
        top_iv = (ImageView)view.findViewById(R.id.top_iv);
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void setListeners() {
        top_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row, without a smooth scroll.
                id_recycler.scrollToPosition(0);
            }
        });
    }

    @Override
    protected void operationUI() {
        // Saves the current page before resetting to 1, so onError can restore it if a refresh
        // fails.
        lastTageNum = mPageNum;
        mPageNum = START_PAGE_NUM;
        getBannerData();
    }

    @Override
    protected void clearMemory() {

    }

    public void setFlag(String arg) {
        this.mMenuid = arg;
    }

    @Override
    public void onRefresh() {
        // When offline, the spinner stops at once and a toast is shown; the page number is left
        // unchanged.
        if(checkNetwork()){
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            getBannerData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(),getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        // The page is advanced before the request. An empty later page or an error steps it back,
        // so the next load retries the same page.
        if(checkNetwork()){
            mPageNum++;
            loadTbGoodListData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(),getString(R.string.netstate_warn));
        }
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * Must be set before the first load. Only indices 1 and 2 are read, by the two goods requests.
     */
    public void setPinMenuBeans(List<MenuBean> pinMenuBeans) {
        this.mPinMenuBeans = pinMenuBeans;
    }

    private MultiRecyclerViewQuickAdapterImp<TbkGoodDetail> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<TbkGoodDetail>() {

            @Override
            public int[] getBaseItemResource() {
                // Layout order matters: index 0 is the goods card, 1 the banner row and 2 the menu
                // row. The cases in convert and the setViewtype values in generateList use the
                // same numbers.
                return new int[]{R.layout.package_new_list_item, R.layout.purchase_goodlist_banner_item,R.layout.purchase_goodlist_menu_item};
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final TbkGoodDetail item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setImageUrl(R.id.iv_img, item.getPict_url(), R.mipmap.detail_default_pic);
                        TextView old_price_tv = (TextView)holder.getView(R.id.old_price_tv);
                        // Strikes through the original price so it reads as the pre-discount
                        // price.
                        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        TextView titleView = (TextView) holder.getView(R.id.title_tv);
                        // The two-character prefix is what getSpannerString styles over characters
                        // 0 to 2, so the badge covers exactly that word.
                        titleView.setText(getSpannerString("淘宝" + item.getTitle()));
                        holder.setVisible(R.id.des_tv,false);
                        holder.setText(R.id.price_tv, "\u00A5" + item.getZk_final_price());
                        holder.setText(R.id.old_price_tv, "\u00A5" + item.getReserve_price());
                        holder.setText(R.id.peoplenum_tv, "已售" + item.getVolume());

                        holder.setClickLisenter(R.id.container, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail screen gets the listing's fields as extras. The
                                // coupon extras are added only when a coupon click url exists, and
                                // sclickLink is always added.
                                Intent intent = new Intent(getActivity(), PurchaseTbDetailActivity.class);
                                intent.putExtra("productid", item.getNum_iid());//宝贝ID
                                intent.putExtra("siteType", 0);
                                // putStringArrayListExtra takes an ArrayList, hence the cast on
                                // the small-image list.
                                intent.putStringArrayListExtra("mainPics",
                                        (ArrayList<String>) item.getSmall_images().getString());

                                intent.putExtra("title", item.getTitle());
                                intent.putExtra("salePrice", item.getZk_final_price());
                                intent.putExtra("oldPrice", item.getReserve_price());
                                intent.putExtra("volume", item.getVolume());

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
                        try {
                            holder.setVisible(R.id.banner_view,true);
                            final FlashView banner_view = (FlashView)holder.getView(R.id.banner_view);
                            // The first banner image is loaded as a bitmap only to measure it. The
                            // banner view's height is then set from the image's aspect ratio at
                            // full screen width.
                            Glide.with(PurchaseTbTuijianFragment.this.getContext()).asBitmap().load(item.getBannerData().get(0).mImageUrl).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Multiplying before dividing keeps integer precision.
                                    // Example: a 750×300 image on a 1080-pixel-wide screen gives
                                    // 300*1080/750 = 432.
                                    int height = resource.getHeight()*DeviceUtil.getScreenWidth(PurchaseTbTuijianFragment.this.getActivity())/ (resource.getWidth());
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)banner_view.getLayoutParams();
                                    params.height = height;
                                    banner_view.setLayoutParams(params);
                                }
                            });
                            // Data and the click listener are set only when this FlashView has
                            // none, so rebinding the same view does not assign them again.
                            if(!banner_view.isHasData()){
                                banner_view.setData(item.getBannerData());
                                banner_view.setmOnItemClickListener(new FlashView.OnItemClickListener(){

                                    @Override
                                    public void onItemClick(int position, BaseModel baseModel) {
                                        if(item.getBannerData() != null){
                                            // Logs an analytics event whose event id is the
                                            // clicked banner's title.
                                            MobclickAgent.onEvent(getActivity(),  item.getBannerData().get(position).title);
                                        }
                                        // Type values come from generateList: 1 means an article
                                        // link carrying linkid, and 2 means a goods link carrying
                                        // goodsid.
                                        if(item.getBannerData().get(position).type == 1){
                                            Intent intent = new Intent(getActivity(), DouhuaCircleDetailActivityV1.class);
                                            intent.putExtra("articleid", item.getBannerData().get(position).bannerid);
                                            startActivity(intent);
                                        }else if(item.getBannerData().get(position).type == 2){
                                            Intent intent = new Intent(getActivity(), ProductNewDetailActivity.class);
                                            intent.putExtra("productid", item.getBannerData().get(position).bannerid);
                                            startActivity(intent);
                                        }

                                    }
                                });
                            }
                        }catch (Exception e){

                        }
                        break;
                    case 2:
                        RecyclerView menu_recycler = (RecyclerView)holder.getView(R.id.menu_recycler);
                        // The nested five-column menu adapter is cached on the list item. The
                        // first bind builds and attaches it; later binds of that item only push
                        // the menu data again. generateList makes a new menu item on every page-1
                        // load, so each refresh builds a new nested adapter.
                        if (item.getAdapterViewContentMenu() == null) {
                            AdapterRecyclerViewContent tempAdapterViewContent =
                                    new AdapterRecyclerViewContent(getActivity(), MenuBean.class);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),5);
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
     * 获取Banner
     */
    private void getBannerData() {
        // Posts a fixed vappmenus value; on success or error the goods request follows in every
        // case.
        String url = "https://uc.appserver.example/api/scontent/article/banners";

        RequestParams params = NetParamtProvider.getRequestParams(url);
        params.addBodyParameter("vappmenus","douhua_tb_tuijian");


        MyHttpManagerMiddle.postHttpCode(params, "获取banner接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<AtiBannerBean>>() {

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<AtiBannerBean>>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, List<AtiBannerBean> listbean) {

                // Only a success code replaces mBanners. Any other code keeps the previous
                // banners, and goods still load.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mBanners = listbean;
                    loadTbGoodListData();

                } else {
                    loadTbGoodListData();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed banner request still loads goods, so the grid appears without a banner
                // row.
                loadTbGoodListData();


            }

            @Override
            public void onCancelled(String ex) {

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
     * 生成列表
     */
    private List<TbkGoodDetail> generateList(List<TbkGoodDetail> data) {
        // A null response list becomes an empty one, so the header rows are still produced.
        if (data == null) {
            data = new ArrayList<>();
        }
        // Icons and names are paired by index. Their order must match the position switch in
        // getAdapterMenuImp's click handler.
        int[] mMenuIconResids = new int[]{R.mipmap.tb_z, R.mipmap.tb_x, R.mipmap.tb_c, R.mipmap.tb_k,R.mipmap.tb_l};
        String[] mMenuNames = new String[]{"自营周边", "抖画手绘", "客服中心", "邀请好友","成为代理"};

        TbkGoodDetail menuData = new TbkGoodDetail();
        menuData.setViewtype(2);
        // Reassigned on every call; once it is non-null, the span lookup treats position 0 as a
        // full-width header.
        mMenuBeans = new ArrayList<>();
        for (int i = 0;i<mMenuIconResids.length;i++) {
            MenuBean menuBean = new MenuBean();
            menuBean.setIconResid(mMenuIconResids[i]);
            menuBean.setMenuname(mMenuNames[i]);
            mMenuBeans.add(menuBean);
        }
        menuData.setMenuData(mMenuBeans);
        // The menu is inserted at 0 first and the banner at 0 afterwards, giving the order banner,
        // menu, goods. The list passed in is modified in place.
        data.add(0,menuData);

        //有banner数据才添加banner条
        if(mBanners != null && mBanners.size() > 0){
            TbkGoodDetail bannerBean = new TbkGoodDetail();
            List<BaseModel> baseModelList = new ArrayList<>();
            // One carousel model per banner, in server order.
            for(int i=0;i<mBanners.size();i++){
                BaseModel baseModel = new BaseModel();
                baseModel.mImageUrl = mBanners.get(i).getThumburl();
                baseModel.title = mBanners.get(i).getTitle();
                // "article" links map to type 1 with linkid, and "goods" links map to type 2 with
                // goodsid. Other link types are added without setting type or bannerid.
                if("article".equals(mBanners.get(i).getLinktype())){
                    baseModel.type = 1;
                    baseModel.bannerid = mBanners.get(i).getLinkid();
                }else if("goods".equals(mBanners.get(i).getLinktype())){
                    baseModel.type = 2;
                    baseModel.bannerid = mBanners.get(i).getGoodsid();
                }
                baseModelList.add(baseModel);
            }
            bannerBean.setBannerData(baseModelList);
            // Viewtype 1 selects the banner layout and case 1 in convert.
            bannerBean.setViewtype(1);
            data.add(0,bannerBean);
        }

        return data;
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
                        holder.setImageResource(R.id.menu_icon, item.getIconResid());
                        holder.setText(R.id.menu_text, item.getMenuname());
                        holder.setClickLisenter(R.id.menu_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is the cell's index in the nested menu grid, which
                                // follows the order of mMenuNames in generateList.
                                switch (position) {
                                    case 0://自营周边
                                        Intent intent_ownmall = new Intent(getActivity(), PurchaseOwnMallHomeActivity.class);
                                        startActivity(intent_ownmall);
                                        break;

                                    case 1://抖画手绘
                                        Intent intent_shouhui = new Intent(getActivity(), ShouhuiMallActivity.class);
                                        startActivity(intent_shouhui);
                                        break;

                                    case 2://客服中心
                                        Intent intent_kefu = new Intent(getActivity(), ConnectActivity.class);
                                        startActivity(intent_kefu);
                                        break;

                                    case 3://邀请好友
                                        Intent intent_invite = new Intent(getActivity(), InviteActivity.class);
                                        startActivity(intent_invite);
                                        break;
                                    case 4://成为代理
                                        // Opens the own-mall detail page for a fixed product id.
                                        Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                                        intent.putExtra("productid", "47");
                                        startActivity(intent);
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
     * 获取商品列表
     */
    private void loadTbGoodListData() {
        String url = "https://uc.appserver.example/api/smarket/ext/tbk/tbkUatmFavoritesItemGetRequest";

        // Sends the same parameters as loadTbGoodListData2; the only difference is which pinned
        // entry supplies the favorites id.
        RequestParams params = NetParamtProvider.getRequestParams(url);
        //平台

        params.addBodyParameter("platform", "2");
        //推广位
        params.addBodyParameter("adzone_id", "YOUR_ADZONE_ID");
        params.addBodyParameter("unid", "douhua");
        //页码
        params.addBodyParameter("page_no",mPageNum+"");
        //每页数量
        params.addBodyParameter("page_size",PAGESIZE+"");

        // The request is sent only when at least two pinned entries exist, and the favorites id
        // comes from index 1. Otherwise this method does nothing.
        if (mPinMenuBeans != null && mPinMenuBeans.size() > 1) {
            //选品库ID
            params.addBodyParameter("favorites_id",mPinMenuBeans.get(1).getMenuid());

            MyHttpManagerMiddle.postHttpCode(params, "获取淘宝选品库中的商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<TbkGoodInfoBean>() {

                @Override
                public Type getType() {
                    return new TypeToken<ResponseMessage<TbkGoodInfoBean>>() {
                    }.getType();
                }

                @Override
                public void onSuccess(String code, String msg, TbkGoodInfoBean listbean) {
                    // The wait dialog and both indicators are cleared before the response code is
                    // checked, so they stop whatever the outcome.
                    dismissWaitDialog();
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                    if (getResources().getString(R.string.success_code).equals(code)) {
                        // A null or empty result on a later page steps the page back so the next
                        // load asks for it again. On page 1 nothing changes and the current list
                        // stays.
                        if (listbean == null || listbean.getTbkResponse().getResults().getUatm_tbk_item().size() == 0) {
                            if (mPageNum > START_PAGE_NUM) {
                                mPageNum--;
                            } else if (mPageNum == START_PAGE_NUM) {

                            }

                        } else {
                            // Page 1 replaces the whole list, headers included, through
                            // generateList; later pages append. Either way, the second favorites
                            // request then runs for the same page number.
                            if (mPageNum == START_PAGE_NUM) {
                                if(listbean.getTbkResponse()!=null&&
                                        listbean.getTbkResponse().getResults()!=null&&
                                        listbean.getTbkResponse().getResults().getUatm_tbk_item()!=null&&
                                        listbean.getTbkResponse().getResults().getUatm_tbk_item().size()>0){
                                    //更新数据
                                    mAdapterViewContent.updateDataFromServer(generateList(listbean.getTbkResponse().getResults().getUatm_tbk_item()));
                                }
                                //第二个菜单加载
                                loadTbGoodListData2();
                            } else {
                                if(listbean.getTbkResponse()!=null&&
                                        listbean.getTbkResponse().getResults()!=null&&
                                        listbean.getTbkResponse().getResults().getUatm_tbk_item()!=null&&
                                        listbean.getTbkResponse().getResults().getUatm_tbk_item().size()>0){
                                    //更新数据
                                    mAdapterViewContent.getBaseAdapter().addAll(listbean.getTbkResponse().getResults().getUatm_tbk_item());
                                }
                                //第二个菜单加载
                                loadTbGoodListData2();
                            }

                        }
                    }
                }


                @Override
                public void onError(Throwable ex) {
                    dismissWaitDialog();
                    if (refresh_layout.isRefreshing()) {
                        // Example: on page 3 a refresh sets mPageNum to 1 and lastTageNum to 3. If
                        // it fails, the page goes back to 3, so the next load asks for page 4.
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    if (refresh_layout.isLoading()) {
                        // A failed load-more undoes the increment made in onLoad.
                        mPageNum--;
                        refresh_layout.setLoading(false);
                    }
                    // Both indicators are cleared whatever their earlier state.
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);

                }


                @Override
                public void onCancelled(String ex) {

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

    }

    /**
     * 获取商品列表
     */
    private void loadTbGoodListData2() {
        String url = "https://uc.appserver.example/api/smarket/ext/tbk/tbkUatmFavoritesItemGetRequest";

        RequestParams params = NetParamtProvider.getRequestParams(url);
        //平台

        params.addBodyParameter("platform", "2");
        //推广位
        params.addBodyParameter("adzone_id", "YOUR_ADZONE_ID");
        params.addBodyParameter("unid", "douhua");
        //页码
        params.addBodyParameter("page_no",mPageNum+"");
        //每页数量
        params.addBodyParameter("page_size",PAGESIZE+"");

        // Needs at least three pinned entries; the favorites id comes from index 2.
        if (mPinMenuBeans != null && mPinMenuBeans.size() > 2) {
            //选品库ID
            params.addBodyParameter("favorites_id",mPinMenuBeans.get(2).getMenuid());

            MyHttpManagerMiddle.postHttpCode(params, "获取淘宝选品库中的商品列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<TbkGoodInfoBean>() {

                @Override
                public Type getType() {
                    return new TypeToken<ResponseMessage<TbkGoodInfoBean>>() {
                    }.getType();
                }

                @Override
                public void onSuccess(String code, String msg, TbkGoodInfoBean listbean) {

                    // Results are appended after whatever the first request placed in the grid.
                    // Failures, non-success codes and empty results are ignored here, so neither
                    // the indicators nor the page number change.
                    if (getResources().getString(R.string.success_code).equals(code)) {
                        if(listbean!=null&&listbean.getTbkResponse()!=null&&
                        listbean.getTbkResponse().getResults()!=null&&
                        listbean.getTbkResponse().getResults().getUatm_tbk_item()!=null&&
                        listbean.getTbkResponse().getResults().getUatm_tbk_item().size()>0){
                            // Adds to the list returned by getList and then calls
                            // notifyDataSetChanged so the grid redraws with the extra cells.
                            List<TbkGoodDetail> goods = mAdapterViewContent.getBaseAdapter().getList();
                            goods.addAll(listbean.getTbkResponse().getResults().getUatm_tbk_item());
                            mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                        }
                    }
                }


                @Override
                public void onError(Throwable ex) {

                }


                @Override
                public void onCancelled(String ex) {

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

    }

    /**
     * 富文本
     */
    private SpannableString getSpannerString(String text) {
        SpannableString spanableInfo = new SpannableString(text);
        // Styles characters 0 and 1, which is the two-character prefix that convert adds. Text
        // shorter than two characters would make setSpan throw.
        spanableInfo.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#ff818c"),
                Color.parseColor("#ffffff")), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanableInfo;
    }

    /**
     * 弹出分享框
     */
    private void shareDialog() {
        // Built on first use, with its listener attached once, and then reused.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog();
            mShareDialog
                    .setOnItemClickListener(new ShareDialog.OnItemClickListener() {
                        @Override
                        public void onWXClick() {
                            // The WeChat session and WeChat circle shares differ only in the last
                            // argument, and both link to a fixed app-store page.
                            SystemShareUtils.shareWXWebPage(getActivity(),
                                    "https://sj.qq.com/myapp/detail.htm?apkName=com.lanlavel.douhua",
                                    getString(R.string.myapp_name),
                                    getResources().getString(R.string.share_txt_default),
                                    null,
                                    R.mipmap.ic_launcher, null, SystemShareUtils.WX_SESSION);
                        }

                        @Override
                        public void onWXCircleClick() {
                            SystemShareUtils.shareWXWebPage(getActivity(),
                                    "https://sj.qq.com/myapp/detail.htm?apkName=com.lanlavel.douhua",
                                    getString(R.string.myapp_name),
                                    getResources().getString(R.string.share_txt_default),
                                    null,
                                    R.mipmap.ic_launcher, null, SystemShareUtils.WX_CIRCLE);
                        }

                        @Override
                        public void onQQClick() {
                            // QQ and Qzone use shareUrl with a fixed thumbnail image. The last
                            // argument is 0 here and 1 in onQzoneClick.
                            SystemShareUtils.shareToQQ(getActivity(),
                                    shareUrl,
                                    getString(R.string.myapp_name),
                                    getResources().getString(R.string.share_txt_default),
                                    "http://img.appserver.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png",
                                    null, 0);
                        }

                        @Override
                        public void onQzoneClick() {
                            SystemShareUtils.shareToQQ(getActivity(),
                                    shareUrl,
                                    getString(R.string.myapp_name),
                                    getResources().getString(R.string.share_txt_default),
                                    "http://img.appserver.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png",
                                    null, 1);
                        }

                        @Override
                        public void onDouyinClick() {

                        }


                    });

        }

        try {
            // A dialog that is already added is removed in a transaction and then shown again.
            // Showing after the state is saved throws an IllegalStateException, which the catch
            // logs.
            if (!mShareDialog.isAdded()) {
                mShareDialog.show(getChildFragmentManager(), "ShareDialog");

            } else {
                getChildFragmentManager().beginTransaction().remove(mShareDialog).commit();
                mShareDialog.show(getChildFragmentManager(), "ShareDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

}
