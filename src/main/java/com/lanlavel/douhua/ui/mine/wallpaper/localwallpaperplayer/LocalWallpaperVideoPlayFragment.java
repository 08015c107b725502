/*
 * Shows local wallpaper videos in a vertical pager. init takes the first list from a DataHelper,
 * or asks the helper to fetch one. Each list becomes a LocalVideoPlayAdapter, and the play view
 * comes from that adapter. When the user swipes forward onto the second-to-last item, mPage goes
 * up and more data is requested; the load-more callback appends the result or undoes the page
 * step. Playback pauses or resumes from outside calls (outer pager position, hidden state) and
 * from the first-frame check. Play events drive the loading bar. init registers with EventBus and
 * clearMemory unregisters, so the two must be called in pairs.
 */
package com.lanlavel.douhua.ui.mine.wallpaper.localwallpaperplayer;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.lanlavel.douhua.ui.mine.wallpaper.localwallpaperplayer.adapter.LocalVideoPlayAdapter;
import com.lanlavel.douhua.view.loading.LoadingBar;
import com.lanlavel.douhua.view.videoplayer.videoplayview.event.VideoDeleteEvent;
import com.lanlavel.douhua.view.videoplayer.videoplayview.listener.ProduceCallback;
import com.lanlavel.douhua.view.videoplayer.videoplayview.listener.VideoCallback;
import com.ixrorel.middleware.view.VerticalViewPager.VerticalViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function:图片视频播放器---fragment.
 */
public class LocalWallpaperVideoPlayFragment extends TempSupportFragment implements ViewPager.OnPageChangeListener {
    /**
     * Outer pager position at which this player counts as on screen; at any other outer position,
     * playback is paused.
     */
    private final int INDEX_POS = 0;

    public interface DataHelper {
        List<DouhuaBean> getInitVideoList();

        int getInitPosition();
        int getInitPage();

        void getProductDetailBean(ProduceCallback callback);

        void initData(VideoCallback callback);

        void loadMoreData(int page, VideoCallback callback);
    }

    public interface OnInitDataCallback {
        void onInitSuccess(int videoCount);
    }

    private VerticalViewPager mViewPager;

    private LoadingBar mLoading;

    private LocalVideoPlayView mPlayView;
    private LocalVideoPlayAdapter mAdapter;

    private DataHelper mDataHelper;

    private boolean mNeedRefresh;

    /**
     * Last selected inner page. onPageSelected compares against it to tell forward swipes from
     * backward ones, and init and freshData reset it.
     */
    private int mLastPosition;
    /**
     * Both flags are cleared when the adapter starts a video, so onFirstFrame and onPlayEnd each
     * act once per video.
     */
    private boolean mStartWatch;
    private boolean mEndWatch;

    private LocalVideoPlayWrap.ActionListener mActionListener;

    private OnInitDataCallback mOnInitDataCallback;

    private ViewPager.OnPageChangeListener mVideoPageChangeListener;

    private View mInputTip;


    private int mOuterViewPagerPosition = INDEX_POS; // 外层ViewPager位置

    private boolean mPaused;
    /**
     * Last value given to hiddenChanged, so repeated calls with the same value do nothing;
     * onFirstFrame also reads it.
     */
    private boolean mHidden;

    /**
     * Last page number requested. It starts at 0, may be replaced by the helper's initial page,
     * goes up before each load-more and goes back down when that load returns nothing.
     */
    private int mPage=0;

    public LocalWallpaperVideoPlayFragment() {
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_video_play, container, false);

