/*
 * Shows a vertically swiped list of videos, fed by a host-supplied DataHelper that gives a
 * preloaded list, start position and start page, or loads pages on request. The adapter and its
 * single shared VideoPlayView are built only once data exists, either at init or when the first
 * async load returns; freshData rebuilds them. Selecting the second-to-last item while swiping
 * forward asks for the next page. Playback events drive the loading bar, and passing half of a
 * video requests product details for a buy dialog. Playback also follows an outer pager position
 * and a hidden flag, and EventBus is registered in init and unregistered in clearMemory.
 */
package com.lanlavel.douhua.ui.wallpaper;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.view.loading.LoadingBar;
import com.lanlavel.douhua.view.videoplayer.videoplayview.VideoPlayView;
import com.lanlavel.douhua.view.videoplayer.videoplayview.VideoPlayWrap;
import com.lanlavel.douhua.view.videoplayer.videoplayview.adapter.VideoPlayAdapter;
import com.lanlavel.douhua.view.videoplayer.videoplayview.event.VideoDeleteEvent;
import com.lanlavel.douhua.view.videoplayer.videoplayview.listener.ProduceCallback;
import com.lanlavel.douhua.view.videoplayer.videoplayview.listener.VideoCallback;
import com.ixrorel.middleware.view.VerticalViewPager.VerticalViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyWallpaperVideoPlayFragment extends TempSupportFragment implements ViewPager.OnPageChangeListener {

    private LoadingBar mLoading;
    private final int INDEX_POS = 0;
    private VideoPlayView mPlayView;
    /**
     * Index of the last selected inner page; comparing it with a new selection tells forward
     * swipes from backward ones.
     */
    private int mLastPosition;
    private DataHelper mDataHelper;
    private View mInputTip;
    private boolean mHidden;
    /**
     * Position of an enclosing pager; video plays only while this is 0, otherwise it is paused.
     */
    private int mOuterViewPagerPosition = 0;
    /**
     * Number of the last page requested; it is raised before each load-more request and lowered
     * again if that page comes back empty.
     */
    private int mPage = 0;
    private boolean mNeedRefresh;
    private VideoPlayAdapter mAdapter;
    private ViewPager.OnPageChangeListener mVideoPageChangeListener;
    /**
     * Both watch flags are cleared by the adapter's onPlayVideo, so each video sets each flag at
     * most once.
     */
    private boolean mEndWatch;
    private boolean mStartWatch;
    private boolean mPaused;
    private VideoPlayWrap.ActionListener mActionListener;
    private VerticalViewPager mViewPager;

    /**
     * The adapter is built only from a non-empty first result and only if none exists yet; the
     * host callback still gets the size, even 0.
     */
    private VideoCallback mInitCallback = new VideoCallback() {
        @Override
        public void onSuccess(List<DouhuaBean> data) {
            if (data.size() > 0 && mAdapter == null) {
                initAdapter(data);
            }
            if(mOnInitDataCallback!=null){
                mOnInitDataCallback.onInitSuccess(data.size());
            }
        }
    };

    /**
     * An empty page rolls mPage back, so the next trigger asks for the same page again: mPage 1
     * becomes 2 on request, and an empty reply returns it to 1.
     */
    private VideoCallback mLoadMoreCallback = new VideoCallback() {
        @Override
        public void onSuccess(List<DouhuaBean> data) {
            if (data.size() > 0) {
                if (mAdapter != null) {
                    mAdapter.insertList(data);
                }
            } else {
                mPage--;
            }
        }
    };

    /**
     * Product details fetched from onProgress go straight to the play view's buy dialog.
     */
    private ProduceCallback mProduceCallback = new ProduceCallback() {

        @Override
        public void onSuccess(ProductDetailBean data) {
            showBuyDialog(data);
        }
    };

    /**
     * The loading bar is shown from ready and buffering and hidden once frames play.
     */
    private VideoPlayView.PlayEventListener mPlayEventListener = new VideoPlayView.PlayEventListener() {
        @Override
        public void onReadyPlay() {
            if (mLoading != null) {
                mLoading.setLoading(true);
            }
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
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPlayEnd() {
            if (!mEndWatch) {
                mEndWatch = true;
                DouhuaBean videoBean = mAdapter.getCurWrap().getVideoBean();

            }
        }

        @Override
        public void onFirstFrame() {
            //不在当前页或已隐藏时，将正在播放的视频暂停
            if ((mOuterViewPagerPosition != 0 || mHidden) && mPlayView != null) {
                mPlayView.pausePlay();
            }

            // The flag keeps this block to one pass per video until onPlayVideo resets it.
            if (!mStartWatch) {
                mStartWatch = true;
                DouhuaBean videoBean = mAdapter.getCurWrap().getVideoBean();

            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        // Fraction played; with duration 20 and current 10, p is 0.5 and the detail request fires.
        // It fires again on each later tick until the play view holds a ProductDetailBean.
        @Override
        public void onProgress(float duration, float curduration) {
            float p=curduration/duration;
            //请求商品详情
            if(p>=0.5&&mDataHelper!=null&&mPlayView.getProductDetailBean()==null){
                mDataHelper.getProductDetailBean(mProduceCallback);
            }
        }

    };
    private OnInitDataCallback mOnInitDataCallback;

    /**
     * Uses the helper's preloaded list when it has items, otherwise starts an async initData whose
     * result arrives in mInitCallback. An offscreen limit of 1 keeps one neighbour page on each
     * side. A start page is adopted only if positive, so 0 or negative keeps mPage at 0.
     */
    @Override
    protected void init() {
        mViewPager.setOffscreenPageLimit(1);
        if(mDataHelper!=null) {
            List<DouhuaBean> list = mDataHelper.getInitVideoList();
            if (list != null && list.size() > 0) {
                initAdapter(list);
                int initPosition = mDataHelper.getInitPosition();
                // mLastPosition is set before setCurrentItem, so onPageSelected sees no change and
                // the jump is not taken as a forward swipe that would trigger load-more.
                // Out-of-range positions leave the pager at item 0.
                if(initPosition>=0&&initPosition<list.size()) {
                    mLastPosition = initPosition;
                    mViewPager.setCurrentItem(initPosition);
                }
            } else {
                //初始化数据
                mDataHelper.initData(mInitCallback);
            }
            int initPage = mDataHelper.getInitPage();
            if(initPage>0) {
                mPage = initPage;
            }
        }
        EventBus.getDefault().register(this);
    }


    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_video_play, container, false);
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void findViews(View view) {
        mLoading = (LoadingBar) view.findViewById(R.id.loading);

        mViewPager = (VerticalViewPager) mRootView.findViewById(R.id.viewPager);

    }

    @Override
    protected void setListeners() {
        // The bar stays visible until the play listener's onPlay hides it.
        mLoading.setLoading(true);
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void operationUI() {

    }

    /**
     * Tears down the play view, the adapter and the EventBus registration made in init.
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

        if(mAdapter!=null){
            mAdapter.release();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * The adapter owns the single VideoPlayView reused across pages. The fragment attaches its
     * play listener to it and gives the adapter the pager after setAdapter.
     */
    private void initAdapter(List<DouhuaBean> list) {

        mAdapter = new VideoPlayAdapter(getContext(), list);
        mAdapter.setOnPlayVideoListener(new VideoPlayAdapter.OnPlayVideoListener() {
            @Override
            public void onPlayVideo(DouhuaBean bean) {
                // Clearing both flags lets onFirstFrame and onPlayEnd act once for the newly
                // played video.
                mStartWatch = false;
                mEndWatch = false;
            }
        });
        mAdapter.setActionListener(mActionListener);
        mPlayView = mAdapter.getVideoPlayView();
        mPlayView.setPlayEventListener(mPlayEventListener);
        mViewPager.setAdapter(mAdapter);
        mAdapter.setViewPager(mViewPager);
    }

    /**
     * Resets paging and position to 0, disposes of the old play view and adapter, and then builds
     * new ones from the given list.
     */
    public void freshData(List<DouhuaBean> data) {
        mPage = 0;
        mLastPosition = 0;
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

    public void setDataHelper(DataHelper dataHelper) {
        this.mDataHelper = dataHelper;
    }

    /**
     * Returns early when there is no tip view or it is already visible, so visibility is only set
     * on a real change.
     */
    public void showInputTip() {
        if (mInputTip == null) {
            return;
        }
        if (mInputTip.getVisibility() == View.VISIBLE) {
            return;
        }
        mInputTip.setVisibility(View.VISIBLE);
    }

    public void hideInputTip() {
        if (mInputTip == null) {
            return;
        }
        if (mInputTip.getVisibility() != View.VISIBLE) {
            return;
        }
        mInputTip.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mVideoPageChangeListener != null) {
            mVideoPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Load-more fires only on a forward move, only with more than two items, and only on landing
     * at index count-2. For example, with 10 items, selecting 8 raises mPage and requests it.
     * After the insert the count grows, so the trigger moves further down. Backward moves only
     * update mLastPosition, and every selection is forwarded to the external listener.
     */
    @Override
    public void onPageSelected(final int position) {
        if (mLastPosition != position) {
            //向下切换
            if (mLastPosition < position) {
                if (mAdapter != null) {
                    int count = mAdapter.getCount();
                    if (count > 2) {
                        if (position == count - 2) {
                            mPage++;
                            if (mDataHelper != null) {
                                mDataHelper.loadMoreData(mPage, mLoadMoreCallback);
                            }
                        }
                    }
                }

            }
            mLastPosition = position;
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
     * Receives forwarded scroll, selection and state callbacks after this fragment has handled
     * them.
     */
    public void setVideoPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mVideoPageChangeListener = listener;
    }

    private void showBuyDialog(ProductDetailBean data) {
        mPlayView.showBuyDialog(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDeleteEvent(VideoDeleteEvent event) {
        DouhuaBean videoBean = event.getVideoBean();

    }

    public void backDestroyPlayView() {

    }



    public void setLoading(boolean isLoading) {
        if (mLoading != null) {
            mLoading.setLoading(isLoading);
        }
    }

    /**
     * Acts only on a real change of the hidden state. The play view is paused or resumed only
     * while the outer pager is at 0; on other outer pages playback already stays paused.
     */
    public void hiddenChanged(boolean hidden) {
        if(mHidden!=hidden) {
            mHidden = hidden;
            if (mOuterViewPagerPosition == 0 && mPlayView != null) {
                if (hidden) {
                    mPlayView.pausePlay();
                } else {
                    mPlayView.resumePlay();
                }
            }
        }
    }

    /**
     * Position 0 resumes playback without consulting mHidden; any other position pauses.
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

    public void refreshVideoAttention(String uid, int attention){

    }

    /**
     * Returns null until an adapter has been built, either from init or from the first data load.
     */
    public DouhuaBean getCurVideoBean() {
        return mAdapter != null ? mAdapter.getCurVideoBean() : null;
    }

    public VideoPlayWrap getCurWrap(){
        return mAdapter != null ?mAdapter.getCurWrap() : null;
    }


    public void setActionListener(VideoPlayWrap.ActionListener actionListener) {
        mActionListener = actionListener;
    }



    /**
     * Supplies data to the fragment. init reads the list, position and page once, calls initData
     * only when no list is preloaded, calls loadMoreData from page selection and calls
     * getProductDetailBean from playback progress.
     */
    public interface DataHelper {

        List<DouhuaBean> getInitVideoList();

        int getInitPosition();

        int getInitPage();

        void initData(VideoCallback callback);

        void loadMoreData(int page, VideoCallback callback);

        void getProductDetailBean(ProduceCallback callback);
    }

    public void setOnInitDataCallback(OnInitDataCallback onInitDataCallback) {
        mOnInitDataCallback = onInitDataCallback;
    }

    /**
     * Receives the size of the first async load, including 0 when nothing came back.
     */
    public interface OnInitDataCallback{
        void onInitSuccess(int size);
    }
}
