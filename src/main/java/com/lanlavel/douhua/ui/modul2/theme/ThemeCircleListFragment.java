/*
 * Shows a paged list of posts tagged with one theme and lets the user open each post, its author,
 * its goods, its pictures or its video. loadData posts the theme as a "#name#" keyword with a page
 * index and a page size of 4. Page 0 replaces the adapter's list and later pages append to it,
 * after generateData tags each bean with a row layout index. mPageNum is shared by loadMore,
 * onSuccess, onError and clearMemory, so it always names the page last asked for. The ad listener
 * callbacks keep maps between ad views and list positions, which the adapter reads when it binds
 * an ad row.
 */
package com.lanlavel.douhua.ui.modul2.theme;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.lanlavel.douhua.ui.modul2.DouhuaCircleDetailActivityV1;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.videoplayer.VideoPlayerListActivity;
import com.lanlavel.douhua.view.videoplayer.ListJzvdStd;
import com.ixrorel.appframe.base.adapter.AdapterViewContent;
import com.ixrorel.appframe.base.adapter.MultiQuickAdapterImp;
import com.ixrorel.appframe.base.adapter.MultiViewHolder;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyListView.MyListView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.MyViewPager.MyViewPager;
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

import org.xutils.http.RequestParams;

/**
 * Acts as its own listener for native express ads, so the ad callbacks below run on this fragment
 * and can change the same list adapter.
 */
public class ThemeCircleListFragment extends TempSupportFragment implements NativeExpressAD.NativeExpressADListener {

    private MyViewPager myViewPager;
    private int index;
    private String mThemename;
    private MyListView mylist;

    /**
     * Sent as pageSize, so each request asks for at most four posts.
     */
    private final int PAGESIZE = 4;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based page index sent as pageIndex. A value of 0 means the response replaces the list
     * rather than extending it.
     */
    private int mPageNum = 0;
    private int lastTageNum = 0;
    private AdapterViewContent mAdapterViewContent;

    //Ad
    private NativeExpressAD mADManager;
    private final int AD_COUNT = 1;
    /**
     * List index where the first ad row is placed. It is also used as the key into mAdViewMap.
     */
    private final int FIRST_AD_POSITION = 4;
    /**
     * Reverse lookup from an ad view to its row, read when an ad is closed so the right row can be
     * removed.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
    /**
     * Lookup from row position to ad view, read by convert when it binds a type 3 row.
     */
    private HashMap<Integer, NativeExpressADView> mAdViewMap = new HashMap<Integer, NativeExpressADView>();
    private Handler mHandler = new Handler();
    /**
     * Gates the insertion in onADLoaded: while false, loaded ads are not placed in the list.
     */
    private boolean isFirstAd=false;



    @Override
    protected void init() {
        mAdapterViewContent = new AdapterViewContent<HomeListBean>(getActivity(), HomeListBean.class);
        // Needs mylist, so findViews must have run before init, or this call fails on a null list
        // view.
        mylist.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_themecirclelist, container, false);
        // Registers the inflated view with the pager under this fragment's index, but only when
        // the host supplied a pager.
        if (myViewPager != null) {
            myViewPager.setObjectForPosition(view, index);
        }
        return view;
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void operationUI() {
        loadData();
    }