        return view;
    }


    @Override
    protected void findViews(View viewGroup) {
        mLoading = (LoadingBar) viewGroup.findViewById(R.id.loading);
        mLoading.setVisibility(View.GONE);

        mViewPager = (VerticalViewPager) mRootView.findViewById(R.id.viewPager);

    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }


    @Override
    protected void setListeners() {
        mLoading.setLoading(true);
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void init() {
        // A limit of 1 keeps only the neighbouring page on each side built alongside the current
        // one.
        mViewPager.setOffscreenPageLimit(1);
        if (mDataHelper != null) {
            List<DouhuaBean> videoList = mDataHelper.getInitVideoList();
            // A non-empty list is shown at once; otherwise the helper fetches data and
            // mInitCallback builds the adapter when it arrives.
            if (null != videoList && videoList.size() > 0) {

                initAdapter(videoList);
                int position = mDataHelper.getInitPosition();
                // An out-of-range initial position is ignored, so the pager stays on item 0 and
                // mLastPosition keeps its current value.
                if (position >= 0 && position < videoList.size()) {
                    mLastPosition = position;
                    mViewPager.setCurrentItem(position);
                }
            }
            else {
                mDataHelper.initData(mInitCallback);
            }
            // The initial page is used only when it is positive. For example, if the helper
            // returns 3, the next load-more asks for page 4.
            int initPage = mDataHelper.getInitPage();
            if(initPage>0)
            {
                mPage=initPage;
            }
        }


        // EventBus throws if the same subscriber registers twice, so this must be matched by the
        // unregister in clearMemory.
        EventBus.getDefault().register(this);
    }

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
     * Each new adapter supplies a new play view, so mPlayView is replaced here and wired to this
     * fragment's play events. The adapter also keeps a reference to the pager.
     */
    private void initAdapter(List<DouhuaBean> videos) {
        mAdapter = new LocalVideoPlayAdapter(getContext(), videos);
        mAdapter.setOnPlayVideoListener(new LocalVideoPlayAdapter.OnPlayVideoListener() {
            @Override
            public void onPlayVideo(DouhuaBean video) {
                mStartWatch = false;
                mEndWatch = false;

            }
        });
        // The listener is passed only when an adapter is built, so setActionListener must come
        // before that to reach it.
        mAdapter.setActionListener(mActionListener);
        mPlayView = mAdapter.getVideoPlayView();
        mPlayView.setPlayEventListener(mPlayEventListener);
        mViewPager.setAdapter(mAdapter);
        mAdapter.setViewPager(mViewPager);
    }

    /**
     * Builds the adapter straight from the given list without calling the DataHelper. With mPage
     * back at 0, the next load-more asks for page 1.
     */
    public void freshData(List<DouhuaBean> videos) {
        // A fresh list restarts paging and the last position from 0, and the old player and
        // adapter are released before the new ones are built.
        mPage=0;
        mLastPosition=0;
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

        initAdapter(videos);

    }

    public void setDataHelper(DataHelper dataHelper) {
        mDataHelper = dataHelper;
    }

    /**
     * Builds an adapter only if the list is non-empty and none exists yet. It reports the count,
     * including 0, to mOnInitDataCallback.
     */
    private VideoCallback mInitCallback = new VideoCallback() {

        @Override
        public void onSuccess(List<DouhuaBean> videos) {
            if(videos.size() >0) {
                if(mAdapter == null) {
                    initAdapter(videos);
                }
            }
            if(mOnInitDataCallback != null) {
                mOnInitDataCallback.onInitSuccess(videos.size());
            }
        }
    };

    /**
     * An empty result rolls mPage back so the same page is asked for again. For example, mPage
     * goes 2 to 3 on the trigger, returns empty, and falls back to 2; the next trigger asks for 3
     * again.
     */
    private VideoCallback mLoadMoreCallback = new VideoCallback() {

        @Override
        public void onSuccess(List<DouhuaBean> videos) {
            if(videos.size() >0) {
                if(mAdapter != null) {
                    mAdapter.insertList(videos);
                }
            } else {
                mPage--;
            }
        }
    };

    private ProduceCallback mProduceCallback = new ProduceCallback() {

        @Override
        public void onSuccess(ProductDetailBean productDetailBean) {
        }
    };

    /**
     * The loading bar shows on ready and on loading, and hides once playback starts.
     */
    private LocalVideoPlayView.PlayEventListener mPlayEventListener = new LocalVideoPlayView.PlayEventListener() {
        @Override
        public void onReadyPlay() {
            if (mLoading != null) {
                mLoading.setLoading(true);
            }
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

            // The first frame can arrive while the player is off screen (outer pager elsewhere, or
            // hidden), so playback is paused right away.
            if (mOuterViewPagerPosition != INDEX_POS || mHidden) {
                if (mPlayView != null) {
                    mPlayView.pausePlay();
                }
            }

            // Runs once per video until the adapter's onPlayVideo clears the flag.
            if (!mStartWatch) {
                mStartWatch = true;
                DouhuaBean video = mAdapter.getCurWrap().getVideoBean();

            }
        }

        @Override
        public void onPlayEnd() {
            // Same once-per-video guard for the end of playback, cleared by onPlayVideo.
            if (!mEndWatch) {
                mEndWatch = true;
                DouhuaBean video = mAdapter.getCurWrap().getVideoBean();

            }

        }



        @Override
        public void onProgress(float duration, float curDuration) {

        }
    };

    public void showInputTip() {
        // The view changes only when its visibility really differs, so repeated calls do nothing.
        if (mInputTip != null && mInputTip.getVisibility() != View.VISIBLE) {
            mInputTip.setVisibility(View.VISIBLE);
        }
    }

    public void hideInputTip() {
        if (mInputTip != null && mInputTip.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the tip's layout space, so the surrounding views do not shift.
            mInputTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll and state events are just forwarded to the outside listener, if one is set.
        if (mVideoPageChangeListener != null) {
            mVideoPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // More data is loaded only on a forward move onto index count-2 when there are more than 2
        // items. With 10 items, going from 7 to 8 requests a page; coming back from 9 to 8 does
        // not.
        if (mLastPosition != position) {
            if (mLastPosition < position && null != mAdapter) {
                int count = mAdapter.getCount();
                if (count > 2) {
                    if (position == count - 2) {
                        mPage ++;
                        if (mDataHelper != null) {
                            mDataHelper.loadMoreData(mPage, mLoadMoreCallback);
                        }
                    }
                }
            }
            // Updated only after the direction check, so the next selection compares against this
            // one.
            mLastPosition = position;
        }

        // The outside listener receives every selection, including one equal to the last position.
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

    public void setVideoPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mVideoPageChangeListener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDeleteEvent(VideoDeleteEvent event) {
        DouhuaBean video = event.getVideoBean();
    }

    public void backDestroyPlayView() {
    }

    public void setLoading(boolean isLoading) {
        if (mLoading != null) {
            mLoading.setLoading(isLoading);
        }
    }

    /**
     * Only a real change is handled. Play or pause happens only while the outer pager is at
     * INDEX_POS; otherwise the flag is just stored.
     */
    public void hiddenChanged(boolean hidden) {
        if (mHidden != hidden) {
            mHidden = hidden;
            if (mOuterViewPagerPosition == INDEX_POS) {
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
     * Records the outer position for later first-frame checks, then resumes playback at INDEX_POS
     * and pauses it anywhere else.
     */
    public void onOuterPageSelected(int position) {
        mOuterViewPagerPosition = position;
        if (mPlayView != null) {
            if (position == INDEX_POS) {
                mPlayView.resumePlay();
            } else {
                mPlayView.pausePlay();
            }
        }
    }

    public void resumePlay() {
        // Does nothing until an adapter has built a play view.
        if (mPlayView != null) {
            mPlayView.resumePlay();
        }
    }

    public void pausePlay() {
        if (mPlayView != null) {
            mPlayView.pausePlay();
        }
    }

    public void refreshVideoAttention(String videoId,int isAttention) {

    }

    public DouhuaBean getCurVideoBean() {
        // Returns null until an adapter has been built.
        return null != mAdapter ? mAdapter.getCurVideoBean() : null;
    }

    public LocalVideoPlayWrap getCurWrap() {
        return null != mAdapter ? mAdapter.getCurWrap() : null;
    }

    public void setActionListener(LocalVideoPlayWrap.ActionListener listener) {
        mActionListener = listener;
    }

    /**
     * The callback fires only from mInitCallback, meaning only when init had to fetch data through
     * the helper.
     */
    public void setOnInitDataCallback(OnInitDataCallback onInitDataCallback) {
        mOnInitDataCallback = onInitDataCallback;
    }

}
