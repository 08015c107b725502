/*
 * Shows a paged feed of posts from followed users in a pull-to-refresh list, with each row laid
 * out for a single picture, a picture grid or a video. init wires the recycler view, its adapter
 * and the refresh and load-more listeners, and operationUI then registers for EventBus events and
 * either shows a logged-out hint or calls loadData. onRefresh and onLoad move mPageNum before
 * loadData posts the page request. Its callback replaces the list for the first page, appends
 * later pages, and steps mPageNum back when a request fails. generateData picks each post's
 * viewtype, which selects the row layout in getAdapterImp's convert, and setBaseData fills the
 * header, title links and click targets that all three row kinds share.
 */
package com.lanlavel.douhua.ui.modul2.Dingyue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.eventbus.EventBean;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.CircleImgGalleryActivity;
import com.lanlavel.douhua.ui.modul2.DouhuaCircleDetailActivityV1;
import com.lanlavel.douhua.ui.modul2.theme.ThemeDetailActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.ui.videoplayer.VideoPlayerListActivity;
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
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.number.NumberUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyGridView.MyGridView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * Description: 关注的动态界面
 */
public class GuanzhuFragment extends TempSupportFragment implements PulltoRecyclerViewRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent unchanged as the "menuid" body parameter of every page request.
     */
    private String mPMenuid = "220";
    /**
     * Number of posts asked for per request, sent as "pageSize".
     */
    private final int PAGESIZE = 4;
    private final int START_PAGE_NUM = 0;
    /**
     * Zero-based index of the page most recently requested. The value 0 makes a successful
     * response replace the whole list, and any higher value makes it append.
     */
    private int mPageNum = START_PAGE_NUM;
    /**
     * Page index saved by onRefresh before it resets mPageNum to 0, so a failed refresh can put
     * the index back.
     */
    private int lastTageNum = START_PAGE_NUM;

    /**
     * Holds the list of HomeListBean rows behind the recycler view; loadData's callback and the
     * grid click handler read and write it.
     */
    private AdapterRecyclerViewContent mAdapterViewContent;

    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private XRecyclerView id_recycler;

    @Override
    protected void init() {
        // The adapter content is created before the adapter is set on the recycler view, because
        // getBaseAdapter builds the adapter from getAdapterImp's layouts.
        mAdapterViewContent = new AdapterRecyclerViewContent<HomeListBean>(getActivity(),
                HomeListBean.class);
        id_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh_layout.setLoadMoreView(getActivity());
        id_recycler.setAdapter(mAdapterViewContent.getBaseAdapter(getAdapterImp()));
        // This fragment receives both gestures: pull-down calls onRefresh and reaching the bottom
        // calls onLoad.
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRefreshListener(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_guanzhu_circle, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        // Both views must be found here before init uses them, or init would fail on null fields.
        id_recycler = view.findViewById(R.id.id_recycler);
        refresh_layout = view.findViewById(R.id.refresh_layout);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // greenrobot EventBus throws if the same subscriber is registered twice, so this call must
        // stay paired with the unregister in clearMemory.
        EventBus.getDefault().register(this);
        if(!LoginHelperUtil.isLogined()){
            // The logged-out hint appears only when no empty view is showing yet and the adapter
            // is not serving cached rows. No request is sent while logged out.
            if (!isShowingEmpty() && !mAdapterViewContent.getCacheEnable()) {
                showEmptyImage(0, 1, -1, "您还未登录哦");
            }
        }else {
            loadData();
        }
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {
        // Ends delivery to onUserEvent. It also balances the register call, so the fragment can
        // register again the next time operationUI runs.
        EventBus.getDefault().unregister(this);
        if (isShowingEmpty()) {
            hideEmptyImage();
        }
    }

    @Override
    public void onRefresh() {
        if (checkNetwork()) {
            // The current index is kept before the reset. For example, if the user had loaded up
            // to page 3, the refresh asks for page 0, and onError puts the index back to 3 if the
            // request fails.
            lastTageNum = mPageNum;
            mPageNum = START_PAGE_NUM;
            loadData();
        } else {
            // No request is sent, so the spinner has to be stopped here because no callback will
            // stop it.
            refresh_layout.setRefreshing(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    @Override
    public void onLoad() {
        if (checkNetwork()) {
            // The index is raised before the request. For example, 2 becomes 3, and onError or an
            // empty or failed response lowers it back to 2.
            mPageNum++;
            loadData();
        } else {
            // Same as the refresh branch: the load-more indicator is cleared because no callback
            // will run.
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    private void loadData() {
        String url = "https://api.example/api/scontent/article/focuspushlist";
        RequestParams params = NetParamtProvider.getRequestParams(url);
        // All three values are sent as form fields. The page numbers are turned into strings by
        // string concatenation.
        params.addBodyParameter("menuid", mPMenuid);
        params.addBodyParameter("pageIndex", "" + mPageNum);
        params.addBodyParameter("pageSize", "" + PAGESIZE);
        // The label string is passed along with the request. The typed list in onSuccess is parsed
        // using the type returned by getType.
        MyHttpManagerMiddle.postHttpCode(params, "获取关注的动态列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {
            @Override
            public void onError(Throwable ex) {
                dismissWaitDialog();
                // The callback checks the layout field before using it and skips indicator
                // handling when the field is null.
                if (refresh_layout != null) {
                    if (refresh_layout.isRefreshing()) {
                        // The isRefreshing and isLoading checks show which gesture started the
                        // request, so the matching index change can be undone. A failed refresh
                        // restores the saved page, and a failed load-more steps back one page.
                        mPageNum = lastTageNum;
                        refresh_layout.setRefreshing(false);
                    }
                    if (refresh_layout.isLoading()) {
                        mPageNum--;
                        refresh_layout.setLoading(false);
                    }
                    // Both indicators are cleared after the index is fixed, whichever gesture
                    // started the request.
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type
                // ResponseMessage<List<HomeListBean>>, which Gson needs to parse the body into a
                // typed list.
                return new TypeToken<ResponseMessage<List<HomeListBean>>>() {
                }.getType();
            }

            @Override
            public void onSuccess(String code, String msg, List<HomeListBean> listbean) {
                dismissWaitDialog();
                if (refresh_layout != null) {
                    // Indicators are stopped on every success callback before the result code is
                    // checked, so they also end when the server reports a failure.
                    refresh_layout.setLoading(false);
                    refresh_layout.setRefreshing(false);
                }
                // Only a code equal to the success_code string resource counts as success. Any
                // other code falls through to showing the server's message.
                if (getResources().getString(com.lanlavel.douhua.R.string.success_code).equals(code)) {
                    if (listbean == null || listbean.size() == 0) {
                        // An empty or missing page after the first moves the index back, so the
                        // next load-more asks for the same page again instead of skipping one.
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                            // On an empty first page the "nothing found" hint is shown. If an
                            // empty view is already up, it is hidden first and shown again so the
                            // new message replaces the old one.
                            if (!isShowingEmpty()) {
                                showEmptyImage(0, 1, -1, "没有检索出关注内容");
                            } else {
                                hideEmptyImage();
                                showEmptyImage(0, 1, -1, "没有检索出关注内容");
                            }
                        }
                    } else if (mPageNum == START_PAGE_NUM) {
                        // Page 0 replaces all rows, and later pages are appended. Both paths pass
                        // through generateData first, so each row has a viewtype before it is
                        // bound.
                        mAdapterViewContent.updateDataFromServer(generateData(listbean));
                    } else {
                        mAdapterViewContent.getBaseAdapter().addAll(generateData(listbean));
                    }
                } else {
                    // A load-more's page is stepped back, so the next load asks for it again.
                    if (mPageNum > START_PAGE_NUM) {
                        mPageNum--;
                    }
                    MyToast.makeMyText(getActivity(), msg);
                }
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onWaiting() {
            }
        });

    }

    /**
     * 根据数据中的数据判断列表样式
     */
    private List<HomeListBean> generateData(List<HomeListBean> listBeen) {
        // Items are changed in place and the same list is returned. A null or empty list is
        // returned as is.
        if (listBeen != null && listBeen.size() > 0) {
            for (int i = 0; i < listBeen.size(); i++) {
                // viewtype rules: exactly one image gives 0, more than one image gives 1, and no
                // images with a video gives 2. For example, 3 images give 1. An item with neither
                // images nor a video keeps whatever viewtype it already had.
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

    private MultiRecyclerViewQuickAdapterImp<HomeListBean> getAdapterImp() {
        return new MultiRecyclerViewQuickAdapterImp<HomeListBean>() {

            @Override
            public int[] getBaseItemResource() {
                // Each array index is the viewtype that selects that layout, so this order must
                // match the numbers set in generateData. Viewtypes 3 to 7 have layouts here, but
                // convert binds nothing for them.
                int[] res = {
                        R.layout.circle_onepic_item,//0
                        R.layout.circle_manypics_item,//1
                        R.layout.circle_video_item,//2
                        R.layout.item_express_ad,//3
                        R.layout.douhuaquan_banner_item,//4
                        R.layout.douhuaquan_designer_item,//5
                        R.layout.douhuaquan_menu_item,//6
                        R.layout.douhuaquan_hottheme_item,//7
                };
                return res;
            }

            @Override
            public void convert(MultiRecyclerViewHolder holder, HomeListBean item, int position, int viewtype) {
                ImageView thumb;
                switch (viewtype) {
                    case 0:
                        try {
                            // Fills the header, title, counters, goods panel and click targets
                            // that every post row shares.
                            setBaseData(holder, item);
                            thumb = holder.getView(R.id.thumb_img);
                            // The row remembers the item it shows now, so a picture arriving after
                            // the row was reused for another item is dropped.
                            thumb.setTag(R.id.thumb_img, item);
                            // The first image is fetched as a Bitmap, so the view's height can be
                            // set from the picture's aspect ratio before it is shown.
                            Glide.with(getActivity()).asBitmap()
                                    .load(item.getImgsources().get(0).getUrl())
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            if (thumb.getTag(R.id.thumb_img) != item) return;
                                            // The height follows the view width times the image's
                                            // height-to-width ratio. For example, a 1000px-wide
                                            // view and an 800×1200 bitmap give 1500, which is then
                                            // capped at 1200.
                                            float bitW = bitmap.getWidth();
                                            float bitH = bitmap.getHeight();
                                            float imageviewW = thumb.getWidth();
                                            float imageviewH = imageviewW * bitH / bitW;
                                            //ImageView最大高度为其宽度的1.2倍
                                            if (imageviewH != thumb.getHeight()) {
                                                float vMaxH = imageviewW * 1.2f;
                                                if (imageviewH > vMaxH) {
                                                    imageviewH = vMaxH;
                                                }
                                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumb.getLayoutParams();
                                                params.height = (int) imageviewH;
                                                thumb.setLayoutParams(params);
                                            }
                                            thumb.setImageBitmap(bitmap);
                                        }
                                    });
                            // Tapping the single picture opens the gallery at index 0 of the
                            // post's image list.
                            holder.setClickLisenter(R.id.thumb_img, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    jumpToImgZoomActivity(0, item.getImgsources(), item);
                                }
                            });
                        } catch (Exception e) {
                            // Any exception while binding this row is logged, and the row stays as
                            // far as it was bound. This does not cover the Glide callback, which
                            // runs later outside this try.
                            Log.e("错误", "错误：" + e.getMessage());
                        }
                        break;
                    case 1:
                        setBaseData(holder, item);
                        MyGridView tuijian_gd = holder.getView(R.id.pics_gd);
                        // The grid adapter is built on the first bind and cached on the item
                        // itself. Later binds only attach the cached adapter and push the same
                        // image list to it again.
                        if (item.getAdapterGridViewContent() == null) {
                            AdapterViewContent adapterGridViewContent = new AdapterViewContent<PicGridBean>(getContext(), PicGridBean.class);
                            //设置适配器
                            tuijian_gd.setAdapter(adapterGridViewContent.getBaseAdapter(getAdapterGridImp()));
                            List<PicGridBean> superpics = item.getImgsources();
                            if (superpics != null) {
                                for (int i = 0; i < superpics.size(); i++) {
                                    // Each image records the row position it was first bound at,
                                    // so the grid's click handler can find the parent post in the
                                    // list by that index.
                                    superpics.get(i).setPos(position);
                                }
                            }
                            adapterGridViewContent.updateDataFromServer(superpics);
                            item.setAdapterGridViewContent(adapterGridViewContent);
                        } else {
                            // The cached adapter content builds an adapter again from a fresh grid
                            // implementation each time the row is rebound.
                            tuijian_gd.setAdapter(item.getAdapterGridViewContent().getBaseAdapter(getAdapterGridImp()));
                            item.getAdapterGridViewContent().updateDataFromServer(item.getImgsources());
                        }

                        break;
                    case 2:
                        try {
                            setBaseData(holder, item);
                            final ListJzvdStd player = holder.getView(R.id.jz_video);
                            // As for the picture row: a frame for an item the row no longer shows
                            // is dropped.
                            player.setTag(R.id.jz_video, item);
                            // The video URL is fetched as a bitmap only to size the player, the
                            // same way as the picture row. No image is set from this load.
                            Glide.with(getActivity()).asBitmap()
                                    .load(item.getVideosources().getUrl())
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            if (player.getTag(R.id.jz_video) != item) return;
                                            float bitW = bitmap.getWidth();
                                            float bitH = bitmap.getHeight();
                                            float imageviewW = player.getWidth();
                                            float imageviewH = imageviewW * bitH / bitW;
                                            //播放器最大高度为其宽度的1.2倍
                                            if (imageviewH != player.getHeight()) {
                                                float vMaxH = imageviewW * 1.2f;
                                                if (imageviewH > vMaxH) {
                                                    imageviewH = vMaxH;
                                                }
                                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) player.getLayoutParams();
                                                params.height = (int) imageviewH;
                                                player.setLayoutParams(params);
                                            }
                                        }
                                    });

                            // The thumbnail is loaded from the same video URL into the player's
                            // own thumb view.
                            Glide.with(getContext()).load(item.getVideosources().getUrl()).into(player.thumbImageView);
                            // The player gets the URL, an empty title and list-window mode, so it
                            // plays inside the row.
                            player.setUp(item.getVideosources().getUrl(), "", Jzvd.SCREEN_WINDOW_LIST);
                            // The full-screen button opens a separate player activity with the URL
                            // in the "videoUrl" extra, instead of expanding in place.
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
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    case 7:
                        break;
                }

            }
        };
    }

    private MultiQuickAdapterImp<PicGridBean> getAdapterGridImp() {
        return new MultiQuickAdapterImp<PicGridBean>() {

            @Override
            public int[] getBaseItemResource() {
                // A single layout means every grid cell arrives in convert with viewtype 0.
                int[] res = {
                        R.layout.circle_pic_griditem,
                };
                return res;
            }

            @Override
            public void convert(MultiViewHolder holder, PicGridBean item, int position, int viewtype) {

                switch (viewtype) {
                    case 0:
                        ImageView iv_img1 = holder.getView(R.id.img);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_img1.getLayoutParams();
                        // Each cell is one third of the screen width tall. For example, on a
                        // 1080px-wide screen it is 360px.
                        params.height = DeviceUtil.getScreenWidth(getActivity()) / 3;
                        iv_img1.setLayoutParams(params);
                        holder.setImageUrl(R.id.img, item.getImgurl(), R.mipmap.default_image);
                        holder.setClickLisenter(R.id.img, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The cell's stored position finds its parent post in the current
                                // outer list. The gallery then opens at the tapped cell's index
                                // within that post's images.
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
     * 设置数据
     */
    private void setBaseData(MultiRecyclerViewHolder holder, final HomeListBean item) {
        // The default head image is used when the photo cannot be shown.
        holder.setImageUrl(R.id.head_icon, item.getPhoto(), R.mipmap.middle_default_head_image);
        holder.setText(R.id.nickname, item.getNick());
        // Only "w" selects the female icon. Any other value, including null, shows the male icon.
        if ("w".equals(item.getGender())) {
            holder.setImageResource(R.id.sex_iv, R.mipmap.female);
        } else {
            holder.setImageResource(R.id.sex_iv, R.mipmap.male);
        }
        holder.setText(R.id.time_tv, TimeUtil.getFriendlyTime(item.getCreateTime()));
        TextView title = holder.getView(R.id.title);
        // The title carries clickable spans for #theme# segments. LinkMovementMethod is required
        // for those spans to receive taps.
        title.setText(getThemeClickableSpan(item.getTitle()));
        title.setMovementMethod(LinkMovementMethod.getInstance());
        holder.setText(R.id.like, NumberUtil.formatNumToFriendly(item.getAgreect()));
        holder.setText(R.id.comment, NumberUtil.formatNumToFriendly(item.getReviewct()));
        // The goods panel appears only when goods data is present. The sale price is divided by
        // 100f, so 1999 is shown as "￥19.99".
        if (item.getGoodsdata() != null) {
            holder.setVisible(R.id.goodinfo_rl, true);
            holder.setImageUrl(R.id.goodthumb_icon, item.getGoodsdata().getShowpic(), R.mipmap.default_image);
            holder.setText(R.id.good_name, item.getGoodsdata().getGoodsname());
            holder.setText(R.id.good_price, "￥" + item.getGoodsdata().getSaleprice() / 100f);
        } else {
            holder.setVisible(R.id.goodinfo_rl, false);
        }
        if (item.getIsDesigner() == 1) {
            //是否为设计师（1-是），是则显示认证图标
            holder.setVisible(R.id.designer_tag, true);
        } else {
            holder.setVisible(R.id.designer_tag, false);
        }
        // Only the row-wide tap checks the network before opening the post detail by article id.
        // The author and goods taps do not check it.
        holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkNetwork()) {
                    Intent intent2 = new Intent(getActivity(), DouhuaCircleDetailActivityV1.class);
                    intent2.putExtra("articleid", item.getArticleid());
                    startActivity(intent2);
                } else {
                    MyToast.makeMyText(getContext(), getString(R.string.netstate_warn));
                }
            }
        });
        // Tapping the author block opens that user's profile, keyed by the post's creator id.
        holder.getView(R.id.louzhu_baseinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentp = new Intent(getActivity(), PersonalActivity.class);
                intentp.putExtra("userid", item.getCreator());
                startActivity(intentp);
            }
        });
        holder.getView(R.id.goodinfo_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler checks goods data again, since the listener is attached even when
                // the panel is hidden.
                if (item.getGoodsdata() != null) {
                    Intent intent22 = new Intent(getActivity(), PurchaseOwnDetailActivity.class);
                    intent22.putExtra("productid", item.getGoodsdata().getGoodsid());
                    intent22.putExtra("designerid", item.getCreator());
                    startActivity(intent22);
                }

            }
        });
    }

    /**
     * 将“#”类容包裹超连接显示
     */
    private SpannableString getThemeClickableSpan(String title) {

        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped span's bounds are read from the text selection, which
                // LinkMovementMethod sets to the link on touch. Dropping the first and last
                // characters removes the '#' marks, so "#cat#" gives "cat".
                TextView tv = (TextView) v;
                String s = tv.getText().subSequence(tv.getSelectionStart() + 1, tv.getSelectionEnd() - 1).toString();
                Intent intent = new Intent(getActivity(), ThemeDetailActivity.class);
                intent.putExtra("themename", s);
                startActivity(intent);
            }
        };
        // 将传过来的字符串变成SpannableString类型
        SpannableString spanableInfo = new SpannableString(title);
        // tempP.x holds an open '#' index and tempP.y its closing index, and -1 marks an unset
        // slot. After each pair is stored, both go back to -1.
        Point tempP = new Point(-1, -1);
        List<Point> themeList = new ArrayList<>();
        for (int i = 0; i < title.length(); i++) {
            // Marks are paired in order of appearance, and a final unpaired '#' is ignored. For
            // example, "a#cat#b#dog" gives the pair (1,5), and the '#' at index 7 has no partner.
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
                // Each span runs from x to y+1, so both '#' marks are included. The pair (1,5)
                // covers [1,6), which is "#cat#".
                spanableInfo.setSpan(new Clickable(listener1), themeList.get(i).x, themeList.get(i).y + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_theme_text_color)), themeList.get(i).x, themeList.get(i).y + 1,

                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return spanableInfo;

    }

    /**
     * ClickableSpan that passes clicks on to the listener it wraps, so the span and the theme
     * lookup stay separate.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        public void onClick(View v) {
            mListener.onClick(v);
        }

        //去掉下划线
        public void updateDrawState(TextPaint ds) {
            // super.updateDrawState is not called, so ClickableSpan's default link colour is never
            // applied. The text keeps the colour from the ForegroundColorSpan set in
            // getThemeClickableSpan.
            ds.setUnderlineText(false);
        }
    }

    /**
     * 界面跳转
     */
    private void jumpToImgZoomActivity(int pos, List<PicGridBean> imageList, HomeListBean yedongtaiBean) {
        // An analytics event is recorded each time the gallery is opened, from either the single
        // picture or a grid cell.
        MobclickAgent.onEvent(getActivity(), "detail_makebook_buy");
        Intent intent = new Intent(getContext(),
                CircleImgGalleryActivity.class);
        // pos is the index of the image the gallery starts on.
        intent.putExtra("IMG_GALLERY_POSITION", pos);

        ViewImageData imageData = new ViewImageData();
        List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
        // Every image URL becomes an ImageBean with type 3, and the list is wrapped in
        // ViewImageData so it can travel as one intent extra.
        for (int i = 0; i < imageList.size(); i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setUrl(imageList.get(i).getUrl());
            imageBean.setType(3);
            imageBeanList.add(imageBean);
        }

        imageData.setImageBeans(imageBeanList);
        intent.putExtra("IMG_GALLERY_URL", imageData);
        // The post's title, author avatar and nickname go along, so the gallery can show the
        // post's details.
        intent.putExtra("title", yedongtaiBean.getTitle());
        intent.putExtra("avator", yedongtaiBean.getPhoto());
        intent.putExtra("nickname", yedongtaiBean.getNick());

        startActivity(intent);
    }


    /**
     * Runs on the main thread because it changes views. LOGINOUT_SUCCESS shows the logged-out hint; FRESH_USERINFO_EVENT
     * reloads whatever page mPageNum currently points to.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        // A null event is ignored. Event types other than the two handled here are also ignored.
        if (event != null) {
            switch (event.getOpertype()) {
                case LoginHelperUtil.LOGINOUT_SUCCESS:
                    if (!isShowingEmpty()) {
                        showEmptyImage(0, 1, -1, "您还未登录哦");
                    } else {
                        // Hiding first and then showing replaces a different empty message that is
                        // already on screen.
                        hideEmptyImage();
                        showEmptyImage(0, 1, -1, "您还未登录哦");
                    }
                    break;
                case EventBean.FRESH_USERINFO_EVENT://请求数据
                    // No indicator is set before this reload, and the callback still clears both
                    // indicators when it completes.
                    loadData();
                    break;
                default:
                    break;
            }
        }

    }
}
