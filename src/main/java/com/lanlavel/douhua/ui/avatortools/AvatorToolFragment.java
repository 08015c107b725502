/*
 * Shows the tool tab: a banner carousel loaded from the server, and two five-column icon grids
 * built from local arrays, one listing tool screens and one with a single earning entry. Setup
 * runs through the TempSupportFragment hooks. findViews must bind the views before init builds the
 * grids and before setListeners wires the cartoon button. operationUI posts the banner request,
 * and its callback passes either the list or null to initBanner. initBanner converts the entries
 * to FlashView models, sizes the banner from the first image, and then either fills it or hides
 * it. Grid taps are routed by item position, to activities for the tool grid and to a WeChat mini
 * program for the earning grid.
 */
package com.lanlavel.douhua.ui.avatortools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.AtiBannerBean;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.ui.avatortools.CartoonFace.CartoonFaceHomeActivity;
import com.lanlavel.douhua.ui.avatortools.Handwriting.HandwritingActivity;
import com.lanlavel.douhua.ui.modul2.DouhuaCircleDetailActivityV1;
import com.lanlavel.douhua.ui.modul2.avator.AvatorHomeActivity;
import com.lanlavel.douhua.ui.modul2.qzonsign.QzonSignActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.show.ShowActivity;
import com.lanlavel.douhua.ui.wallpaper.MoreWallpaperActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.ixrorel.middleware.view.MyImageView.RoundImageView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * The views are set by findViews and the two grid adapter contents by init; mBanners holds the
 * last non-empty banner list the server returned.
 */
public class AvatorToolFragment extends TempSupportFragment {
    private FlashView banner_view;
    private RecyclerView id_type_recycler;
    private RecyclerView id_makemoney_recycler;
    private RoundImageView cartoon_bt;
    private AdapterRecyclerViewContent mAdapterViewContentSingle;
    private AdapterRecyclerViewContent mAdapterViewContentmakemoney;

    private List<AtiBannerBean> mBanners;
    /**
     * Created on the first tap of the earning grid's first item and reused for later taps.
     */
    private IWXAPI mWXapi;

