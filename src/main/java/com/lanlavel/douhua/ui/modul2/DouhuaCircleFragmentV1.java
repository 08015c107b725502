package com.lanlavel.douhua.ui.modul2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.douhuaquan.AtiBannerBean;
import com.lanlavel.douhua.net.bean.douhuaquan.DesignerBean;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.net.bean.home.TagBean;
import com.lanlavel.douhua.net.bean.mine.task.TaskBean;
import com.lanlavel.douhua.net.bean.mine.task.TaskResponseBean;
import com.lanlavel.douhua.ui.avatortools.CartoonFace.CartoonFaceHomeActivity;
import com.lanlavel.douhua.ui.avatortools.Handwriting.HandwritingActivity;
import com.lanlavel.douhua.ui.avatortools.PicFilterActivity;
import com.lanlavel.douhua.ui.huomanhua.HuomanhuaActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.Dingyue.DingyueActivity;
import com.lanlavel.douhua.ui.modul2.avator.AvatorHomeActivity;
import com.lanlavel.douhua.ui.modul2.qzonsign.QzonSignActivity;
import com.lanlavel.douhua.ui.modul2.theme.MoreHotThemeActivity;
import com.lanlavel.douhua.ui.modul2.theme.ThemeDetailActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.videoplayer.VideoPlayerListActivity;
import com.lanlavel.douhua.ui.wallpaper.MoreWallpaperActivity;
import com.lanlavel.douhua.view.golddropview.FlakeView;
import com.lanlavel.douhua.view.videoplayer.ListJzvdStd;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

public class DouhuaCircleFragmentV1 extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, NativeExpressAD.NativeExpressADListener,View.OnClickListener {

    private String mPMenuid = "220";
    private XRecyclerView id_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private final int PAGESIZE = 6;
    private final int START_PAGE_NUM = 0;
    private int mPageNum = 0;
    private int lastTageNum = 0;
    private AdapterRecyclerViewContent mAdapterViewContent;
    private FlakeView flakeView;//金币下落的view
    private PopupWindow pop;//弹窗容器
    private List<TagBean> mTagBean;
    private List<AtiBannerBean> mBanners;
    private List<DesignerBean> mDesigners;
    private TextView redpacket_bt;

    private int[] mMenuIconResids = {R.mipmap.d8_icon, R.mipmap.d7_icon, R.mipmap.d1_icon, R.mipmap.d0_icon, R.mipmap.d9_icon, R.mipmap.d6_icon, R.mipmap.d3_icon, R.mipmap.d10_icon};
    private String[] mMenuNames = {"AI漫画脸", "涂鸦画板", "免费头像", "图片滤镜", "壁纸", "网名", "活漫画", "订阅"};

    Random random = new Random();

