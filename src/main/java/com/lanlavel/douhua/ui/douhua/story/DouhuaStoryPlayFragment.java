/*
 * Drives a vertically paged story video player and a side episode menu, both fed by a
 * host-supplied DataHelper and kept in step. Videos come from the helper's initial list or from an
 * async initData call, whose callback builds the StoryVideoPlayAdapter, fills the menu and applies
 * story info (author, episode count, comma-separated videosort order). On each page change the
 * current video id is looked up in videosort to get its episode number, the menu is refreshed, and
 * earlier or later pages are requested near either end. mMode switches between full-screen paging
 * (0) and a shrunken player beside the visible menu (1). The helper, action listener and current
 * video id should be set before init, since init, initAdapter and the init callback read them.
 */
package com.lanlavel.douhua.ui.douhua.story;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.net.bean.douhua.DouhuaStoryInfoBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.ui.douhua.story.listener.StoryVideoCallback;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.view.loading.LoadingBar;
import com.lanlavel.douhua.view.videoplayer.StoryVideoPlayerView.StoryVideoPlayView;
import com.lanlavel.douhua.view.videoplayer.StoryVideoPlayerView.StoryVideoPlayWrap;
import com.lanlavel.douhua.view.videoplayer.StoryVideoPlayerView.adapter.StoryVideoPlayAdapter;
import com.lanlavel.douhua.view.videoplayer.videoplayview.event.VideoDeleteEvent;
import com.lanlavel.douhua.view.videoplayer.videoplayview.listener.ProduceCallback;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.view.MyImageView.CircleImageView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.VerticalViewPager.VerticalViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DouhuaStoryPlayFragment extends TempSupportFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, PulltoRecyclerViewRefreshLayout.OnLoadListener, PulltoRecyclerViewRefreshLayout.OnRecyclerViewScrollListener {

    private final int INDEX_POS = 0;
    private View mInputTip;
    private VerticalViewPager mViewPager;
    private StoryVideoPlayView mPlayView;
    private StoryVideoPlayAdapter mAdapter;
    /**
     * Position of an enclosing pager. Only 0 counts as showing this player; any other value keeps
     * playback paused.
     */
    private int mOuterViewPagerPosition = 0;
    /**
     * 0 is full-screen paging and 1 is the shrunken player with the menu. Buy-dialog display and
     * edge loading in onPageSelected run only in mode 0.
     */
    private int mMode = 0;

    //==================== video ====================================//
    public interface DataHelper {
        List<DouhuaBean> getInitVideoList();
        int getInitPosition();
        int getInitPage();
        void initData(StoryVideoCallback callback);
        void loadMoreData(int page, StoryVideoCallback callback);
        void loadPreData(int page, StoryVideoCallback callback);
        void getProductDetailBean(ProduceCallback callback);
    }

    /**
     * Receives the number of videos from the initial load, including 0 when the load returned
     * nothing.
     */
    public interface OnInitDataCallback {
        void onInitSuccess(int count);
    }

    private DataHelper mDataHelper;
    /**
     * Last selected page in mode 0. onPageSelected compares against it to tell a forward move from
     * a backward one.
     */
    private int mLastPosition;
    private LoadingBar mLoading;


    /**
     * Index of the current pager page. A nonzero value set before the init load makes the player
     * open there. Prepending earlier videos shifts it by the number inserted.
     */
    private int mVideoIndex = 0;

    /**
     * Builds the player and menu only on the first non-empty result while no adapter exists, so a
     * later call never replaces them. The menu adapter is given the same list instance that the
     * player adapter was built from.
     */
    private StoryVideoCallback mInitCallback = new StoryVideoCallback() {
        @Override
        public void onSuccess(List<DouhuaBean> data, DouhuaStoryInfoBean storyInfoBean) {
            if (data.size() > 0 && mAdapter == null) {
                initAdapter(data);
                mMenuBean = data;
                mAdapterViewContent_menu.updateDataFromServer(mMenuBean);
            }
            if (storyInfoBean != null) {
                mStoryInfoBean = storyInfoBean;
                if (storyInfoBean.getUserinfo() != null) {
                    GlideApp.with(getActivity()).load(storyInfoBean.getUserinfo().getPhoto()).into(head_icon);
                    nick_tv.setText(storyInfoBean.getUserinfo().getNick());
                }
                set_title.setText(storyInfoBean.getStoryname());
                set_introduction.setText("更新至第" + storyInfoBean.getVideoct() + "集");
                // At index 0 the episode number comes from mCurrVideoid's position in videosort.
                // For example, videosort "a,b,c" with current id "b" gives episode 2. Otherwise
                // the pager jumps to the index set through setVideoIndex.
                if (mVideoIndex == 0) {
                    if (!TextUtils.isEmpty(storyInfoBean.getVideosort())) {
                        String[] videos = storyInfoBean.getVideosort().split(",");
                        for (int i = 0; i < videos.length; i++) {
                            if (mCurrVideoid.equals(videos[i])) {
                                setCurrNumUi(i + 1);
                                break;
                            }
                        }
                    }
                } else {
                    mViewPager.setCurrentItem(mVideoIndex);
                }
                // Only when starting at index 0 can earlier episodes exist before the loaded first
                // item, so only then is the previous page requested.
                if (mVideoIndex == 0) {
                    doPreData();
                }
            }
            // Fires even when story info is null or the list is empty, so the host always learns
            // the count.
            if (mOnInitDataCallback != null) {
                mOnInitDataCallback.onInitSuccess(data.size());
            }
        }
    };

    /**
     * Appends a page after the loaded videos. The load-more spinner is stopped first, so it also
     * ends on an empty page. The menu adapter is only notified; no items are added to mMenuBean
     * here.
     */
    private StoryVideoCallback mLoadMoreCallback = new StoryVideoCallback() {
        @Override
        public void onSuccess(List<DouhuaBean> data, DouhuaStoryInfoBean infoBean) {
            refresh_layout.setLoading(false);
            if (data.size() > 0) {
                if (mAdapter != null) {
                    mAdapter.insertList(data);
                }
                mAdapterViewContent_menu.getBaseAdapter().notifyDataSetChanged();
            }
        }
    };

    /**
     * Prepends an earlier page. The pager index is shifted by the inserted count so the same video
     * stays on screen: at index 0, ten inserted videos give index 10. The menu gets a matching
     * range insert at 0 and scrolls back to the current row.
     */
    private StoryVideoCallback mLoadPreCallback = new StoryVideoCallback() {
        @Override
        public void onSuccess(List<DouhuaBean> data, DouhuaStoryInfoBean infoBean) {
            if (data.size() > 0) {
                if (mAdapter != null) {
                    mAdapter.insertList(0, data);
                    mVideoIndex = mVideoIndex + data.size();
                    mViewPager.setCurrentItem(mVideoIndex);
                }
                mAdapterViewContent_menu.getBaseAdapter().notifyItemRangeInserted(0,data.size());
                id_menu_recycler.scrollToPosition(mVideoIndex);
            }
        }
    };

    private ProduceCallback mProduceCallback = new ProduceCallback() {
        @Override
        public void onSuccess(ProductDetailBean data) {
            showBuyDialog(data);
        }
    };

    /**
     * Used by onReadyPlay, so each new video gets a buy link once its product detail arrives.
     */
    private ProduceCallback mProduceLinkCallback = new ProduceCallback() {
        @Override
        public void onSuccess(ProductDetailBean data) {
            showBuyLink(data);
        }
    };

    /**
     * Receives player state changes and links them to the loading bar, the buy UI and the watch
     * flags.
     */
    private StoryVideoPlayView.PlayEventListener mPlayEventListener = new StoryVideoPlayView.PlayEventListener() {
        @Override
        public void onReadyPlay() {
            if (mLoading != null) {
                mLoading.setLoading(true);
            }
            mPlayView.hideBuyLink();
            mDataHelper.getProductDetailBean(mProduceLinkCallback);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onError() {
        }

        @Override
        public void onLoading() {
            if (mLoading != null) {
                mLoading.setLoading(true);
            }
        }

        @Override
        public void onPlay() {
            if (mLoading != null) {
                mLoading.setLoading(false);
            }
        }

        @Override
        public void onFirstFrame() {
            // Playback starts by itself, so it is paused at the first frame when the fragment is
            // hidden or the outer pager is not on page 0.
            if (mOuterViewPagerPosition != 0 || mHidden) {
                if (mPlayView != null) {
                    mPlayView.pausePlay();
                }
            }
            // The start flag is set once per video. initAdapter's onPlayVideo hook clears both
            // watch flags for each new video.
            if (!mStartWatch) {
                mStartWatch = true;
                mAdapter.getCurWrap().getVideoBean();
            }
        }

        @Override
        public void onPlayEnd() {
            if (!mEndWatch) {
                mEndWatch = true;
                mAdapter.getCurWrap().getVideoBean();
            }
        }

        @Override
        public void onProgress(float time, float curtime) {
            // In mode 0, once playback reaches half the duration (30 of 60 seconds gives 0.5),
            // each progress tick shows the buy dialog while a product is loaded and the user has
            // not closed it.
            if (mMode == 0) {
                float p = curtime / time;
                if (p >= 0.5) {
                    if (mDataHelper != null && mPlayView.getProductDetailBean() != null && !mPlayView.isBuyClosed()) {
                        showBuyDialog(mPlayView.getProductDetailBean());
                    }
                }
            }
        }
    };

    /**
     * Mirrors the player's pause and resume into isPlaying and rebinds the menu, so the current
     * row's icon matches the player.
     */
    private StoryVideoPlayView.OnVideoClickListener mOnVideoClickListener = new StoryVideoPlayView.OnVideoClickListener() {
        @Override
        public void onSwichMode(int i) {
            switchMode();
        }

        @Override
        public void onResumeVideo() {
            isPlaying = true;
            mAdapterViewContent_menu.getBaseAdapter().notifyDataSetChanged();
        }

        @Override
        public void onPauseVideo() {
            isPlaying = false;
            mAdapterViewContent_menu.getBaseAdapter().notifyDataSetChanged();
        }
    };
    private boolean mStartWatch;
    private boolean mEndWatch;
    /**
     * Last value passed to hiddenChanged. onFirstFrame also reads it to pause a video that starts
     * while the fragment is hidden.
     */
    private boolean mHidden;


    private OnInitDataCallback mOnInitDataCallback;

    /**
     * Videos shown in the menu. Its first and last items decide which page lies before or after
     * the loaded range.
     */
    private List<DouhuaBean> mMenuBean;
    private AdapterRecyclerViewContent mAdapterViewContent_menu;
    /**
     * 1-based episode number of the current video. The menu highlights only the row with this
     * number.
     */
    private int mCurrNum = 1;
    private XRecyclerView id_menu_recycler;
    private PulltoRecyclerViewRefreshLayout refresh_layout;
    private RelativeLayout bottom_rl;
    private ImageView btn_back;
    private CircleImageView head_icon;
    private TextView set_title;
    private TextView set_introduction;
    private TextView nick_tv;
    private TextView current_num;
    private DouhuaStoryInfoBean mStoryInfoBean;
    private StoryVideoPlayWrap.ActionListener mActionListener;
    private String mCurrVideoid;
    /**
     * Last page requested through loadPreData, so the same earlier page is not fetched twice. -1
     * means none has been requested yet.
     */
    private int mPrePageRequested = -1;

    /**
     * initMenu has to run first, because the init callback writes into the menu adapter. A
     * preloaded list builds the player at once; otherwise the player waits for the async initData
     * result.
     */
    @Override
    protected void init() {
        initMenu();
        mViewPager.setOffscreenPageLimit(2);
        if (mDataHelper != null) {
            List<DouhuaBean> list = mDataHelper.getInitVideoList();
            if (list != null && list.size() > 0) {
                initAdapter(list);
                int initPosition = mDataHelper.getInitPosition();
                // An out-of-range start position is ignored and the pager stays at 0.
                // mLastPosition is seeded so the first selection is not taken as a forward move.
                if (initPosition >= 0 && initPosition < list.size()) {
                    mLastPosition = initPosition;
                    mViewPager.setCurrentItem(initPosition);
                }
            } else {
                mDataHelper.initData(mInitCallback);
            }
            mDataHelper.getInitPage();
        }
        // Paired with the unregister in clearMemory.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_story_play,container,false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        mLoading = (LoadingBar) view.findViewById(R.id.loading);
        mViewPager = (VerticalViewPager) view.findViewById(R.id.viewPager);
        refresh_layout = (PulltoRecyclerViewRefreshLayout) view.findViewById(R.id.refresh_layout);
        id_menu_recycler = (XRecyclerView)view.findViewById(R.id.id_menu_recycler);
        bottom_rl = (RelativeLayout) view.findViewById(R.id.bottom_rl);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        head_icon = (CircleImageView) view.findViewById(R.id.head_icon);
        set_title = (TextView) view.findViewById(R.id.set_title);
        set_introduction = (TextView) view.findViewById(R.id.set_introduction);
        current_num = (TextView)view.findViewById(R.id.current_num);
        nick_tv = (TextView) view.findViewById(R.id.nick_tv);
    }

    @Override
    protected void setListeners() {
        // The loading bar stays on until the player reports onPlay.
        mLoading.setLoading(true);
        mViewPager.setOnPageChangeListener(this);
        btn_back.setOnClickListener(this);
        head_icon.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    /**
     * Destroys the player before releasing its adapter. The same teardown sequence is used in
     * freshData.
     */
    @Override
    protected void clearMemory() {
        if (mLoading != null) {
            mLoading.endLoading();
        }
        if (mPlayView != null) {
            mPlayView.destroy();
            mPlayView = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pull-to-refresh is turned off. Menu paging relies only on the load-more callback at the
     * bottom and the scroll listener at the top.
     */
    private void initMenu(){
        mAdapterViewContent_menu = new AdapterRecyclerViewContent<DouhuaBean>(getActivity(), DouhuaBean.class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        id_menu_recycler.setLayoutManager(linearLayoutManager);
        refresh_layout.setLoadMoreView(getActivity());
        id_menu_recycler.setAdapter(mAdapterViewContent_menu.getBaseAdapter(getAdapterImpMenu()));
        refresh_layout.setEnabled(false);
        refresh_layout.setOnLoadListener(this);
        refresh_layout.setOnRecyclerViewScrollListener(this);
    }

    public void setCurrVideoid(String currVideoid){
        mCurrVideoid = currVideoid;
    }

    private boolean isPlaying = true;
    /**
     * Binds each menu row (view type 0) from DouhuaBean. The episode label is the item id's
     * position in videosort plus one: an id at index 4 shows "第5集". When the thumbnail is empty,
     * the video URL is loaded as the image.
     */
    private MultiRecyclerViewQuickAdapterImp<DouhuaBean> getAdapterImpMenu() {
        return new MultiRecyclerViewQuickAdapterImp<DouhuaBean>() {
            @Override
            public int[] getBaseItemResource() {
                //普通对象的布局列表
                int[] res = {R.layout.douhua_story_menu_item};
                return res;
            }
            @Override
            public void convert(MultiRecyclerViewHolder holder, final DouhuaBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0: {
                        if (TextUtils.isEmpty(item.getThumb())){
                            holder.setImageUrl(R.id.thumb_img, item.getVideourl(), R.mipmap.default_image);
                        }else {
                            holder.setImageUrl(R.id.thumb_img, item.getThumb(), R.mipmap.default_image);
                        }
                        if (mStoryInfoBean != null && !TextUtils.isEmpty(mStoryInfoBean.getVideosort())){
                            String [] nums = mStoryInfoBean.getVideosort().split(",");
                            for (int i=0;i<nums.length;i++){
                                if (item.getId().equals(nums[i])) {
                                    int tempNum = i + 1;
                                    holder.setText(R.id.num, "第" + tempNum + "集");
                                    // Only the row matching mCurrNum shows the selection mark and
                                    // a play or pause icon chosen from isPlaying.
                                    if (mCurrNum == tempNum) {
                                        holder.setVisible(R.id.selected_mark, true);
                                        holder.setVisible(R.id.st_play, true);
                                        if (isPlaying){
                                            holder.setImageResource(R.id.st_play,R.mipmap.st_pause);
                                        }else {
                                            holder.setImageResource(R.id.st_play,R.mipmap.st_play);
                                        }
                                    } else {
                                        holder.setVisible(R.id.selected_mark, false);
                                        holder.setVisible(R.id.st_play, false);
                                    }
                                    break;
                                }
                            }
                        }
                        // The row position is used directly as the pager page index, so the menu
                        // and pager lists have to stay in the same order.
                        holder.setClickLisenter(R.id.menu_container, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mViewPager.setCurrentItem(position);
                                hideAllView(true);
                            }
                        });
                        // Toggles the player directly and updates only this row's icon. isPlaying
                        // is kept in step so a later rebind draws the same icon.
                        holder.setClickLisenter(R.id.st_play, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mPlayView.isPlaying()){
                                    mPlayView.clickPausePlay();
                                    isPlaying = false;
                                    holder.setImageResource(R.id.st_play, R.mipmap.st_play);
                                }else {
                                    mPlayView.clickResumePlay();
                                    isPlaying = true;
                                    holder.setImageResource(R.id.st_play, R.mipmap.st_pause);
                                }
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }


    /**
     * The player view belongs to the adapter, so listeners are attached each time an adapter is
     * built. The action listener is copied now, so later setActionListener calls do not reach this
     * adapter.
     */
    private void initAdapter(List<DouhuaBean> list) {
        mAdapter = new StoryVideoPlayAdapter(getContext(), list);
        mAdapter.setOnPlayVideoListener(new StoryVideoPlayAdapter.OnPlayVideoListener() {
            @Override
            public void onPlayVideo(DouhuaBean bean) {
                mStartWatch = false;
                mEndWatch = false;
            }
        });
        mAdapter.setActionListener(mActionListener);
        mPlayView = mAdapter.getVideoPlayView();
        mPlayView.setPlayEventListener(mPlayEventListener);
        mPlayView.setOnVideoClickListener(mOnVideoClickListener);
        // The adapter is attached to the pager before it is given the pager reference.
        mViewPager.setAdapter(mAdapter);
        mAdapter.setViewPager(mViewPager);
    }

    /**
     * Runs the clearMemory teardown without unregistering from EventBus, then rebuilds the player
     * from the new list. The index, mode and menu state are left unchanged.
     */
    public void freshData(List<DouhuaBean> data) {
        if (mLoading != null) {
            mLoading.endLoading();
        }
        if (mPlayView != null) {
            mPlayView.destroy();
            mPlayView = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
        }
        initAdapter(data);
    }

    public void setDataHelper(DataHelper helper) {
        mDataHelper = helper;
    }

    /**
     * Updates both the stored episode number used to highlight menu rows and the on-screen label.
     */
    private void setCurrNumUi(int num){
        mCurrNum = num;
        current_num.setText("第"+num+"集");
    }

    /**
     * Must be called before the init load returns to make the player open at this index.
     */
    public void setVideoIndex(int index) {
        mVideoIndex = index;
    }

    public void showInputTip() {
        if (mInputTip != null) {
            if (mInputTip.getVisibility() != View.VISIBLE) {
                mInputTip.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideInputTip() {
        if (mInputTip != null) {
            if (mInputTip.getVisibility() == View.VISIBLE) {
                mInputTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The page change callbacks are forwarded to the host listener after this fragment's own
     * handling.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mVideoPageChangeListener != null) {
            mVideoPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the selected video to its episode number through its id's position in videosort. If
        // the id is not listed, the number stays unchanged.
        if (mStoryInfoBean != null && !TextUtils.isEmpty(mStoryInfoBean.getVideosort())){
            String [] videos = mStoryInfoBean.getVideosort().split(",");
            List<DouhuaBean> douhuaBeans = mAdapter.getVideoList();
            for (int i=0;i<videos.length;i++){
                if (douhuaBeans.get(position).getId().equals(videos[i])){
                    setCurrNumUi(i+1);
                    break;
                }
            }
        }

        mVideoIndex = position;
        // A newly selected video plays from the start, so the menu is rebound with the pause icon
        // and scrolled to the same position.
        isPlaying = true;
        mAdapterViewContent_menu.getBaseAdapter().notifyDataSetChanged();
        id_menu_recycler.scrollToPosition(position);

        if (mMode == 0) {
            // Page 0 may have earlier episodes, so the previous page is requested.
            if (position == 0) {
                doPreData();
            } else {
                if (mLastPosition != position) {
                    if (mLastPosition < position) {
                        if (mAdapter != null) {
                            int count = mAdapter.getCount();
                            if (count > 2) {
                                // Moving forward onto the second-to-last page preloads the next
                                // page. With 10 pages this happens at index 8. Pagers with two or
                                // fewer pages never trigger it.
                                if (position == (count - 2)) {
                                    onLoad();
                                }
                            }
                        }
                    }
                    mLastPosition = position;
                }
            }
        }
        if (mVideoPageChangeListener != null) {
            mVideoPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mVideoPageChangeListener != null) {
            mVideoPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Finds the first loaded video's index in videosort and divides by PAGESIZE to get its page.
     * With a page size of 10, index 23 is page 2, so page 1 is requested, and only once. An id not
     * found in videosort leaves index 0, so nothing is requested.
     */
    private void doPreData() {
        if (mDataHelper != null && mStoryInfoBean != null && mMenuBean != null && !mMenuBean.isEmpty()) {
            String[] nums = mStoryInfoBean.getVideosort().split(",");
            int temnum = 0;
            for (int i=0;i<nums.length;i++){
                if (mMenuBean.get(0).getId().equals(nums[i])){
                    temnum = i;
                    break;
                }
            }
            int pageNum = temnum/StoryPlayActivity.PAGESIZE;
            if (pageNum > 0 && pageNum - 1 != mPrePageRequested){
                mPrePageRequested = pageNum - 1;
                mDataHelper.loadPreData(pageNum-1, mLoadPreCallback);
            }

        }
    }

    public void setVideoPageChangeListener(ViewPager.OnPageChangeListener videoPageChangeListener) {
        mVideoPageChangeListener = videoPageChangeListener;
    }

    /**
     * Host listener that receives every page change after this fragment has handled it.
     */
    private ViewPager.OnPageChangeListener mVideoPageChangeListener;


    private void showBuyDialog(ProductDetailBean detailBean) {
        mPlayView.showBuyDialog(detailBean);
    }

    private void showBuyLink(ProductDetailBean detailBean) {
        mPlayView.showBuyLink(detailBean);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDeleteEvent(VideoDeleteEvent e) {
        e.getVideoBean();
    }

    public void backDestroyPlayView() {
    }

    public void setLoading(boolean b) {
        if (mLoading != null) {
            mLoading.setLoading(b);
        }
    }

    /**
     * Acts only on a real change. Playback is touched only when the outer pager shows page 0,
     * since other outer pages already keep it paused.
     */
    public void hiddenChanged(boolean hidden) {
        if (mHidden != hidden) {
            mHidden = hidden;
            if (mOuterViewPagerPosition == 0) {
                if (mPlayView != null) {
                    if (hidden) {
                        mPlayView.pausePlay();
                    } else {
                        mPlayView.resumePlay();
                    }
                }
            }
        }
    }

    /**
     * Outer page 0 is the one that shows this player. Leaving it pauses playback and returning
     * resumes it.
     */
    public void onOuterPageSelected(int position) {
        mOuterViewPagerPosition = position;
        if (mPlayView != null) {
            if (position == 0) {
                mPlayView.resumePlay();
            } else {
                mPlayView.pausePlay();
            }
        }
    }

    public void resumePlay() {
        if (mPlayView != null) {
            mPlayView.resumePlay();
        }
    }

    public void pausePlay() {
        if (mPlayView != null) {
            mPlayView.pausePlay();
        }
    }

    public DouhuaBean getCurVideoBean() {
        return mAdapter != null ? mAdapter.getCurVideoBean() : null;
    }

    public StoryVideoPlayWrap getCurWrap() {
        return mAdapter != null ? mAdapter.getCurWrap() : null;
    }

    /**
     * Mode 1 makes the player three quarters of the screen width and scales its height to the
     * screen's aspect. A 1080x1920 screen gives 810x1440. The menu panel takes the remaining
     * quarter (270) and is 16dp taller than the player. Margins here are raw pixels.
     */
    public void switchMode() {
        if (mMode == 0) {
            mMode = 1;
            mAdapter.setMode(mMode);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            int width = DeviceUtil.getScreenWidth(getContext());
            int height = DeviceUtil.getScreenHeight(getContext());
            params.width = width * 3 / 4;
            params.height = params.width * height / width;
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.setMargins(8, 0, 8, 0);
            mViewPager.setLayoutParams(params);

            RelativeLayout.LayoutParams params_r = (RelativeLayout.LayoutParams) refresh_layout.getLayoutParams();
            params_r.height = params.height+DeviceUtil.dipToPX(getActivity(),16);
            params_r.width = width*1/4;
            refresh_layout.setLayoutParams(params_r);
            refresh_layout.setVisibility(View.VISIBLE);
            bottom_rl.setVisibility(View.VISIBLE);
            hideAllView(true);
        } else {
            mMode = 0;
            mAdapter.setMode(mMode);
            refresh_layout.setVisibility(View.GONE);
            bottom_rl.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            int width = DeviceUtil.getScreenWidth(getContext());
            int height = DeviceUtil.getScreenHeight(getContext());
            params.width = width;
            params.height = height;
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.setMargins(0, 0, 0, 0);
            mViewPager.setLayoutParams(params);
            hideAllView(false);
        }
    }

    /**
     * Acts only on the wrapper of the current page, and shows or hides its overlay views.
     */
    private void hideAllView(boolean isHide){
        StoryVideoPlayWrap wap = mAdapter.getCurWrap();
        wap.isHideAllCover(isHide);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                getActivity().finish();
                break;
            // The profile opens only after story info with a user has arrived. Before that the tap
            // is ignored.
            case R.id.head_icon:
                if (mStoryInfoBean != null && mStoryInfoBean.getUserinfo() != null){
                    Intent intent = new Intent(getActivity(), PersonalActivity.class);
                    intent.putExtra("userid",mStoryInfoBean.getUserinfo().getUserid());
                    startActivity(intent);
                }
                break;
            default:;
        }
    }

    /**
     * Finds the last loaded video's page and requests the next one while it stays below
     * nums.length / PAGESIZE. With 25 episodes and a size of 10, the total is 2: a last index of
     * 19 (page 1) loads page 2, but an index of 24 (page 2) stops the spinner. Without a network
     * connection the spinner stops and a toast is shown.
     */
    @Override
    public void onLoad() {
        if (checkNetwork()) {
            if (mDataHelper != null && mStoryInfoBean != null && mMenuBean != null && !mMenuBean.isEmpty()) {
                String [] nums = mStoryInfoBean.getVideosort().split(",");
                int temnum = 0;
                for (int i=0;i<nums.length;i++){
                    if (mMenuBean.get(mMenuBean.size()-1).getId().equals(nums[i])){
                        temnum = i;
                        break;
                    }
                }
                int pageNum = temnum/StoryPlayActivity.PAGESIZE;
                int total = nums.length/StoryPlayActivity.PAGESIZE;
                if (pageNum < total){
                    mDataHelper.loadMoreData(pageNum+1, mLoadMoreCallback);
                } else {
                    refresh_layout.setLoading(false);
                }

            }
        } else {
            refresh_layout.setLoading(false);
            MyToast.makeMyText(getActivity(), getString(R.string.netstate_warn));
        }
    }

    /**
     * Runs on every scroll event while the first row is fully visible. A previous page that was
     * already requested is not requested again.
     */
    @Override
    public void onScroll(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstCompletelyVisibleItemPosition == 0) {
            Log.i("1","滑动到顶部");
            if (mDataHelper != null) {

                // Uses the same first-item page lookup as doPreData, sharing mPrePageRequested so
                // that path and this one never request the same page twice.
                String [] nums = mStoryInfoBean.getVideosort().split(",");
                int temnum = 0;
                for (int i=0;i<nums.length;i++){
                    if (mMenuBean.get(0).getId().equals(nums[i])){
                        temnum = i;
                        break;
                    }
                }
                int pageNum = temnum/StoryPlayActivity.PAGESIZE;
                if (pageNum > 0 && pageNum - 1 != mPrePageRequested){
                    mPrePageRequested = pageNum - 1;
                    mDataHelper.loadPreData(pageNum-1, mLoadPreCallback);
                }
            }
        }
    }

    /**
     * Read only in initAdapter, so it must be set before the player adapter is built.
     */
    public void setActionListener(StoryVideoPlayWrap.ActionListener listener) {
        mActionListener = listener;
    }

    public void setOnInitDataCallback(OnInitDataCallback onInitDataCallback) {
        mOnInitDataCallback = onInitDataCallback;
    }

    /**
     * Null until a video list has built the adapter.
     */
    public StoryVideoPlayAdapter getVideoPlayAdapter() {
        return mAdapter;
    }
}