    @Override
    protected void init() {
        // Reads id_type_recycler and id_makemoney_recycler, so findViews must have run before
        // this.
        initSingleRecyclerViewContent();

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_avatortool,container,false);
        return view;
    }

    @Override
    protected void setListeners() {
        // The cartoon button opens the same screen as the first item of the tool grid.
        cartoon_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CartoonFaceHomeActivity.class));
            }
        });

    }

    @Override
    protected void operationUI() {
        // Only starts the request; the banner is filled or hidden later, in the callback.
        getBannerFromServer();
    }

    @Override
    protected void findViews(View v) {
        banner_view = v.findViewById(R.id.banner_view);
        id_type_recycler = v.findViewById(R.id.id_type_recycler);
        id_makemoney_recycler = v.findViewById(R.id.id_makemoney_recycler);
        cartoon_bt = v.findViewById(R.id.cartoon_bt);
    }

    @Override
    protected void findExtras(Bundle arguments) {
    }

    @Override
    protected void clearMemory() {

    }


    private void getBannerFromServer() {
        // Posts to the banners endpoint with vappmenus set to the tool-tab banner key.
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/banners");
        params.addBodyParameter("vappmenus", "douhua_tool_banner");

        MyHttpManagerMiddle.postHttpCode(params, "获取banner图接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<AtiBannerBean>>() {
            @Override
            public void onSuccess(String code, String msg, List<AtiBannerBean> listbean) {
                // Success means the returned code equals the app's success_code string. A failing
                // code, an empty list and a network error all end in initBanner(null), which hides
                // the banner.
                if (getResources().getString(R.string.success_code).equals(code)) {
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
            public void onError(Throwable ex) {
                initBanner(null);

            }

            // Cancellation leaves the banner view as it was.
            @Override
            public void onCancelled(String ex) {

            }


            // Describes the expected reply as a ResponseMessage wrapping a list of AtiBannerBean;
            // the generic type is captured through an anonymous TypeToken subclass because it is
            // erased at runtime.
            @Override
            public Type getType() {
                Type type = new TypeToken<ResponseMessage<List<AtiBannerBean>>>() {
                }.getType();
                return type;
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
     * Builds one FlashView model per server banner, in the same order, so a click position indexes
     * both lists alike.
     */
    private void initBanner(final List<AtiBannerBean> bannerBeanList) {


        if (bannerBeanList != null && bannerBeanList.size() > 0) {
            // Declared final so the click listener below can read it.
            final List<BaseModel> baseModels = new ArrayList<>();
            for (int i = 0; i < bannerBeanList.size(); i++) {
                BaseModel baseModel = new BaseModel();
                baseModel.mImageUrl = bannerBeanList.get(i).getThumburl();
                baseModel.title = bannerBeanList.get(i).getTitle();
                // Only two link types are mapped: article sets type 1 with the link id, and goods
                // sets type 2 with the goods id. Any other link type leaves type and bannerid
                // unassigned here, and the click handler acts only on 1 and 2.
                if ("article".equals(bannerBeanList.get(i).getLinktype())) {
                    baseModel.type = 1;
                    baseModel.bannerid = bannerBeanList.get(i).getLinkid();
                } else if ("goods".equals(bannerBeanList.get(i).getLinktype())) {
                    baseModel.type = 2;
                    baseModel.bannerid = bannerBeanList.get(i).getGoodsid();
                }

                baseModels.add(baseModel);


            }
            // The banner height comes from the first image only and keeps its aspect ratio across
            // the full screen width. For example, a 750 by 300 image on a 1080-pixel screen gives
            // 300 * 1080 / 750 = 432. Multiplying before dividing keeps int precision, and the
            // cast below needs banner_view's layout params to be LinearLayout params.
            Glide.with(getContext()).asBitmap().load(baseModels.get(0).mImageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    int height = resource.getHeight() * DeviceUtil.getScreenWidth(banner_view.getContext()) / resource.getWidth();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                    params.height = height;
                    banner_view.setLayoutParams(params);
                }
            });
            // The data and the click listener are set only the first time, so a later call does
            // not replace them, and the listener keeps indexing the baseModels list from that
            // first call.
            if(!banner_view.isHasData()) {
                banner_view.setData(baseModels);
                banner_view.setmOnItemClickListener(new FlashView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, BaseModel baseModel) {
                        // Logs an analytics event named after the banner title before navigating.
                        MobclickAgent.onEvent(getActivity(), baseModels.get(position).title);

                        if (baseModels.get(position).type == 1) {
                            Intent intent = new Intent(getActivity(), DouhuaCircleDetailActivityV1.class);
                            intent.putExtra("articleid", baseModels.get(position).bannerid);
                            startActivity(intent);
                        } else if(baseModels.get(position).type==2){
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


    /**
     * Parallel arrays: each name labels the icon at the same index, so both must stay the same
     * length. Their order sets click positions 0 to 6 in getAdapterImpSingle, so reordering them
     * means reordering that switch.
     */
    private int[] mMenuIconResids = new int[]{R.mipmap.t1, R.mipmap.t2, R.mipmap.t3, R.mipmap.t4, R.mipmap.t5, R.mipmap.t6, R.mipmap.t7};
    private String[] mMenuNames = new String[]{"漫画脸", "涂鸦画板", "免费头像", "图片滤镜", "壁纸", "网名", "画展"};

    /**
     * The earning grid has one entry, and its position 0 is the only one its click handler acts
     * on.
     */
    private int[] mMakeMoneyMenuids = new int[]{R.mipmap.tt1};
    private String[] mMakeMoneyMenuNames = new String[]{"短视频变现"};

    /**
     * Builds both grids from the local arrays rather than from a request. Each grid gets its own
     * adapter content object, a five-column GridLayoutManager and the item bindings from its
     * matching getAdapterImp method, then receives its list.
     */
    private void initSingleRecyclerViewContent() {
        List<MenuBean> menuMoneyBeans = new ArrayList<>();
        // The loop is bounded by the icon array, so a names array shorter than it would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mMakeMoneyMenuids.length; i++) {
            MenuBean menuBean = new MenuBean();
            menuBean.setMenuname(mMakeMoneyMenuNames[i]);
            menuBean.setIconResid(mMakeMoneyMenuids[i]);
            menuMoneyBeans.add(menuBean);

        }
        mAdapterViewContentmakemoney = new AdapterRecyclerViewContent<MenuBean>(
                getActivity(), MenuBean.class);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), 5);
        id_makemoney_recycler.setLayoutManager(gridLayoutManager1);
        id_makemoney_recycler.setAdapter(mAdapterViewContentmakemoney
                .getBaseAdapter(getAdapterImpMakeMoney()));
        mAdapterViewContentmakemoney.updateDataFromServer(menuMoneyBeans);

        List<MenuBean> menuBeans = new ArrayList<>();
        for (int i = 0; i < mMenuIconResids.length; i++) {
            MenuBean menuBean = new MenuBean();
            menuBean.setMenuname(mMenuNames[i]);
            menuBean.setIconResid(mMenuIconResids[i]);
            menuBeans.add(menuBean);

        }
        mAdapterViewContentSingle = new AdapterRecyclerViewContent<MenuBean>(
                getActivity(), MenuBean.class);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        id_type_recycler.setLayoutManager(gridLayoutManager);
        id_type_recycler.setAdapter(mAdapterViewContentSingle
                .getBaseAdapter(getAdapterImpSingle()));
        mAdapterViewContentSingle.updateDataFromServer(menuBeans);
    }

    /**
     * getBaseItemResource lists one layout, and convert fills views only for view type 0.
     */
    private MultiRecyclerViewQuickAdapterImp<MenuBean> getAdapterImpMakeMoney() {
        return new MultiRecyclerViewQuickAdapterImp<MenuBean>() {
            @Override
            public int[] getBaseItemResource() {
                int base[] = {
                        R.layout.avatortool_menu_item
                };

                return base;
            }

            @Override
            public void convert(MultiRecyclerViewHolder helper, final MenuBean item, final int position, int ViewType) {
                switch (ViewType) {
                    case 0:
                        helper.setImageResource(R.id.menu_icon, item.getIconResid());
                        helper.setText(R.id.menu_text, item.getMenuname());
                        helper.setClickLisenter(R.id.menu_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                // Position 0 opens the release build of a WeChat mini program
                                // through the app's WeChat id; taps on any other position do
                                // nothing.
                                switch (position) {
                                    case 0:
                                        if (mWXapi == null) {
                                            mWXapi = WXAPIFactory.createWXAPI(getContext(), ConstantsMiddle.WX_APPID);
                                        }
                                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
                                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                                        mWXapi.sendReq(req);
                                        break;
                                }
                            }
                        });

                        break;


                    default:
                        break;
                }
            }
        };
    }


    private MultiRecyclerViewQuickAdapterImp<MenuBean> getAdapterImpSingle() {
        return new MultiRecyclerViewQuickAdapterImp<MenuBean>() {
            @Override
            public int[] getBaseItemResource() {
                int base[] = {
                        R.layout.avatortool_menu_item
                };

                return base;
            }

            @Override
            public void convert(MultiRecyclerViewHolder helper, final MenuBean item, final int position, int ViewType) {
                switch (ViewType) {
                    case 0:
                        helper.setImageResource(R.id.menu_icon, item.getIconResid());
                        helper.setText(R.id.menu_text, item.getMenuname());
                        helper.setClickLisenter(R.id.menu_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                // The position is captured when the item is bound, and it picks
                                // the screen in the same order as mMenuNames; positions above 6
                                // match no case and open nothing.
                                switch (position) {
                                    case 0:
                                        startActivity(new Intent(getActivity(), CartoonFaceHomeActivity.class));
                                        break;
                                    case 1:
                                        startActivity(new Intent(getActivity(), HandwritingActivity.class));
                                        break;
                                    case 2:
                                        startActivity(new Intent(getActivity(), AvatorHomeActivity.class));
                                        break;
                                    case 3:
                                        startActivity(new Intent(getActivity(), PicFilterActivity.class));
                                        break;
                                    case 4:
                                        startActivity(new Intent(getActivity(), MoreWallpaperActivity.class));
                                        break;
                                    case 5:
                                        startActivity(new Intent(getActivity(), QzonSignActivity.class));
                                        break;
                                    case 6:
                                        startActivity(new Intent(getActivity(), ShowActivity.class));
                                        break;

                                }
                            }
                        });

                        break;


                    default:
                        break;
                }
            }
        };
    }


}