    @Override
    protected void init() {
        mAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), HomeListBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);

    }

    /**
     * 获取layout的布局
     *
     * @param inflater
     * @param container
     * @return
     */
    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_douhua_circle, container, false);
        return view;
    }

    @Override
    protected void setListeners() {
        redpacket_bt.setOnClickListener(this);
    }

    /**
     * findview之后的操作
     */
    @Override
    protected void operationUI() {
        showWaitProgressDialog(true);
        EventBus.getDefault().register(this);//注册事件总线
        getBannerData();//请求数据列表

        if (!OnlineConfigUtil.checkModeVersion()) {
            loadTaskData();
        }else{
            redpacket_bt.setVisibility(View.GONE);
        }
        intiTTad();
        initNativeExpressAD();//初始化广告
    }

    @Override
    protected void findViews(View parentView) {
        id_recycler = (XRecyclerView) parentView.findViewById(R.id.id_recycler);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) parentView.findViewById(R.id.refresh_layout);
        redpacket_bt = (TextView) parentView.findViewById(R.id.redpacket_bt);
    }

    @Override
    protected void findExtras(Bundle parentBundle) {

    }

    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);//注销该事件处理类
    }

    /**
     * 入口动画
     */
    private  void initRedPackage(){
        TranslateAnimation animation = new TranslateAnimation(0, -5, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(100);
        animation.setRepeatCount(Animation.INFINITE);//动画的重复次数
        animation.setRepeatMode(Animation.REVERSE);//设置反方向执行
        redpacket_bt.startAnimation(animation);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            getBannerData();//请求数据列表
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoad() {
        if (checkNetwork()) {
            mPageNum++;
            loadData();//请求数据列表
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    /**
     * 加载服务端数据
     */
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.appserver.example/api/scontent/article/pushlist");//请求url的拼接
        params.addBodyParameter("menuid", "220001");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        //类型中使用的Type，使用Gson，post请求，默认声明请求错误
        MyHttpManagerMiddle.postHttpCode(params, "获取抖画圈动态列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();//关闭等待窗口
                if (refresh_layout != null) {
                    if (refresh_layout.isRefreshing()) {
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    if (refresh_layout.isLoading()) {
                        mPageNum = mPageNum - 1;
                        refresh_layout.setLoading(false);
                    }
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<HomeListBean>>>() {
                }.getType();//泛型约束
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
            public void onSuccess(String code, String msg, final List<HomeListBean> srclistBeans) {
                if (refresh_layout != null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (srclistBeans == null || srclistBeans.size() == 0) {
                        dismissWaitDialog();//关闭等待窗口
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum = mPageNum - 1;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }
                    } else {
                        getDesignerTag(srclistBeans);//请求设计师接口
                    }
                } else {
                    dismissWaitDialog();//关闭等待窗口
                    MyToast.makeMyText(getActivity(), msg);
                }

            }
        });
    }

    /**
     * 判断是否为设计师
     */
    private void getDesignerTag(final List<HomeListBean> srclistBeans) {
        String userids = "";
        for (int i = 0; i < srclistBeans.size(); i++) {
            if (i == srclistBeans.size() - 1) {
                userids = userids + srclistBeans.get(i).getCreator();
            } else {
                userids = userids + srclistBeans.get(i).getCreator() + ",";
            }
        }
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.appserver.example/api/smarket/point/designerlistbyusers");//请求url的拼接
        params.addBodyParameter("userids", userids);
        //类型中使用的Type，使用Gson，post请求，默认声明请求错误
        MyHttpManagerMiddle.postHttpCode(params, "获取设计师标签列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DesignerBean>>() {

            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();//关闭等待窗口
                if (refresh_layout != null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                if (mPageNum == START_PAGE_NUM) {//下拉刷新
                    mAdapterViewContent.updateDataFromServer(generateAllList(generateData(srclistBeans)));
                } else {//上拉加载
                    mAdapterViewContent.getBaseAdapter().addAll(generateData(srclistBeans));
                }
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<DesignerBean>>>() {
                }.getType();//泛型约束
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
            public void onSuccess(String code, String msg, final List<DesignerBean> listbean) {
                dismissWaitDialog();//关闭等待窗口
                if (refresh_layout != null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if (listbean != null && listbean.size() == 0) {

                    } else {
                        if (mPageNum == START_PAGE_NUM) {//下拉刷新
                            for (int i = 0; i < listbean.size(); i++) {//对设计师进行标签化
                                if (listbean.get(i) != null) {
                                    srclistBeans.get(i).setIsDesigner(1);
                                } else {
                                    srclistBeans.get(i).setIsDesigner(0);
                                }
                            }
                            mAdapterViewContent.updateDataFromServer(generateAllList(generateData(srclistBeans)));//添加到适配器中进行展示;
                        } else {//上拉加载
                            for (int i = 0; i < listbean.size(); i++) {//对设计师进行标签化
                                if (listbean.get(i) != null) {
                                    srclistBeans.get(i).setIsDesigner(1);
                                } else {
                                    srclistBeans.get(i).setIsDesigner(0);
                                }
                            }
                            mAdapterViewContent.getBaseAdapter().addAll(generateData(srclistBeans));
                        }
                    }
                } else {
                    MyToast.makeMyText(getActivity(), msg);
                }

            }
        });
    }

    /**
     * 获取Banner列表
     */
    private void getBannerData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.appserver.example/api/scontent/article/banners");//请求url的拼接
        params.addBodyParameter("vappmenus", "douhua_douhuaquan_home");
        //类型中使用的Type，使用Gson，post请求，默认声明请求错误
        MyHttpManagerMiddle.postHttpCode(params, "获取banner接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<AtiBannerBean>>() {

            @Override
            public void onError(Throwable ex) {
                getDesignerData();//获取设计师列表
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<AtiBannerBean>>>() {
                }.getType();//泛型约束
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
            public void onSuccess(String code, String msg, final List<AtiBannerBean> listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mBanners = listbean;
                    getDesignerData();//获取设计师列表
                } else {//返回错误代码继而请求
                    getDesignerData();//获取设计师列表
                }
            }
        });
    }

    /**
     * 获取设计师列表
     */
    private void getDesignerData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.appserver.example/api/smarket/goods/designerlist");//请求url的拼接
        params.addBodyParameter("pageIndex", "0");
        params.addBodyParameter("pageSize", "8");
        //类型中使用的Type，使用Gson，post请求，默认声明请求错误
        MyHttpManagerMiddle.postHttpCode(params, "获取推荐设计师接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<DesignerBean>>() {

            @Override
            public void onError(Throwable ex) {
                loadData();
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<DesignerBean>>>() {
                }.getType();//泛型约束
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
            public void onSuccess(String code, String msg, final List<DesignerBean> listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mDesigners = listbean;
                    getHotThemeData();
                } else {
                    getHotThemeData();
                }
            }
        });
    }

    /**
     * 获取热门主题列表
     */
    private void getHotThemeData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.appserver.example/api/scontent/article/taghotlist");//请求url的拼接
        params.addBodyParameter("menuid", mPMenuid);
        params.addBodyParameter("pageIndex", "0");
        params.addBodyParameter("pageSize", "6");
        //类型中使用的Type，使用Gson，post请求，默认声明请求错误
        MyHttpManagerMiddle.postHttpCode(params, "获取热门推荐标签接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<TagBean>>() {

            @Override
            public void onError(Throwable ex) {
                loadData();
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<TagBean>>>() {
                }.getType();//泛型约束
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
            public void onSuccess(String code, String msg, final List<TagBean> listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mTagBean = listbean;
                    loadData();
                } else {//返回错误代码继而请求
                    loadData();
                }
            }
        });
    }

    /**
     * 设置适配器
     *
     * @return
     */
    private MultiRecyclerViewQuickAdapterImp<HomeListBean> getAdapterImp() {

        return new MultiRecyclerViewQuickAdapterImp<HomeListBean>() {

            @Override
            public int[] getBaseItemResource() {
                int resArray[] = new int[]{
                        R.layout.circle_onepic_item,
                        R.layout.circle_manypics_item,
                        R.layout.circle_video_item,
                        R.layout.item_express_ad,
                        R.layout.douhuaquan_banner_item,
                        R.layout.douhuaquan_designer_item,
                        R.layout.douhuaquan_menu_item,
                        R.layout.douhuaquan_hottheme_item,
                        R.layout.item_express_ad
                };
                return resArray;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final HomeListBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        try {
                            setBaseData(holder, item);
                            final ImageView thumb = holder.getView(R.id.thumb_img);
                            // The row remembers the item it shows now, so a picture arriving after
                            // the row was reused for another item is dropped.
                            thumb.setTag(R.id.thumb_img, item);
                            Glide.with(getActivity())
                                    .asBitmap()
                                    .load(item.getImgsources().get(0).getUrl())
                                    .into(new SimpleTarget<Bitmap>() {
                                              @Override
                                              public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                  if (thumb.getTag(R.id.thumb_img) != item) return;
                                                  float bitW = bitmap.getWidth();//原始宽高
                                                  float bitH = bitmap.getHeight();//原始宽高

                                                  float imageviewW = thumb.getWidth(); //控件imageview弄得宽高
                                                  float imageviewH = (imageviewW * bitH) / bitW;
                                                  if (imageviewH != thumb.getHeight()) {//当前view的高度和求取的高度不相等
                                                      float vMaxH = imageviewW * 1.2f;
                                                      if (imageviewH > vMaxH) {//当求取的高度大于最大高度时取最大
                                                          imageviewH = vMaxH;
                                                      }
                                                      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumb.getLayoutParams();
                                                      params.height = (int) imageviewH;
                                                      thumb.setLayoutParams(params);
                                                  }
                                                  thumb.setImageBitmap(bitmap);
                                              }
                                          }

                                    );
                            holder.setClickLisenter(R.id.thumb_img, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    jumpToImgZoomActivity(0, item.getImgsources(), item);
                                }
                            });
                        } catch (Exception e) {
                            Log.e("错误", "错误：" + e.getMessage());
                        }
                        break;
                    case 1:
                        setBaseData(holder, item);
                        final MyGridView tuijian_gd = holder.getView(R.id.pics_gd);
                        if (item.getAdapterGridViewContent() == null) {
                            AdapterViewContent adapterGridViewContent = new AdapterViewContent<>(getContext(), PicGridBean.class);
                            tuijian_gd.setAdapter(adapterGridViewContent.getBaseAdapter(getAdapterGridImp()));
                            List<PicGridBean> superpics = item.getImgsources();
                            if (superpics != null) {
                                for (int i = 0; i < superpics.size(); i++) {
                                    superpics.get(i).setPos(position);//设置model所在的adatper的位置
                                }
                            }
                            adapterGridViewContent.updateDataFromServer(superpics);
                            item.setAdapterGridViewContent(adapterGridViewContent);
                        } else {
                            tuijian_gd.setAdapter(item.getAdapterGridViewContent().getBaseAdapter(getAdapterGridImp()));
                            item.getAdapterGridViewContent().updateDataFromServer(item.getImgsources());//添加到适配器中进行展示;
                        }
                        break;
                    case 2:
                        try {
                            setBaseData(holder, item);
                            final ListJzvdStd player = (ListJzvdStd) holder.getView(R.id.jz_video);
                            // As for the picture row: a frame for an item the row no longer shows
                            // is dropped.
                            player.setTag(R.id.jz_video, item);
                            Glide.with(getActivity())
                                    .asBitmap()
                                    .load(item.getVideosources().getUrl())
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            if (player.getTag(R.id.jz_video) != item) return;
                                            float bitW = bitmap.getWidth();//原始宽高
                                            float bitH = bitmap.getHeight();//原始宽高

                                            float imageviewW = player.getWidth(); //控件imageview弄得宽高
                                            float imageviewH = (imageviewW * bitH) / bitW;
                                            if (imageviewH != player.getHeight()) {//当前view的高度和求取的高度不相等
                                                float vMaxH = imageviewW * 1.2f;
                                                if (imageviewH > vMaxH) {//当求取的高度大于最大高度时取最大
                                                    imageviewH = vMaxH;
                                                }
                                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) player.getLayoutParams();
                                                params.height = (int) imageviewH;
                                                player.setLayoutParams(params);
                                            }
                                        }
                                    });
                            Glide.with(getContext()).load(item.getVideosources().getUrl()).into(player.thumbImageView);
                            player.setUp(
                                    item.getVideosources().getUrl()
                                    , "", Jzvd.SCREEN_WINDOW_LIST);
                            player.setOnFullScreenListner(new ListJzvdStd.OnFullScreenListner() {
                                @Override
                                public void onFullScreen() {
                                    Intent intent = new Intent(getActivity(), VideoPlayerListActivity.class);
                                    intent.putExtra("videoUrl", item.getVideosources().getUrl());
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                        }
                        break;
                    case 3:
                        try {
                            if (mNativeExpressADView != null) {
                                FrameLayout express_ad_container = holder.getView(R.id.express_ad_container);
                                if (mNativeExpressADView.getParent() == null) {
                                    express_ad_container.removeView(mNativeExpressADView);
                                    express_ad_container.addView(mNativeExpressADView);
                                    mNativeExpressADView.render();
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 4:
                        try {
                            holder.setVisible(R.id.banner_view, true);
                            final FlashView banner_view = (FlashView) holder.getView(R.id.banner_view);
                            Glide.with(getContext()).asBitmap()
                                    .load(item.getBannerData().get(0).mImageUrl)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            int height = (resource.getHeight() * DeviceUtil.getScreenWidth(getActivity())) / resource.getWidth();
                                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner_view.getLayoutParams();
                                            params.height = height;
                                            banner_view.setLayoutParams(params);
                                        }
                                    });
                            if (!banner_view.isHasData()) {
                                banner_view.setData(item.getBannerData());
                                banner_view.setmOnItemClickListener(new FlashView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, BaseModel bannerInfo) {
                                        if (item.getBannerData() != null) {
                                            MobclickAgent.onEvent(getActivity(), item.getBannerData().get(position).title);
                                        }
                                        if (item.getBannerData().get(position).type == 1) {//1为文章2为商品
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
                    case 5:
                        try {
                            final RecyclerView designer_recycler = holder.getView(R.id.designer_recycler);
                            if (item.getAdapterViewContentDesigner() == null) {
                                AdapterRecyclerViewContent tempAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), DesignerBean.class);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                designer_recycler.setLayoutManager(linearLayoutManager);//设置为水平方向
                                designer_recycler.setAdapter(tempAdapterViewContent.getBaseAdapter(getAdapterDesignerImp()));
                                tempAdapterViewContent.updateDataFromServer(item.getDesignerData());//添加到适配器中进行展示;
                                item.setAdapterViewContentDesigner(tempAdapterViewContent);
                            } else {
                                item.getAdapterViewContentDesigner().updateDataFromServer(item.getDesignerData());
                            }
                            holder.setClickLisenter(R.id.more_rl, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), MoreDesignerActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {
                            Log.e("首页banner渲染", e.toString());
                        }
                        break;
                    case 6:
                        RecyclerView menu_recycler = holder.getView(R.id.menu_recycler);
                        if (item.getAdapterViewContentMenu() == null) {
                            AdapterRecyclerViewContent tempAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), MenuBean.class);
                            GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 5);
                            menu_recycler.setLayoutManager(linearLayoutManager);//每行5列
                            menu_recycler.setAdapter(tempAdapterViewContent.getBaseAdapter(getAdapterMenuImp()));
                            tempAdapterViewContent.updateDataFromServer(item.getMenuData());//添加到适配器中进行展示;
                            item.setAdapterViewContentMenu(tempAdapterViewContent);
                        } else {
                            item.getAdapterViewContentMenu().updateDataFromServer(item.getMenuData());
                        }
                        break;
                    case 7:
                        try {
                            final RecyclerView designer_recycler = holder.getView(R.id.hottag_recycler);
                            if (item.getAdapterViewContentDesigner() == null) {
                                AdapterRecyclerViewContent tempAdapterViewContent = new AdapterRecyclerViewContent<>(getActivity(), DesignerBean.class);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                designer_recycler.setLayoutManager(linearLayoutManager);//设置为水平方向
                                designer_recycler.setAdapter(tempAdapterViewContent.getBaseAdapter(getAdapterHotTagImp()));
                                tempAdapterViewContent.updateDataFromServer(item.getTagBeanList());//添加到适配器中进行展示;
                                item.setAdapterViewContentDesigner(tempAdapterViewContent);
                            } else {
                                item.getAdapterViewContentDesigner().updateDataFromServer(item.getTagBeanList());
                            }
                            holder.setClickLisenter(R.id.more_rl, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), MoreHotThemeActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } catch (Exception e) {

                        }
                        break;
                    case 8:
                        try {
                            bindDislike(item.getTtNativeExpressAd(), false, position);
                            FrameLayout express_ad_container = holder.getView(R.id.express_ad_container);
                            View video = item.getTtNativeExpressAd().getExpressAdView();
                            if (video != null) {
                                if (video.getParent() == null) {
                                    express_ad_container.removeAllViews();
                                    express_ad_container.addView(video);
                                }
                            }
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        };
    }

    /**
     * 设置基础的数据
     *
     * @param holder
     * @param item
     */
    private void setBaseData(final MultiRecyclerViewHolder holder, final HomeListBean item) {
        holder.setImageUrl(R.id.head_icon, item.getPhoto(), R.mipmap.middle_default_head_image);
        holder.setText(R.id.nickname, item.getNick());
        if ("w".equals(item.getGender())) {
            holder.setImageResource(R.id.sex_iv, R.mipmap.female);
        } else {
            holder.setImageResource(R.id.sex_iv, R.mipmap.male);
        }
        holder.setText(R.id.time_tv, TimeUtil.getFriendlyTime(item.getCreateTime()));
        TextView title = holder.getView(R.id.title);
        title.setText(getThemeClickableSpan(item.getTitle()));//设置点击事件
        title.setMovementMethod(LinkMovementMethod.getInstance());
        holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.getAgreect()));
        holder.setText(R.id.comment, NumberUtil.formatNumToFriendly(item.getReviewct()));
        if (item.getGoodsdata() != null) {
            holder.setVisible(R.id.goodinfo_rl, true);
            holder.setImageUrl(R.id.goodthumb_icon, item.getGoodsdata().getShowpic(), R.mipmap.default_image);
            holder.setText(R.id.good_name, item.getGoodsdata().getGoodsname());
            holder.setText(R.id.good_price, "￥" + item.getGoodsdata().getSaleprice() / 100f);
        } else {
            holder.setVisible(R.id.goodinfo_rl, false);
        }
        if (item.getIsDesigner() == 1) {//是设计师
            holder.setVisible(R.id.designer_tag, true);
        } else {
            holder.setVisible(R.id.designer_tag, false);
        }
        holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkNetwork()) {
                    Intent intent = new Intent(getActivity(), DouhuaCircleDetailActivityV1.class);
                    intent.putExtra("articleid", item.getArticleid());
                    startActivity(intent);
                } else {
                    MyToast.makeMyText(getContext(), getString(R.string.netstate_warn));
                }
            }
        });
        holder.getView(R.id.louzhu_baseinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                intent.putExtra("userid", item.getCreator());
                startActivity(intent);
            }
        });
        holder.getView(R.id.goodinfo_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getGoodsdata() != null) {
                    Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                    intent.putExtra("productid", item.getGoodsdata().getGoodsid());
                    intent.putExtra("designerid", item.getCreator());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * 设置适配器
     *
     * @return
     */
    private MultiQuickAdapterImp<PicGridBean> getAdapterGridImp() {

        return new MultiQuickAdapterImp<PicGridBean>() {

            @Override
            public int[] getBaseItemResource() {
                int resArray[] = new int[]{
                        R.layout.circle_pic_griditem,
                };
                return resArray;
            }

            @Override
            public void convert(MultiViewHolder holder, final PicGridBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        ImageView iv_img1 = holder.getView(R.id.img);
                        //高度为屏幕宽度的三分之一
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_img1.getLayoutParams();
                        params.height = DeviceUtil.getScreenWidth(getActivity()) / 3;
                        iv_img1.setLayoutParams(params);

                        holder.setImageUrl(R.id.img, item.getImgurl(), R.mipmap.default_image);
                        holder.setClickLisenter(R.id.img, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                List<HomeListBean> beans = (List<HomeListBean>) mAdapterViewContent.getBaseAdapter().getList();
                                HomeListBean yedongtaiBean = beans.get(item.getPos());
                                jumpToImgZoomActivity(position, yedongtaiBean.getImgsources(), yedongtaiBean);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * 获取副标题的点击事件
     *
     * @param title
     * @return
     */
    private SpannableString getThemeClickableSpan(String title) {
        final View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                String s = tv.getText().subSequence(tv.getSelectionStart() + 1, tv.getSelectionEnd() - 1).toString();
                Intent intent = new Intent(getActivity(), ThemeDetailActivity.class);
                intent.putExtra("themename", s);
                startActivity(intent);
            }
        };
        SpannableString spanableInfo = new SpannableString(title);
        Point tempP = new Point(-1, -1);
        List<Point> themeList = new ArrayList<>();
        for (int i = 0; i < title.length(); i++) {
            if ("#".equals(title.substring(i, i + 1))) {
                if (tempP.x == -1) {
                    tempP.x = i;
                } else if (tempP.y == -1) {
                    tempP.y = i;
                    Point p = new Point(tempP.x, tempP.y);
                    themeList.add(p);
                    tempP.x = -1;
                    tempP.y = -1;
                }
            }
        }
        if (themeList.size() > 0) {
            for (int i = 0; i < themeList.size(); i++) {
                spanableInfo.setSpan(new Clickable(listener1), themeList.get(i).x, themeList.get(i).y + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_theme_text_color)), themeList.get(i).x, themeList.get(i).y + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return spanableInfo;
    }

    /**
     * 设置数据分类
     *
     * @param listBeen
     * @return
     */
    private List<HomeListBean> generateData(final List<HomeListBean> listBeen) {
        if (listBeen != null && listBeen.size() > 0) {
            for (int i = 0; i < listBeen.size(); i++) {
                List<PicGridBean> picGridBeen = listBeen.get(i).getImgsources();
                if (picGridBeen != null && picGridBeen.size() == 1) {
                    listBeen.get(i).setViewtype(0);
                } else if (picGridBeen != null && picGridBeen.size() > 1) {
                    listBeen.get(i).setViewtype(1);
                } else if ((picGridBeen == null || picGridBeen.isEmpty()) && listBeen.get(i).getVideosources() != null) {
                    listBeen.get(i).setViewtype(2);
                }
            }
        }
        return listBeen;
    }

    /**
     * 在列表前插入banner、菜单和热门主题，并插入推荐设计师
     *
     * @param data
     * @return
     */
    private List<HomeListBean> generateAllList(List<HomeListBean> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (mTagBean != null && mTagBean.size() > 0) {
            HomeListBean designerData = new HomeListBean();
            designerData.setViewtype(7);
            designerData.setTagBeanList(mTagBean);
            data.add(0, designerData);
        }
        HomeListBean menuData = new HomeListBean();//菜单栏目
        menuData.setViewtype(6);
        List<MenuBean> avatorMenuBeans = new ArrayList<>();
        for (int i = 0; i < mMenuIconResids.length; i++) {
            MenuBean avatorMenuBean = new MenuBean();
            avatorMenuBean.setIconResid(mMenuIconResids[i]);
            avatorMenuBean.setMenuname(mMenuNames[i]);
            avatorMenuBeans.add(avatorMenuBean);
        }
        menuData.setMenuData(avatorMenuBeans);
        data.add(0, menuData);

        if (mBanners != null && mBanners.size() > 0) {
            HomeListBean bannerBean = new HomeListBean();//banner的数据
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
            bannerBean.setViewtype(4);
            data.add(0, bannerBean);
        }

        if (mDesigners != null && mDesigners.size() > 0) {
            HomeListBean designerData = new HomeListBean();
            designerData.setViewtype(5);
            designerData.setDesignerData(mDesigners);
            data.add(Math.max(0, data.size() - 3), designerData);
        }

        return data;
    }

    /**
     * 跳转
     *
     * @param pos 索引
     * @see ViewImageData
     * @see ImageBean
     */
    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList, HomeListBean yedongtaiBean) {
        MobclickAgent.onEvent(getActivity(), "detail_makebook_buy");
        Intent intent = new Intent(getContext(), CircleImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", pos);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
        for (int i = 0; i < imageList.size(); i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(imageList.get(i).getUrl());
            imageBean.setType(3);
            imageBeanList.add(imageBean);
        }
        imageData.setImageBeans(imageBeanList);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        intent.putExtra("title", yedongtaiBean.getTitle());
        intent.putExtra("avator", yedongtaiBean.getPhoto());
        intent.putExtra("nickname", yedongtaiBean.getNick());
        startActivity(intent);
    }

    /**
     * 设计师的适配器
     *
     * @return
     */
    private MultiRecyclerViewQuickAdapterImp<DesignerBean> getAdapterDesignerImp() {

        return new MultiRecyclerViewQuickAdapterImp<DesignerBean>() {

            @Override
            public int[] getBaseItemResource() {
                int resArray[] = new int[]{
                        R.layout.douhua_designer_item_layout,
                };
                return resArray;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final DesignerBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        try {
                            holder.setImageUrl(R.id.head, item.getUserdata().getPhoto(), R.mipmap.middle_default_head_image);
                            holder.setText(R.id.nickname, item.getUserdata().getNick());
                            holder.getView(R.id.designer_ll).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), PersonalActivity.class);
                                    intent.putExtra("userid", item.getUserid());
                                    startActivity(intent);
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
     * 设置适配器
     *
     * @return
     */
    private MultiRecyclerViewQuickAdapterImp<TagBean> getAdapterHotTagImp() {

        return new MultiRecyclerViewQuickAdapterImp<TagBean>() {

            @Override
            public int[] getBaseItemResource() {
                int resArray[] = new int[]{
                        R.layout.douhua_hottag_item_layout,
                };
                return resArray;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final TagBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        try {
                            holder.setImageUrl(R.id.tag_bg, item.getTagicon(), R.mipmap.tag_default_bg);
                            holder.setText(R.id.tagname, item.getTagname());
                            holder.getView(R.id.hottag_ll).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), ThemeDetailActivity.class);
                                    intent.putExtra("themename", item.getTagname());
                                    startActivity(intent);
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
     * 设置适配器
     *
     * @return
     */
    private MultiRecyclerViewQuickAdapterImp<MenuBean> getAdapterMenuImp() {

        return new MultiRecyclerViewQuickAdapterImp<MenuBean>() {

            @Override
            public int[] getBaseItemResource() {
                int resArray[] = new int[]{
                        R.layout.douhuacircle_menu_item,
                };
                return resArray;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final MenuBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setImageResource(R.id.menu_icon, item.getIconResid());
                        holder.setText(R.id.menu_text, item.getMenuname());
                        //菜单点击事件
                        holder.setClickLisenter(R.id.menu_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                                        startActivity(new Intent(getActivity(), HuomanhuaActivity.class));
                                        break;
                                    case 7:
                                        startActivity(new Intent(getActivity(), DingyueActivity.class));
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
     * 广告监听 以及数据
     */

    private NativeExpressADView mNativeExpressADView;
    private NativeExpressAD mADManager;

    /**
     * 初始化广告
     */
    private void initNativeExpressAD() {
        //适配广告大小
        ADSize adSize = new ADSize(com.ixrorel.appframe.utils.DeviceUtil.getScreenWidth(getActivity()), 240);
        mADManager = new NativeExpressAD(getActivity(), adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_NATIVE_POS_ID", this);
    }

    /**
     * 加载广告
     */
    private void loadTxAd() {
        mADManager.loadAD(AD_COUNT);
    }

    @Override//对应的加载失败
    public void onNoAD(AdError adError) {
        Log.i("", "广告拉取超时（3s）或者没有广告时调用");
    }

    @Override//加载成功
    public void onADLoaded(final List<NativeExpressADView> adList) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adList.size() > 0 && isFirstAd) {
                    HomeListBean tempdata = new HomeListBean();
                    tempdata.setViewtype(3);
                    mNativeExpressADView = adList.get(0);
                    if (mTTads == null || mTTads.size() == 0) {
                        if (FIRST_AD_POSITION < mAdapterViewContent.getBaseAdapter().getList().size()) {
                            mAdapterViewContent.getBaseAdapter().add(FIRST_AD_POSITION, tempdata);
                        }
                    } else {
                        mAdapterViewContent.getBaseAdapter().add(tempdata);
                    }
                }
            }
        }, 500);
    }

    @Override//对应的广告渲染失败
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.d("", "渲染失败");
    }

    @Override//对应的广告渲染成功
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    @Override//对应的广告关闭
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Integer closedPosition = mAdViewPositionMap.get(nativeExpressADView);
        if (closedPosition == null) {
            return;
        }
        int removedPosition = closedPosition;
        mAdViewMap.remove(removedPosition);
        mAdViewPositionMap.remove(nativeExpressADView);
        mAdapterViewContent.getBaseAdapter().getList().remove(removedPosition);
        mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

    private HashMap<Integer, NativeExpressADView> mAdViewMap = new HashMap<Integer, NativeExpressADView>();

    private Handler mHandler = new Handler();


    private boolean isFirstAd = false;
    private final int AD_COUNT = 1;//广告数量
    private final int FIRST_AD_POSITION = 4;//广告的开始位置

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        if (event != null) {
            switch (event.getOpertype()) {
                case EventBean.FRESH_CIRCLE_EVENT:
                    id_recycler.scrollToPosition(0);
                    onRefresh();//刷新数据
                    break;
            }
        }
    }


    /**
     * 领红包按钮的点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.redpacket_bt:
                showWaitProgressDialog(true);
                initTxRewardVideoAd();
                break;
        }
    }

    /**
     * Tx领红包
     *
     */
    private RewardVideoAD rewardVideoAD;
    private void initTxRewardVideoAd(){
        rewardVideoAD = new RewardVideoAD(getContext(), "YOUR_GDT_APP_ID", "YOUR_GDT_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.i("腾讯激励视频广告","广告加载成功");
            }

            @Override
            public void onVideoCached() {
                Log.i("腾讯激励视频广告","视频缓存成功");
                dismissWaitDialog();
                rewardVideoAD.showAD();
                rewardVideoAD = null;
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {
                Log.i("腾讯激励视频广告","广告曝光成功");
            }

            @Override
            public void onReward() {
                doTask();//执行任务
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {

            }

            @Override
            public void onError(AdError adError) {
                Log.i("腾讯激励视频广告","广告获取出错");
                dismissWaitDialog();
                doTask();//执行任务
            }
        });
        rewardVideoAD.loadAD();
    }

    /**
     * 今日任务状态接口
     */
    private void loadTaskData(){
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.appserver.example/api/smarket/task/activitylist");//请求url的拼接
        params.addBodyParameter("atype","List");
        //类型中使用的Type，使用Gson，post请求，默认声明请求错误
        MyHttpManagerMiddle.postHttpCode(params, "获取任务状态列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<TaskBean>>() {

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<TaskBean>>>() {
                }.getType();//泛型约束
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
            public void onSuccess(String code, String msg, final List<TaskBean> listbean) {
                if (getResources().getString(R.string.success_code).equals(code)&&listbean!=null&&listbean.size()>0) {
                    for(TaskBean taskBean:listbean){
                        if(taskBean.getActivitydata()!=null&&taskBean.getActivitydata().size()>0){
                            for(TaskBean.Activitydata activitydata:taskBean.getActivitydata()){
                                if("everydayRedPackage".equals(activitydata.getTaskinfo().getTaskno())
                                        &&activitydata.getDoinginfo()!=null
                                        &&activitydata.getDoinginfo().getDostatus()!=1){//红包任务未完成时显示入口
                                    redpacket_bt.setVisibility(View.VISIBLE);
                                    initRedPackage();
                                    break;
                                }

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 执行任务红包的请求
     */
    private void doTask() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.appserver.example/api/smarket/task/doing");//请求url的拼接
        params.addBodyParameter("activityno", "videoAd");
        params.addBodyParameter("taskno", "everydayRedPackage");
        params.addBodyParameter("rate","1");//执行一次
        //类型中使用的Type，使用Gson，post请求，默认声明请求错误
        MyHttpManagerMiddle.postHttpCode(params, "执行任务接口：", new MyHttpManagerMiddle.ResultProgressCallback<TaskResponseBean>() {

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<TaskResponseBean>>() {
                }.getType();//泛型约束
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
            public void onSuccess(String code, String msg, final TaskResponseBean listbean) {
                if (getString(R.string.success_code).equals(code)){//执行成功
                    redpacket_bt.setVisibility(View.GONE);
                    showPopWindows(refresh_layout, "+"+listbean.getPraisedata().getPraiseamount()+"金币");
                    EventBus.getDefault().post(new BaseEvent(EventBean.FRESH_MYWALLET_EVENT));
                }
            }
        });
    }

    /**
     * 显示金币奖励弹窗
     *
     * @param v
     * @param content
     */
    private PopupWindow showPopWindows(View v,String content) {
        if (flakeView == null) {//第一次为空的时候
            flakeView = new FlakeView(getContext());
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gold_reward_view, null, false);
        TextView money = (TextView) view.findViewById(R.id.tv_money);
        Button btn_ikow = (Button) view.findViewById(R.id.btn_ikow);
        money.setText(content);
        btn_ikow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        container.addView(flakeView);//添加金币雨的view到弹窗中
        flakeView.addFlakes(38);//开始执行金币的下落并设定下落的数量：38个
        flakeView.setLayerType(View.LAYER_TYPE_NONE, null);//设定渲染方式
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.mark_color));
        pop.setBackgroundDrawable(dw);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
        playGoldVoice();//播放成功音频
        return pop;
    }
    /**
     * 播放成功音频
     */
    private void playGoldVoice(){
        final SoundPool sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        final int soundId = sp.load(getContext(), R.raw.jbdz, 1); //加载音效文件
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sp.play(soundId, 100, 100, 0, 0, 1);//第二个和第三个参数代表左右声道的音量，范围为0-1之间
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sp.release();
                    }
                },1000);
            }
        },500);
    }

    /**
     * 今日头条广告
     */
    private TTAdNative mTTAdNative;

    /**
     * 初始化广告
     */
    private void intiTTad(){
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getContext());
        //申请广告所需的权限
        TTAdSdk.getAdManager().requestPermissionIfNecessary(getContext());
    }

    /**
     * 加载Tt的广告
     */
    private void loadListAd(){
        //设置广告的宽高单位dp,传入0则按照广告原始大小
        float expressViewWidth = DeviceUtil.getScreenWidth(getContext());
        float expressViewHeight = 280;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_PANGLE_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)//期望模板广告view的size,单位dp
                .setAdCount(2)//请求广告数量为1到3条
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                //广告加载失败的时候回调
                loadTxAd();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()){
                    loadTxAd();
                    return;
                }
                mTTads = ads;
                if(!isFirstAd){
                    for(int i=0;i<ads.size();i++){
                        TTNativeExpressAd adTmp = ads.get(i);
                        if(i==0){
                            HomeListBean tempdata = new HomeListBean();
                            tempdata.setViewtype(8);
                            tempdata.setTtNativeExpressAd(adTmp);
                            mAdapterViewContent.getBaseAdapter().add(mAdapterViewContent.getBaseAdapter().getList().size()-3,tempdata);
                        }else if (i==1){
                            HomeListBean tempdata = new HomeListBean();
                            tempdata.setViewtype(8);
                            tempdata.setTtNativeExpressAd(adTmp);
                            mAdapterViewContent.getBaseAdapter().add(tempdata);
                        }
                        adTmp.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {

                            }

                            @Override
                            public void onAdShow(View view, int type) {

                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {

                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {

                            }
                        });
                        adTmp.render();
                    }
                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                }else {
                    for(int i=0;i<ads.size();i++){
                        final TTNativeExpressAd adTmp = ads.get(i);
                        if(i==0){
                            if(FIRST_AD_POSITION<mAdapterViewContent.getBaseAdapter().getList().size()){
                                HomeListBean tempdata = new HomeListBean();
                                tempdata.setViewtype(8);
                                tempdata.setTtNativeExpressAd(adTmp);
                                mAdapterViewContent.getBaseAdapter().add(FIRST_AD_POSITION, tempdata);
                            }
                        }else if (i==1){
                            if(FIRST_AD_POSITION*2<mAdapterViewContent.getBaseAdapter().getList().size()){
                                HomeListBean tempdata = new HomeListBean();
                                tempdata.setViewtype(8);
                                tempdata.setTtNativeExpressAd(adTmp);
                                mAdapterViewContent.getBaseAdapter().add(FIRST_AD_POSITION*2, tempdata);
                            }
                        }
                        adTmp.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {

                            }

                            @Override
                            public void onAdShow(View view, int type) {

                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {

                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {

                            }
                        });
                        adTmp.render();
                    }
                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                    loadTxAd();
                }
            }
        });
    }

    private List<TTNativeExpressAd> mTTads;

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle, final int index) {
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                mAdapterViewContent.getBaseAdapter().getList().remove(index);
                mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);//去掉下划线
        }
    }
}
