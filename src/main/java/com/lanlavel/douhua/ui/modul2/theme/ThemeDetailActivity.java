/*
 * Shows the feed of posts for one topic, which the intent names along with a menu id. The topic's
 * subscription info and a paged post list are fetched over HTTP, and the posts are bound into a
 * RecyclerView through one of two adapter implementations, chosen once from the menu id.
 * Pull-to-refresh resets mPageNum to the start page and load-more raises it by one. The loadData
 * callbacks undo that change when a request fails or returns an empty page, and after the first
 * page they may insert native express ad rows. Titles get clickable "#topic#" spans, and tapping a
 * span, a tag, a picture, an author or a post opens another screen. init reads isVideoKuolie,
 * which findExtras sets, so the adapter choice depends on findExtras having run first.
 */
package com.lanlavel.douhua.ui.modul2.theme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.net.bean.home.TagBean;
import com.lanlavel.douhua.ui.kuolie.MoonKuoLieDetailActivity;
import com.lanlavel.douhua.ui.kuolie.VideoKuolieDetailActivity;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.lanlavel.douhua.ui.modul2.PostDongtaiActivity;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.TagWidget.TagLayout;
import com.ixrorel.middleware.view.TagWidget.TagView;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_theme_detail)
public class ThemeDetailActivity extends TempFragmentActivity implements View.OnClickListener, PulltoRecyclerViewRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, NativeExpressAD.NativeExpressADListener{
    /**
     * Menu id from the intent. It is sent with every post-list request and handed on to each topic
     * page opened from here. The value "222001" selects the video row layout.
     */
    private String mMenuid;
    /**
     * Fixed menu id sent only with the taginfo request, whatever menu the post list uses.
     */
    private String mPMenuid = "222";
    private String mThemeName;

    @ViewInject(R.id.dingyue_bt)
    private TextView dingyue_bt;

    @ViewInject(R.id.nick_tv)
    private TextView nick_tv;

    @ViewInject(R.id.et_bt)
    private ImageView et_bt;

    @ViewInject(R.id.refresh_layout)
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    @ViewInject(R.id.id_recycler)
    private RecyclerView id_recycler;
    @ViewInject(R.id.return_back)
    private View return_back;

    /**
     * Page size sent with each post-list request. mPageNum is the page index sent as pageIndex,
     * and it counts from START_PAGE_NUM.
     */
    private final int PAGESIZE = 10;
    private final int START_PAGE_NUM = 0;
    private int mPageNum = START_PAGE_NUM;
    private AdapterRecyclerViewContent mAdapterViewContent;

    private TagBean mTagBean;
    /**
     * Page index saved by onRefresh before it resets mPageNum, so a failed refresh can restore it.
     * For example, on page 3 a refresh stores 3 here and sends page 0. If that request fails while
     * still refreshing, mPageNum goes back to 3, and the next load-more asks for page 4.
     */
    private int lastTageNum = 0;
    /**
     * AD_COUNT is the number of ads loadTxAd asks for. FIRST_AD_POSITION is the list index where
     * the first ad row is inserted, but only when the list already holds more rows than that
     * index.
     */
    private final int AD_COUNT = 1;//加载广告的条数
    private final int FIRST_AD_POSITION = 4;//第一条广告的位置
    /**
     * Two maps between ad views and list positions. onADClosed looks a closed view up in them, and
     * with no entry it removes nothing.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
    private HashMap<Integer, NativeExpressADView> mAdViewMap = new HashMap<Integer, NativeExpressADView>();
    /**
     * Last non-empty ad list delivered to loadListAd. onADLoaded checks it to choose between
     * inserting its row at FIRST_AD_POSITION or appending it.
     */
    private List<TTNativeExpressAd> mTTads;
    private TTAdNative mTTAdNative;