    @Override
    protected void findViews(View view) {
        mylist = (MyListView) view.findViewById(R.id.mylist);

    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {
    }

    @Override
    protected void clearMemory() {
        if (isShowingEmpty()) {
            hideEmptyImage();
        }
        // Resets paging so the next loadData result replaces the list instead of being appended.
        mPageNum = START_PAGE_NUM;
    }


    public void setMyViewPager(MyViewPager myViewPager) {
        this.myViewPager = myViewPager;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setThemeName(String themename) {
        this.mThemename = themename;
    }


    //获取数据
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://api.example/api/scontent/article/pushlist");
        params.addBodyParameter("menuid", "220001");
        // Wraps the theme in '#' characters, so theme "cat" is sent as "#cat#". setThemeName must
        // have been called before loading, or the keyword becomes "#null#".
        params.addBodyParameter("keyword", "#" + mThemename + "#");
        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取某主题下的动态列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {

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
            public void onSuccess(String code, String msg, List<HomeListBean> listbean) {
                // Responses whose code differs from the success_code string are ignored without
                // touching the list or the page counter.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    // Only an empty, non-null list counts as no data. A null list takes the else
                    // branch below.
                    if (listbean != null && listbean.size() == 0) {
                        // For example, if page 3 comes back empty, the counter returns to 2, so
                        // the next loadMore asks for page 3 again instead of skipping ahead.
                        if (mPageNum > 0) {  //有数据了
                            mPageNum--; //避免请求多了
                        } else if (mPageNum == START_PAGE_NUM && !isShowingEmpty()) { //无数据

                            // Shown once. The isShowingEmpty check stops a repeated empty first
                            // page from showing the image again.
                            showEmptyImage(0, 1, -1, "这位‘画友’没发动态");
                            // Pads the root view by 120 pixels top and bottom around the empty
                            // image.
                            mRootView.setPadding(0,120,0,120);
                        }
                    } else {
                        if (mPageNum == START_PAGE_NUM) {
                            mAdapterViewContent.updateDataFromServer(generateData(listbean));
                        } else {
                            mAdapterViewContent.getBaseAdapter().addAll(generateData(listbean));
                        }
                    }


                }
            }


            @Override
            public Type getType() {
                // Gives the JSON parser the full response envelope type, so the list inside it is
                // parsed as HomeListBean elements.
                return new TypeToken<ResponseMessage<List<HomeListBean>>>() {
                }.getType();
            }

            @Override
            public void onError(Throwable ex) {
                // A failed load-more steps its page back, so the next one asks for it again.
                if (mPageNum > START_PAGE_NUM)
                    mPageNum--;
            }

            @Override
            public void onCancelled(String ex) {
            }
        });


    }

    /**
     * -----------------------------------------
     * listview适配器
     * ------------------------------------------
     */
    private MultiQuickAdapterImp<HomeListBean> getAdapterImp() {
        return new MultiQuickAdapterImp<HomeListBean>() {
            @Override
            public int[] getBaseItemResource() {
                // The order of this array defines the viewtype numbers used in convert: 0 one
                // picture, 1 picture grid, 2 video, 3 ad. Types 4 to 6 have no case below, so
                // convert leaves those rows unbound.
                int[] res = {R.layout.circle_onepic_item, R.layout.circle_manypics_item, R.layout.circle_video_item, R.layout.item_express_ad,R.layout.douhuaquan_banner_item, R.layout.douhuaquan_designer_item, R.layout.douhuaquan_menu_item};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, final HomeListBean item, int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        //一个图片
                        try {
                            // The whole bind is wrapped in a try block. If the bean has no first
                            // image, the exception is logged and the row keeps whatever was bound
                            // before it failed.
                            setBaseData(holder, item);
                            final ImageView thumb = (ImageView) holder.getView(R.id.thumb_img);
                            Glide.with(getActivity())
                                    .load(item.getImgsources().get(0).getUrl())
                                    .into(thumb);
                            holder.setClickLisenter(R.id.thumb_img, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    jumpToImgZoomActivity(0, item.getImgsources(), item);
                                }
                            });
                        } catch (Exception e) {
                            Log.e("错误", "错误：" + e.getMessage());
                        }
                        break;
                    case 1:
                        //多个图片
                        setBaseData(holder, item);
                        final MyGridView tuijian_gd = (MyGridView) holder.getView(R.id.pics_gd);
                        // The grid adapter is cached on the bean, so rebinding the row reuses it
                        // instead of building a new one each time.
                        if (item.getAdapterGridViewContent() == null) {
                            AdapterViewContent adapterGridViewContent = new AdapterViewContent<PicGridBean>(getContext(), PicGridBean.class);
                            tuijian_gd.setAdapter(adapterGridViewContent.getBaseAdapter(getAdapterGridImp()));
                            //给pos赋值
                            List<PicGridBean> superpics = item.getImgsources();
                            if (superpics != null) {
                                for (int i = 0; i < superpics.size(); i++) {
                                    // Each picture records its row's list position, so the grid's
                                    // click handler can find the parent post again.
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
                        //视频
                        try {
                            setBaseData(holder, item);
                            final ListJzvdStd player = (ListJzvdStd) holder.getView(R.id.jz_video);
                            Glide.with(getContext())
                                    .load(item.getVideosources().getUrl())
                                    .into(player.thumbImageView);
                            // Prepares the player in list-screen mode. Its full-screen button then
                            // opens a separate player activity with the same URL, rather than
                            // going full screen in place.
                            player.setUp(item.getVideosources().getUrl(), "", Jzvd.SCREEN_WINDOW_LIST);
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
                        //广告
                        try {
                            // Ad views are looked up by the row's list position, so the map key
                            // must match the index where the placeholder row sits.
                            NativeExpressADView adView = mAdViewMap.get(position);
                            if (adView != null) {
                                FrameLayout express_ad_container = (FrameLayout) holder.getView(R.id.express_ad_container);
                                // Removing the view first means rebinding the same row does not
                                // try to add a view that already has this container as its parent.
                                express_ad_container.removeView(adView);
                                express_ad_container.addView(adView);
                                adView.render();
                            }
                        } catch (Exception e) {
                        }
                        break;
                }

            }

        };
    }

    private void setBaseData(MultiViewHolder holder, HomeListBean item) {
        holder.setImageUrl(R.id.head_icon, item.getPhoto(), R.mipmap.middle_default_head_image);
        holder.setText(R.id.nickname, item.getNick());

        // Only "w" selects the female icon. Any other value, including null, shows the male icon.
        if ("w".equals(item.getGender())) {
            holder.setImageResource(R.id.sex_iv, R.mipmap.female);
        } else {
            holder.setImageResource(R.id.sex_iv, R.mipmap.male);
        }
        holder.setText(R.id.time_tv, TimeUtil.getFriendlyTime(item.getCreateTime()));
        TextView title = (TextView) holder.getView(R.id.title);
        title.setText(getThemeClickableSpan(item.getTitle()));
        title.setMovementMethod(LinkMovementMethod.getInstance());

        holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.getAgreect()));
        holder.setText(R.id.comment, NumberUtil.formatNumToFriendly(item.getReviewct()));
        if (item.getGoodsdata() != null) {
            holder.setVisible(R.id.goodinfo_rl, true);
            holder.setImageUrl(R.id.goodthumb_icon, item.getGoodsdata().getShowpic(), R.mipmap.default_image);
            holder.setText(R.id.good_name, item.getGoodsdata().getGoodsname());
            // The price is stored in hundredths, so 1990 is shown as "￥19.9".
            holder.setText(R.id.good_price, "￥" + item.getGoodsdata().getSaleprice() / 100f);
        } else {
            holder.setVisible(R.id.goodinfo_rl, false);
        }

        if (item.getIsDesigner() == 1) {
            holder.setVisible(R.id.designer_tag, true);
        } else {
            holder.setVisible(R.id.designer_tag, false);
        }
        holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity first and shows a warning toast instead of opening the
                // detail page when there is no network.
                if (checkNetwork()) {
                    Intent intent = new Intent(getActivity(), DouhuaCircleDetailActivityV1.class);
                    intent.putExtra("articleid", item.getArticleid());
                    startActivity(intent);
                } else {
                    MyToast.makeMyText(getContext(), getString(R.string.netstate_warn));
                }

            }
        });

        //楼主昵称,性别
        holder.getView(R.id.louzhu_baseinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                intent.putExtra("userid", item.getCreator());
                startActivity(intent);
            }
        });

        //进入商品信息
        holder.getView(R.id.goodinfo_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getGoodsdata() != null) {
                    Intent intent = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                    intent.putExtra("productid", item.getGoodsdata().getGoodsid());
                    intent.putExtra("designerid", item.getCreator());
                    startActivity(intent);
                }

            }
        });
    }


    private MultiQuickAdapterImp<PicGridBean> getAdapterGridImp() {
        return new MultiQuickAdapterImp<PicGridBean>() {
            @Override
            public int[] getBaseItemResource() {
                int[] res = {R.layout.circle_pic_griditem};
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, final PicGridBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        ImageView iv_img1 = (ImageView) holder.getView(R.id.img);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_img1.getLayoutParams();
                        // Each grid cell is one third of the screen width tall. On a
                        // 1080-pixel-wide screen that is 360 pixels.
                        params.height = DeviceUtil.getScreenWidth(getActivity()) / 3;
                        iv_img1.setLayoutParams(params);
                        holder.setImageUrl(R.id.img, item.getImgurl(), R.mipmap.default_image);
                        holder.setClickLisenter(R.id.img, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Goes back to the outer list through the pos value set in case 1.
                                // The grid position then opens the gallery on the picture that was
                                // tapped.
                                List<HomeListBean> beans = mAdapterViewContent.getBaseAdapter().getList();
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
     * 评论内容的主题设置
     */
    private SpannableString getThemeClickableSpan(String title) {
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // Depends on the selection that LinkMovementMethod places around the touched span.
                // Dropping one character at each end strips the '#' marks, so "#cat#" yields
                // "cat".
                String s = tv.getText().subSequence(
                        tv.getSelectionStart() + 1, tv.getSelectionEnd() - 1).toString();
                Intent intent = new Intent(getActivity(), ThemeDetailActivity.class);
                intent.putExtra("themename", s);
                startActivity(intent);
            }
        };
        SpannableString spanableInfo = new SpannableString(title);
        // Holds the start of an open '#' pair in x and its end in y. A value of -1 means that end
        // is not yet found.
        Point tempP = new Point(-1, -1);
        List<Point> themeList = new ArrayList<>();
        //# #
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
                // The end is y + 1 because span ends are exclusive, so the closing '#' is included
                // in both the click span and the colour span.
                spanableInfo.setSpan(new Clickable(listener1), themeList.get(i).x, themeList.get(i).y + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_theme_text_color)),
                        themeList.get(i).x, themeList.get(i).y + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return spanableInfo;
    }

    /**
     * Sets viewtype in place on the given list and returns the same list. One picture gives 0,
     * more than one gives 1, and a null or empty picture list with a video gives 2. Neither
     * pictures nor video keeps whatever viewtype the bean already had.
     */
    private List<HomeListBean> generateData(List<HomeListBean> listBeen) {
        if (listBeen != null && listBeen.size() > 0) {
            for (int i = 0; i < listBeen.size(); i++) {
                List<PicGridBean> picGridBeen = listBeen.get(i).getImgsources();
                if (picGridBeen != null && picGridBeen.size() == 1) {
                    //一个图片
                    listBeen.get(i).setViewtype(0);
                } else if (picGridBeen != null && picGridBeen.size() > 1) {
                    //多个图片的九宫格
                    listBeen.get(i).setViewtype(1);
                } else if ((picGridBeen == null || picGridBeen.isEmpty()) && listBeen.get(i).getVideosources() != null) {
                    listBeen.get(i).setViewtype(2);
                }
            }
        }

        return listBeen;
    }


    /**
     * Passes span clicks to a plain click listener. updateDrawState skips the superclass call, so
     * there is no underline and no default link colour; the theme colour comes from the separate
     * ForegroundColorSpan instead.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // 去掉下划线
        }

    }

    /**
     * load more
     */
    public void loadMore() {
        // The counter moves before the request. An empty successful page moves it back in
        // onSuccess, and a failed request in onError.
        mPageNum++;
        loadData();
    }

    /**
     * -------------------------------------
     * 图片点击跳转查看
     * -------------------------------------
     */
    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList, HomeListBean yedongtaiBean) {
        // Records an analytics event on every gallery open, before the activity starts.
        MobclickAgent.onEvent(getActivity(), "detail_makebook_buy");
        Intent intent = new Intent(getContext(), CircleImgGalleryActivity.class);
        intent.putExtra("IMG_GALLERY_POSITION", pos);
        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<>();
        // Copies each picture URL into the gallery's own image bean list, which is passed along
        // with the post's title, avatar and nickname.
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


    //Ad 初始化原生广告
    private void initNativeExpressAD() {
        // Requests an ad that is as wide as the screen and 300 tall, and loads AD_COUNT ads, which
        // is one.
        ADSize adSize = new ADSize(com.ixrorel.appframe.utils.DeviceUtil.getScreenWidth(getActivity()), 300); // 消息流中用模板广告的大小
        mADManager = new NativeExpressAD(getActivity(), adSize, "YOUR_APP_ID", "YOUR_POS_ID", this);
        mADManager.loadAD(AD_COUNT);
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only logs. No placeholder row is added and the list is left unchanged.
        Log.i("", "广告拉取超时（3s）或者没有广告时调用");
    }

    Random random = new Random();

    @Override
    public void onADLoaded(final List<NativeExpressADView> adList) {
        mAdapterViewContent.getBaseAdapter().getList().size();
        // Inserts 500 ms later, and only when at least one ad arrived and isFirstAd is true. The
        // placeholder row goes in at index 4 only if the list already has more than four items;
        // with exactly four, the ad is stored in mAdViewMap but no row is added.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               if(adList.size()>0&&isFirstAd){
                   NativeExpressADView adView = adList.get(0);
                   mAdViewMap.put(FIRST_AD_POSITION, adView);
                   HomeListBean tempdata = new HomeListBean();
                   tempdata.setViewtype(2);
                   if(FIRST_AD_POSITION<mAdapterViewContent.getBaseAdapter().getList().size()){
                       mAdapterViewContent.getBaseAdapter().add(FIRST_AD_POSITION,tempdata);
                   }
               }
            }
        },500);


    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // 广告渲染失败
        Log.d("", "渲染失败");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        // 广告渲染成功
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        // 广告页面曝光
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        // 广告被点击
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Because removedPosition is an int, the list removal below removes by index, while the
        // map removal boxes it and removes by key.
        int removedPosition = mAdViewPositionMap.get(nativeExpressADView);
        mAdViewMap.remove(removedPosition);
        mAdViewPositionMap.remove(nativeExpressADView);
        mAdapterViewContent.getBaseAdapter().getList().remove(removedPosition);
        // Refreshes the list so later rows shift up into the removed ad's slot.
        mAdapterViewContent.getBaseAdapter().notifyDataSetChanged();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        // 广告离开应用
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        // 全屏页打开
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        // 全屏页关闭
    }


}