    @Override
    protected void init() {
        // Holds the post list shared by the adapters, the ad callbacks, the grid click handler and
        // the dislike handler.
        mAdapterViewContent = new AdapterRecyclerViewContent<HomeListBean>(this, HomeListBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(this));
        refresh_layout.setLoadMoreView(this);
        // isVideoKuolie starts out false, so any menu id other than "222001" gets the picture/tag
        // adapter.
        if(isVideoKuolie) {
            id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getVideoAdapterImp()));
        }else {
            id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        }
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected void setLayoutView() {
        // From KitKat on, the status bar becomes transparent with light mode when
        // FlymeSetStatusBarLightMode returns false, and takes the theme colour when it returns
        // true. Older versions always get the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
                StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this), true);
            } else {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
            }
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
        }
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/fmsn.ttf");
        nick_tv.setTypeface(customFont);

    }

    @Override
    protected void findViews() {

    }


    @Override
    protected void setListeners() {
        dingyue_bt.setOnClickListener(this);
        et_bt.setOnClickListener(this);
        return_back.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // The tag info and the first page are requested one after the other without waiting, so
        // their callbacks may arrive in either order. If the "themename" extra was missing, the
        // title shows "#null".
        loadTagData();
        loadData();
        nick_tv.setText("#" + mThemeName);
    }

    @Override
    protected void findExtras() {
        // These extra keys are the same ones used when this page opens another topic page from a
        // tag or a title span.
        mThemeName = getIntent().getStringExtra("themename");
        mMenuid = getIntent().getStringExtra("menuid");
        // Only these two ids set the flag. Any other menu id keeps the field's default of false.
        if("222001".equals(mMenuid)){
            isVideoKuolie = true;
        }else if("222002".equals(mMenuid)){
            isVideoKuolie = false;
        }
    }

    @Override
    protected void clearMemory() {
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View view) {
        // Routes taps from the three views registered in setListeners.
        switch (view.getId()) {
            case R.id.return_back:
                onBackPressed();
                break;
            case R.id.dingyue_bt:
                // Subscribing needs a logged-in user, otherwise the login screen opens. mTagBean
                // stays null until loadTagData succeeds, so before that only a toast is shown. A
                // mysub of 1 means already subscribed, so the tap sends 0 (unsubscribe); any other
                // value sends 1.
                if (LoginHelperUtil.isLogined()) {
                    if (mTagBean != null) {
                        if (mTagBean.getMysub() == 1) {
                            //取消订阅
                            dingyueTheme(0);
                        } else {
                            //订阅主题
                            dingyueTheme(1);
                        }
                    } else {
                        MyToast.makeMyText(ThemeDetailActivity.this, "无法获取订阅信息");
                    }
                } else {
                    Intent login_intent = new Intent(this, LoginActivity.class);
                    startActivity(login_intent);
                }
                break;
            case R.id.et_bt:
                if (LoginHelperUtil.isLogined()) {
                    // The compose screen gets the topic name under "themeName" with a capital N,
                    // unlike the "themename" key this page reads.
                    Intent intent = new Intent(this, PostDongtaiActivity.class);
                    intent.putExtra("themeName",mThemeName);
                    startActivity(intent);
                } else {
                    Intent login_intent = new Intent(this, LoginActivity.class);
                    startActivity(login_intent);
                }
                break;
        }

    }

    /**
     * Requests page mPageNum of posts whose keyword is the topic wrapped in '#', for example
     * "#cat#" for the topic "cat", with PAGESIZE posts per page. The result replaces the list on
     * the start page and is appended on later pages.
     */
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/scontent/article/pushlist");
        params.addBodyParameter("menuid", mMenuid);
        params.addBodyParameter("keyword", "#" + mThemeName + "#");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取某主题下的动态列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {
            @Override
            public void onError(Throwable ex) {
                // Both the refresh and load-more states are checked on their own, so an error
                // undoes whichever one is in progress.
                dismissWaitDialog();
                if (refresh_layout != null) {
                    // 先按当前状态回退页码，再结束刷新/加载
                    if (refresh_layout.isRefreshing()) {
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    if (refresh_layout.isLoading()) {
                        // Undoes the increment done by onLoad, so the next load-more asks for the
                        // same page again.
                        mPageNum--;
                        refresh_layout.setLoading(false);
                    }
                }
            }

            @Override
            public void onSuccess(String code, String msg, List<HomeListBean> listbean) {
                // Both indicators stop before the code is checked, so the spinner also ends on a
                // non-success response.
                if (refresh_layout != null) {
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                // Only the configured success code updates the list. Other codes leave it
                // unchanged.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // An empty later page steps mPageNum back, so the next load-more retries that
                    // page and the list stays as it is. An empty first page changes nothing and
                    // keeps the old rows. A null list is not treated as empty and goes to the else
                    // branch.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {

                        }
                    } else {
                        // Image posts pass through generateData so that each item carries the
                        // viewtype that picks its row layout. Video posts are used as parsed.
                        if (mPageNum == START_PAGE_NUM) {
                            if (isVideoKuolie) {
                                mAdapterViewContent.updateDataFromServer(listbean);
                            } else {
                                mAdapterViewContent.updateDataFromServer(generateData(listbean));
                            }
                            // Ads are only set up when checkModeVersion returns false.
                            // initNativeExpressAD must run before loadTxAd, because loadTxAd calls
                            // mADManager. isFirstAd lets onADLoaded insert its row.
                            if(!OnlineConfigUtil.checkModeVersion()) {
                                isFirstAd = true;
                            initNativeExpressAD();
                            loadTxAd();
                            }
                        } else {
                            if(isVideoKuolie){
                                mAdapterViewContent.getBaseAdapter().addAll(listbean);
                            }else {
                                mAdapterViewContent.getBaseAdapter().addAll(generateData(listbean));
                            }
                        }
                    }
                }

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                // An anonymous TypeToken subclass keeps the full generic type, so the response can
                // be parsed into a list of HomeListBean.
                return new TypeToken<ResponseMessage<List<HomeListBean>>>() {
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
     * Sets each item's viewtype in place from its media and returns the same list. For example,
     * one picture gives 0 (single picture), three pictures give 1 (grid), and no picture list with
     * a video gives 2. An item with an empty picture list, or with neither pictures nor video,
     * keeps the viewtype it already had.
     */
    private List<HomeListBean>generateData(List<HomeListBean> listBeen){
        if(listBeen!=null&&listBeen.size()>0){
            for(int i=0;i<listBeen.size();i++){
                List<PicGridBean> picGridBeen = listBeen.get(i).getImgsources();
                if(picGridBeen!=null&&picGridBeen.size()==1){
                    listBeen.get(i).setViewtype(0);
                }else if(picGridBeen!=null&&picGridBeen.size()>1){
                    listBeen.get(i).setViewtype(1);
                }else if(picGridBeen==null&&listBeen.get(i).getVideosources()!=null){
                    listBeen.get(i).setViewtype(2);
                }

            }
        }
        return listBeen;
    }

    /**
     * Fetches subscription data for the topic by its bare name, without '#', under the fixed menu
     * id. Only a success code stores mTagBean and updates the button. Errors are ignored, so the
     * button keeps its layout default and subscribe taps show a toast.
     */
    private void loadTagData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/scontent/article/taginfo");
        params.addBodyParameter("menuid", mPMenuid);
        params.addBodyParameter("tagname", mThemeName);
        MyHttpManagerMiddle.postHttpCode(params, "获取标签信息数据接口：", new MyHttpManagerMiddle.ResultProgressCallback<TagBean>() {
            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onSuccess(String code, String msg, TagBean listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mTagBean = listbean;
                    initUI();
                }

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<TagBean>>() {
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
     * A status of 1 subscribes and 0 unsubscribes. The method reads mTagBean.getTagid(), so it
     * needs mTagBean to be non-null, which onClick checks. On success it updates the local mysub
     * flag, the button and the subscriber count, without asking the server again.
     */
    private void dingyueTheme(final int status) {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.app.example/api/scontent/article/tagsubscribe");
        params.addBodyParameter("tagid", mTagBean.getTagid());
        params.addBodyParameter("status", status + "");
        MyHttpManagerMiddle.postHttpCode(params, "订阅标签接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onError(Throwable ex) {
                MyToast.makeMyText(ThemeDetailActivity.this, getResources().getString(R.string.failture_server));
            }

            @Override
            public void onSuccess(String code, String msg, String listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {
                    mTagBean.setMysub(status);
                    changeDingyueBt(mTagBean.getMysub());
                    if (status == 1) {
                        //订阅标签
                        mTagBean.setSubct(mTagBean.getSubct() + 1);
                        MyToast.makeMyText(ThemeDetailActivity.this, "订阅成功");
                    } else {
                        //取消订阅
                        if (mTagBean.getSubct() > 0) {
                            mTagBean.setSubct(mTagBean.getSubct() - 1);
                        }
                        MyToast.makeMyText(ThemeDetailActivity.this, "取消订阅成功");
                    }
                } else {
                    // For any other code the server's message is shown as it is.
                    MyToast.makeMyText(ThemeDetailActivity.this, msg);
                }

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {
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

    private void initUI() {
        changeDingyueBt(mTagBean.getMysub());

    }

    /**
     * A status of 1 shows the cancel text and background. Every other value, including 0, shows
     * the subscribe style.
     */
    private void changeDingyueBt(int status) {
        if (status == 1) {
            dingyue_bt.setText("取消订阅");
            dingyue_bt.setBackgroundResource(R.drawable.theme_cancle_dingyue_bt_bg);
        } else {
            dingyue_bt.setText("+ 订阅");
            dingyue_bt.setBackgroundResource(R.drawable.theme_dingyue_bt_bg);
        }
    }

    /**
     * Row binding for video posts. There is one layout, and only viewtype 0 binds anything.
     */
    private MultiRecyclerViewQuickAdapterImp<HomeListBean>getVideoAdapterImp(){
        return new MultiRecyclerViewQuickAdapterImp<HomeListBean>(){

            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.videokuolie_list_item};
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final HomeListBean item, final int position, int viewtype) {
                switch (viewtype){
                    case 0:
                        // Any exception thrown while binding is caught and ignored, and the row
                        // stays partly bound.
                        try {
                            setBaseData(holder, item);
                            final ImageView thumb = (ImageView) holder.getView(R.id.thumb_img);
                            // The row remembers the item it shows now, so a picture arriving after
                            // the row was reused for another item is dropped.
                            thumb.setTag(R.id.thumb_img, item);
                            //获取bitmap大小,动态设置ImageView宽高
                            Glide.with(ThemeDetailActivity.this).asBitmap().load(item.getPoster()).
                                    into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            if (thumb.getTag(R.id.thumb_img) != item) return;
                                            //获取bitmap大小,动态设置ImageView宽高
                                            float bitW = bitmap.getWidth();
                                            float bitH = bitmap.getHeight();
                                            float imageviewW = bitW;
                                            // Width is capped at 500 px and the height is scaled
                                            // to keep the picture's ratio. For example, a 1000x800
                                            // picture becomes 500x400, and a 300x600 picture keeps
                                            // its size.
                                            if (bitW > 500) {
                                                imageviewW = 500;
                                            }
                                            float imageviewH = imageviewW * bitH / bitW;

                                            // The cast expects the thumbnail's parent in
                                            // videokuolie_list_item to be a RelativeLayout. This
                                            // callback runs later, outside the try block above.
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
                                            params.height = (int) imageviewH;
                                            params.width = (int) imageviewW;
                                            thumb.setLayoutParams(params);
                                            thumb.setImageBitmap(bitmap);
                                        }
                                    });
                            // This replaces the container listener that setBaseData just set, so
                            // video rows open the video player and not the post detail.
                            holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //视频跳转播放界面
                                    Intent intent = new Intent(ThemeDetailActivity.this, VideoKuolieDetailActivity.class);
                                    intent.putExtra("articleid", item.getArticleid());
                                    // For example, row position 9 passes pageNum 2 (9 / 4 in
                                    // integer division).
                                    intent.putExtra("pageNum",position / 4);
                                    startActivity(intent);
                                }
                            });
                        }catch (Exception e){

                        }
                        break;
                }
            }
        };
    }


    /**
     * Row binding for image, grid and tag posts. The layouts are listed in viewtype order 0, 1, 2,
     * matching the values set by generateData.
     */
    private MultiRecyclerViewQuickAdapterImp<HomeListBean>getAdapterImp(){
        return new MultiRecyclerViewQuickAdapterImp<HomeListBean>(){

            @Override
            public int[] getBaseItemResource() {
                // viewtype 2 (a post with a video and no pictures, from generateData) is bound by
                // convert's case 2 and needs its layout too, or the list gets no row for it.
                return new int[]{
                        R.layout.moonkuolie_onepic_item,
                        R.layout.moonkuolie_manypics_item,
                        R.layout.kuolie_theme_item
                };
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, final HomeListBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        try {
                            setBaseData(holder, item);
                            final ImageView thumb = (ImageView) holder.getView(R.id.thumb_img);
                            // The row remembers the item it shows now, so a picture arriving after
                            // the row was reused for another item is dropped.
                            thumb.setTag(R.id.thumb_img, item);
                            //获取bitmap大小,动态设置ImageView宽高
                            Glide.with(ThemeDetailActivity.this).asBitmap().load(item.getImgsources().get(0).getUrl()).
                                    into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            if (thumb.getTag(R.id.thumb_img) != item) return;
                                            //获取bitmap大小,动态设置ImageView宽高
                                            float bitW = bitmap.getWidth();
                                            float bitH = bitmap.getHeight();
                                            float imageviewW = bitW;
                                            if (bitW > 500) {
                                                imageviewW = 500;
                                            }
                                            float imageviewH = imageviewW * bitH / bitW;

                                            // Here the thumbnail's parent is expected to be a
                                            // LinearLayout, unlike the video row.
                                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumb.getLayoutParams();
                                            params.height = (int) imageviewH;
                                            params.width = (int) imageviewW;
                                            thumb.setLayoutParams(params);
                                            thumb.setImageBitmap(bitmap);
                                        }
                                    });
                            // A tap opens the gallery at the first and only picture.
                            holder.setClickLisenter(R.id.thumb_img, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    jumpToImgZoomActivity(0, item.getImgsources(), item);
                                }
                            });
                        } catch (Exception e) {

                        }
                        break;
                    case 1:
                        setBaseData(holder, item);
                        MyGridView tuijian_gd = (MyGridView) holder.getView(R.id.pics_gd);

                        // The grid's adapter content is cached on the item. On the first bind it
                        // is built, and each picture is stamped with this row's position so a grid
                        // tap can find its post. On later binds the cached content is attached
                        // again to the recycled grid view.
                        if (item.getAdapterGridViewContent() == null) {
                            AdapterViewContent adapterGridViewContent = new AdapterViewContent<PicGridBean>(ThemeDetailActivity.this, PicGridBean.class);
                            tuijian_gd.setAdapter(adapterGridViewContent.getBaseAdapter(getAdapterGridImp()));
                            List<PicGridBean> superpics = item.getImgsources();
                            if (superpics != null) {
                                for (int i = 0; i < superpics.size(); i++) {
                                    superpics.get(i).setPos(position);
                                }
                            }
                            adapterGridViewContent.updateDataFromServer(superpics);
                            item.setAdapterGridViewContent(adapterGridViewContent);
                        } else {
                            tuijian_gd.setAdapter(item.getAdapterGridViewContent().getBaseAdapter(getAdapterGridImp()));
                            item.getAdapterGridViewContent().updateDataFromServer(item.getImgsources());
                        }
                        break;
                    case 2:
                        TagLayout tagLayout = (TagLayout)holder.getView(R.id.taglayout);
                        // The layout remembers the item whose tags it shows: a row recycled for
                        // another item drops the old tags. Tags are only added when the layout is
                        // still empty, so rebinding the same item does not duplicate them.
                        if(tagLayout.getTag(R.id.taglayout)!=item) tagLayout.removeAllViews();
                        tagLayout.setTag(R.id.taglayout, item);
                        if(item.getTagBeanList()!=null&&tagLayout.getChildCount()==0) {
                            for(int j=0;j<item.getTagBeanList().size();j++){
                                TagView tv = new TagView(ThemeDetailActivity.this);
                                // A typeface is created from the asset file for every tag view on
                                // each bind.
                                Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/fmsn.ttf");
                                tv.tag_content.setTypeface(customFont);
                                tv.setPos(j);
                                tv.setTagid(item.getTagBeanList().get(j).getTagid());
                                tv.setTagText("#" + item.getTagBeanList().get(j).getTagname());
                                tv.setBackGround(getResources().getDrawable(R.drawable.theme_tag_bg));
                                tv.setTextColor(getResources().getColor(R.color.black_333333));
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // setMargins takes pixels, so each tag gets 6 px on every side.
                                params.setMargins(6, 6, 6, 6);
                                tv.setLayoutParams(params);
                                tagLayout.addView(tv);
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TagView themetg = (TagView)view;

                                        Intent intent = new Intent(ThemeDetailActivity.this,ThemeDetailActivity.class);
                                        // substring(1) drops the '#' added when the tag text was
                                        // set; the topic opens in this page's menu.
                                        intent.putExtra("themename",themetg.getTagText().substring(1));
                                        intent.putExtra("menuid",mMenuid);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                        break;

                }
            }
        };
    }

    /**
     * Binds a post's picture grid. Each cell's height is a third of the screen width, for example
     * 360 px on a 1080 px screen. A tap finds the post through the picture's stamped row position
     * and opens the gallery at the tapped cell.
     */
    private MultiQuickAdapterImp<PicGridBean> getAdapterGridImp() {
        return new MultiQuickAdapterImp<PicGridBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.circle_pic_griditem};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, final PicGridBean t, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        ImageView iv_img1 = (ImageView) holder.getView(R.id.img);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_img1.getLayoutParams();
                        params.height = (DeviceUtil.getScreenWidth(ThemeDetailActivity.this) / 3);
                        iv_img1.setLayoutParams(params);
                        holder.setImageUrl(R.id.img, t.getImgurl(), R.mipmap.default_image);
                        holder.setClickLisenter(R.id.img, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                List<HomeListBean> beans = mAdapterViewContent.getBaseAdapter().getList();
                                HomeListBean yedongtaiBean = beans.get(t.getPos());
                                jumpToImgZoomActivity(position, yedongtaiBean.getImgsources(), yedongtaiBean);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Copies each picture's URL into an ImageBean of type 3 and sends the list to the gallery with
     * the post's title, avatar and nickname. pos is the index of the picture shown first. A
     * MobclickAgent event is recorded for each opening.
     */
    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList, HomeListBean yedongtaiBean) {
        MobclickAgent.onEvent(this, "detail_makebook_buy");
        Intent intent = new Intent(this, CircleImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", pos);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        int start = 0;
        for (int i = start; i < imageList.size(); i++) {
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
     * Binds the parts shared by every row layout, so each layout must contain all of these view
     * ids. A gender of "w" shows the female icon, and any other value, null included, shows the
     * male icon.
     */
    private void setBaseData(MultiRecyclerViewHolder holder, final HomeListBean item) {
        TextView nickname = (TextView) holder.getView(R.id.nickname);
        TextView time_tv = (TextView) holder.getView(R.id.time_tv);
        TextView title = (TextView)holder.getView(R.id.title);
        TextView like = (TextView)holder.getView(R.id.like);
        TextView comment = (TextView)holder.getView(R.id.comment);
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/fmsn.ttf");
        nickname.setTypeface(customFont);
        time_tv.setTypeface(customFont);
        title.setTypeface(customFont);
        like.setTypeface(customFont);
        comment.setTypeface(customFont);
        holder.setImageUrl(R.id.head_icon, item.getPhoto(), R.mipmap.middle_default_head_image);
        holder.setText(R.id.nickname, item.getNick());
        if ("w".equals(item.getGender())) {
            holder.setImageResource(R.id.sex_iv, R.mipmap.female);
        } else {
            holder.setImageResource(R.id.sex_iv, R.mipmap.male);
        }
        holder.setText(R.id.time_tv, " . " + TimeUtil.getFriendlyTime(item.getCreateTime()));
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod, so both
        // lines are needed for the topic links.
        title.setText(getThemeClickableSpan(item.getTitle()));
        title.setMovementMethod(LinkMovementMethod.getInstance());
        holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.getAgreect()));
        holder.setText(R.id.comment, NumberUtil.formatNumToFriendly(item.getReviewct()));
        // The whole row opens the post detail, and the author block opens the creator's personal
        // page. Video rows later replace the row listener.
        holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到动态详情页
                Intent intent = new Intent(ThemeDetailActivity.this, MoonKuoLieDetailActivity.class);
                intent.putExtra("articleid", item.getArticleid());
                startActivity(intent);
            }
        });
        holder.getView(R.id.louzhu_baseinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到个人主页
                Intent intent = new Intent(ThemeDetailActivity.this, PersonalActivity.class);
                intent.putExtra("userid", item.getCreator());
                startActivity(intent);
            }
        });
    }

    private SpannableString getThemeClickableSpan(String title) {

        // 点击"#主题#"时打开对应主题的详情页
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // The clicked text is taken from the current selection, which LinkMovementMethod
                // sets to the bounds of the touched span. The +1 and -1 strip the surrounding '#'.
                // For example, in "a #cat# b" the span covers 2 to 7, so the substring from 3 to 6
                // is "cat". The topic opens in this page's menu.
                String s = tv.getText().subSequence(tv.getSelectionStart() + 1, tv.getSelectionEnd() - 1).toString();
                Intent intent = new Intent(ThemeDetailActivity.this, ThemeDetailActivity.class);
                intent.putExtra("themename", s);
                intent.putExtra("menuid", mMenuid);
                startActivity(intent);
            }
        };

        SpannableString spanableInfo = new SpannableString(title);
        // -1 marks an unset '#' position. x holds an opening '#' and y its closing partner.
        Point tempP = new Point(-1, -1);
        List<Point> themeList = new ArrayList<>();
        // Each '#' either opens or closes a pair, and a closed pair is recorded and the marker
        // cleared. For example, "#a# x #b" gives one pair, (0, 2), and the last unmatched '#' is
        // ignored.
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
                // Both spans cover the pair including its two '#' characters, because y + 1 makes
                // the end exclusive. Every span shares the one listener, which finds the tapped
                // topic from the selection.
                spanableInfo.setSpan(new Clickable(listener1), themeList.get(i).x, themeList.get(i).y + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_theme_text_color)), themeList.get(i).x, themeList.get(i).y + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return spanableInfo;
    }

    /**
     * Saves the current page, restarts from the first page and reloads. Without a network
     * connection it only stops the spinner and shows a warning.
     */
    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(ThemeDetailActivity.this, getString(R.string.netstate_warn));
        }
    }

    /**
     * The page is raised before the request. loadData's error and empty-page branches take it
     * back.
     */
    @Override
    public void onLoad() {
        if (checkNetwork()) {
            mPageNum++;
            loadData();
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(ThemeDetailActivity.this, getString(R.string.netstate_warn));
        }
    }

    /**
     * Creates mTTAdNative, which loadListAd uses, so this has to run first.
     */
    private void intiTTad() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
    }

    /**
     * Requests two ads that are as wide as the screen and 280 high. An error or an empty result
     * falls back to loadTxAd. The ads received are inserted as viewtype 8 rows and rendered.
     */
    private void loadListAd() {
        //创建feed广告请求类型参数AdSlot
        float expressViewWidth = DeviceUtil.getScreenWidth(this);
        float expressViewHeight = 280;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TT_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setAdCount(2)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loadTxAd();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    loadTxAd();
                    return;
                }
                mTTads = ads;
                if (isFirstAd) {
                    for (int i = 0; i < ads.size(); i++) {
                        TTNativeExpressAd adTmp = ads.get(i);
                        if (i == 0) {
                            // On the first page, ad 0 goes at index 4 and ad 1 at index 8, each
                            // only if the list is longer than that index. For example, with 10
                            // posts the first insert makes 11 rows, so 8 < 11 and the second ad
                            // lands at 8, leaving three posts between the ads.
                            if (FIRST_AD_POSITION < mAdapterViewContent.getBaseAdapter().getList().size()) {
                                HomeListBean tempdata = new HomeListBean();
                                tempdata.setViewtype(8);
                                tempdata.setTtNativeExpressAd(adTmp);
                                mAdapterViewContent.getBaseAdapter().add(FIRST_AD_POSITION, tempdata);
                            }
                        } else if (i == 1) {
                            if (FIRST_AD_POSITION + 4 < mAdapterViewContent.getBaseAdapter().getList().size()) {
                                HomeListBean tempdata = new HomeListBean();
                                tempdata.setViewtype(8);
                                tempdata.setTtNativeExpressAd(adTmp);
                                mAdapterViewContent.getBaseAdapter().add(FIRST_AD_POSITION + 4, tempdata);
                            }
                        }
                        //在渲染前设置ExpressView的交互监听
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
                        //调用render开始渲染广告
                        adTmp.render();
                    }
                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                    // mTTads is now non-empty, so the row added by onADLoaded for this request is
                    // appended instead of taking index 4.
                    loadTxAd();
                } else {
                    for (int i = 0; i < ads.size(); i++) {
                        TTNativeExpressAd adTmp = ads.get(i);
                        if (i == 0) {
                            HomeListBean tempdata = new HomeListBean();
                            tempdata.setViewtype(8);
                            tempdata.setTtNativeExpressAd(adTmp);
                            // On later pages, ad 0 goes three rows before the end and ad 1 is
                            // appended. For example, with 20 rows ad 0 is inserted at index 17.
                            mAdapterViewContent.getBaseAdapter().add(mAdapterViewContent.getBaseAdapter().getList().size() - 3, tempdata);

                        } else if (i == 1) {
                            HomeListBean tempdata = new HomeListBean();
                            tempdata.setViewtype(8);
                            tempdata.setTtNativeExpressAd(adTmp);
                            mAdapterViewContent.getBaseAdapter().add(tempdata);
                        }
                        //在渲染前设置ExpressView的交互监听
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
                        //调用render开始渲染广告
                        adTmp.render();
                    }
                    mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sets up the default dislike dialog for an ad. Choosing a reason removes the list entry at
     * the index given here and refreshes the list.
     */
    private void bindDislike(final TTNativeExpressAd ad, boolean customStyle, final int index) {
        //使用默认个性化模板中的Dislike弹窗
        ad.setDislikeCallback(ThemeDetailActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                mAdapterViewContent.getBaseAdapter().getList().remove(index);
                mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    Random random = new Random();

    /**
     * A ClickableSpan that forwards taps to a plain click listener. updateDrawState does not call
     * the parent, so the link colour and underline are not applied, and the colour comes from the
     * ForegroundColorSpan set next to it.
     */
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
            ds.setUnderlineText(false);
        }
    }

    private NativeExpressAD mADManager;
    /**
     * Set to true when a first page loads with ads enabled, and read by loadListAd and onADLoaded.
     * Nothing in this class sets it back to false.
     */
    private boolean isFirstAd = false;
    /**
     * Created when the activity is constructed, so the delayed runnable in onADLoaded runs on that
     * thread's looper.
     */
    private Handler mHandler = new Handler();


    /**
     * The first ad view from the last onADLoaded. This class only assigns it.
     */
    private NativeExpressADView mNativeExpressADView;
    private boolean isVideoKuolie;

    //获取广告的配置方式
    private void initNativeExpressAD() {
        // The ad is as wide as the screen and 240 high, and this activity receives the
        // NativeExpressAD callbacks below.
        ADSize adSize = new ADSize(com.ixrorel.appframe.utils.DeviceUtil.getScreenWidth(this), 240);
        mADManager = new NativeExpressAD(this, adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
    }

    /**
     * Requires mADManager from initNativeExpressAD. The result arrives in onADLoaded or onNoAD.
     */
    private void loadTxAd() {
        //加载广告
        mADManager.loadAD(AD_COUNT);
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only logs, and no row is added.
        Log.i("", "广告拉取超时（3s）或者没有广告时调用");
    }

    @Override
    public void onADLoaded(final List<NativeExpressADView> adList) {
        // After 500 ms, and only when isFirstAd is set, a viewtype 3 row is added. It goes at
        // index 4 when no ads were kept in mTTads and the list holds more than 4 rows. Otherwise
        // it is appended. For example, with mTTads empty and 3 rows, nothing is inserted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adList.size() > 0) {
                    if (isFirstAd) {
                        HomeListBean tempdata = new HomeListBean();
                        tempdata.setViewtype(3);
                        mNativeExpressADView = adList.get(0);
                        if(mTTads==null||mTTads.size()==0) {
                            if (FIRST_AD_POSITION < mAdapterViewContent.getBaseAdapter().getList().size()) {
                                mAdapterViewContent.getBaseAdapter().add(FIRST_AD_POSITION, tempdata);
                            }

                        }else {
                            mAdapterViewContent.getBaseAdapter().add(tempdata);
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.d("", "渲染失败");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Looks up the closed ad's row. If no position is mapped, the list is left unchanged.
        Integer removedPosition = mAdViewPositionMap.get(nativeExpressADView);
        if (removedPosition == null) {
            return;
        }
        mAdViewMap.remove(removedPosition);
        mAdViewPositionMap.remove(nativeExpressADView);
        // intValue() makes this remove by index. Passing the Integer object would call
        // remove(Object) and look for an equal element.
        mAdapterViewContent.getBaseAdapter().getList().remove(removedPosition.intValue());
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
}
