/*
 * Hosts a vertically paging video feed: builds a VideoPlayAdapter from data a DataHelper supplies,
 * keeps the adapter's single VideoPlayView, and relays each play event to an outer listener while
 * toggling the loading bar. Page selection drives paging: when the user moves forward onto the
 * second-to-last item, the fragment asks the helper for the next page, and mPage holds the last
 * page requested. setDataHelper and setActionListener must be called before init, because init
 * reads the helper and passes the action listener to the adapter it builds.
 */
package com.lanlavel.douhua.ui.kuolie;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.VideoPlayView;
import com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.VideoPlayWrap;
import com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.adapter.VideoPlayAdapter;
import com.lanlavel.douhua.ui.kuolie.KuolieVideoPlayer.listener.VideoCallback;
import com.lanlavel.douhua.view.loading.LoadingBar;
import com.ixrorel.middleware.view.VerticalViewPager.VerticalViewPager;

import java.util.List;

/**
 * 扩列视频的竖向列表。数据由DataHelper提供，播放事件同时转给外层的监听（外层用来控制刷视频计时）。
 */
public class KuolieVideoPlayFragment extends TempSupportFragment implements ViewPager.OnPageChangeListener {

    private LoadingBar mLoading;
    private VerticalViewPager mViewPager;
    private VideoPlayView mPlayView;
    private VideoPlayAdapter mAdapter;
    private DataHelper mDataHelper;
    /**
     * Last selected index; onPageSelected compares against it to tell forward moves from backward
     * ones and from repeats.
     */
    private int mLastPosition;
    /**
     * Last page number requested; stays 0 unless init applies a positive initial page or a
     * load-more raises it.
     */
    private int mPage = 0;
    private ViewPager.OnPageChangeListener mVideoPageChangeListener;
    private VideoPlayWrap.ActionListener mActionListener;
    private VideoPlayView.PlayEventListener mOutPlayEventListener;

    /**
     * Builds the adapter only from a non-empty list and only if none exists yet, so an empty reply
     * leaves the pager empty and a second reply does not replace a running adapter.
     */
    private VideoCallback mInitCallback = new VideoCallback() {
        @Override
        public void onSuccess(List<HomeListBean> data) {
            if (data.size() > 0 && mAdapter == null) {
                initAdapter(data);
            }
        }
    };

    /**
     * With mPage at 3, onPageSelected raises it to 4; an empty reply drops it back to 3, so the
     * next trigger asks for page 4 again. A non-empty reply that arrives while there is no adapter
     * is dropped.
     */
    private VideoCallback mLoadMoreCallback = new VideoCallback() {
        @Override
        public void onSuccess(List<HomeListBean> data) {
            if (data.size() > 0) {
                if (mAdapter != null) {
                    mAdapter.insertList(data);
                }
            } else {
                //没有更多，下次还请求这一页
                mPage--;
            }
        }
    };

    /**
     * Every event reaches the outer listener; ready and loading also show the loading bar, while
     * play and error hide it.
     */
    private VideoPlayView.PlayEventListener mPlayEventListener = new VideoPlayView.PlayEventListener() {
        @Override
        public void onReadyPlay() {
            if (mLoading != null) {
                mLoading.setLoading(true);
            }
            if (mOutPlayEventListener != null) {
                mOutPlayEventListener.onReadyPlay();
            }
        }

        @Override
        public void onLoading() {
            if (mLoading != null) {
                mLoading.setLoading(true);
            }
            if (mOutPlayEventListener != null) {
                mOutPlayEventListener.onLoading();
            }
        }

        @Override
        public void onPlay() {
            if (mLoading != null) {
                mLoading.setLoading(false);
            }
            if (mOutPlayEventListener != null) {
                mOutPlayEventListener.onPlay();
            }
        }

        @Override
        public void onPause() {
            if (mOutPlayEventListener != null) {
                mOutPlayEventListener.onPause();
            }
        }

        @Override
        public void onResume() {
            if (mOutPlayEventListener != null) {
                mOutPlayEventListener.onResume();
            }
        }

        @Override
        public void onPlayEnd() {
            if (mOutPlayEventListener != null) {
                mOutPlayEventListener.onPlayEnd();
            }
        }

        @Override
        public void onFirstFrame() {
            //页面已不可见时，将正在播放的视频暂停
            if (!isResumed() && mPlayView != null) {
                mPlayView.pausePlay();
            }
            if (mOutPlayEventListener != null) {
                mOutPlayEventListener.onFirstFrame();
            }
        }

        @Override
        public void onError() {
            if (mLoading != null) {
                mLoading.setLoading(false);
            }
            if (mOutPlayEventListener != null) {
                mOutPlayEventListener.onError();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (mOutPlayEventListener != null) {
                mOutPlayEventListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onProgress(float duration, float curduration) {
            if (mOutPlayEventListener != null) {
                mOutPlayEventListener.onProgress(duration, curduration);
            }
        }
    };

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
        mViewPager = (VerticalViewPager) view.findViewById(R.id.viewPager);
    }

    @Override
    protected void setListeners() {
        // The bar stays up until the relay's first onPlay or onError. The fragment is its own page
        // listener so it can forward every callback to mVideoPageChangeListener.
        mLoading.setLoading(true);
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void init() {
        mViewPager.setOffscreenPageLimit(1);
        if (mDataHelper != null) {
            List<HomeListBean> list = mDataHelper.getInitVideoList();
            if (list != null && list.size() > 0) {
                initAdapter(list);
                int initPosition = mDataHelper.getInitPosition();
                // An out-of-range position is ignored. mLastPosition is set first, so any
                // onPageSelected that setCurrentItem fires sees no change and skips the load-more
                // check.
                if (initPosition >= 0 && initPosition < list.size()) {
                    mLastPosition = initPosition;
                    mViewPager.setCurrentItem(initPosition);
                }
            } else {
                //初始化数据
                mDataHelper.initData(mInitCallback);
            }
            // Only a positive page replaces the default 0; it applies whether the list was given
            // up front or is still being fetched.
            int initPage = mDataHelper.getInitPage();
            if (initPage > 0) {
                mPage = initPage;
            }
        }
    }

    @Override
    protected void operationUI() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayView != null) {
            mPlayView.resumePlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayView != null) {
            mPlayView.pausePlay();
        }
    }

    @Override
    protected void clearMemory() {
        doRelease();
    }

    /**
     * The adapter creates the one player shared by every page; holding it here lets onPause,
     * onResume and the teardown methods reach it, and the relay listener routes its events.
     * mActionListener is read only at this point, so setting it later does not reach this adapter.
     */
    private void initAdapter(List<HomeListBean> list) {
        mAdapter = new VideoPlayAdapter(getContext(), list);
        mAdapter.setActionListener(mActionListener);
        mPlayView = mAdapter.getVideoPlayView();
        mPlayView.setPlayEventListener(mPlayEventListener);
        mViewPager.setAdapter(mAdapter);
        mAdapter.setViewPager(mViewPager);
    }

    /**
     * 下拉刷新后用新数据重建列表
     */
    public void freshData(List<HomeListBean> data) {
        // After the reset, the next forward move onto the second-to-last item requests page 1. No
        // emptiness check is made here, unlike in mInitCallback.
        mPage = 0;
        mLastPosition = 0;
        if (mLoading != null) {
            mLoading.endLoading();
        }
        // The old player and adapter are torn down before initAdapter builds their replacements.
        if (mPlayView != null) {
            mPlayView.destroy();
            mPlayView = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
        }
        initAdapter(data);
    }

    /**
     * 退出页面时释放播放器
     */
    public void doRelease() {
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
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mVideoPageChangeListener != null) {
            mVideoPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * 向下翻到倒数第二个时加载下一页
     */
    @Override
    public void onPageSelected(int position) {
        // Repeated selections skip this block. With 10 items, moving from 7 to 8 requests the next
        // page; moving back from 9 to 8 does not, and lists of two or fewer items never load more.
        if (mLastPosition != position) {
            if (mLastPosition < position && mAdapter != null) {
                int count = mAdapter.getCount();
                if (count > 2 && position == count - 2) {
                    mPage++;
                    if (mDataHelper != null) {
                        mDataHelper.loadMoreData(mPage, mLoadMoreCallback);
                    }
                }
            }
            // Updated on every change, backward moves included, so direction is always judged
            // against the previous selection.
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

    public VideoPlayAdapter getVideoPlayAdapter() {
        return mAdapter;
    }

    public void setDataHelper(DataHelper dataHelper) {
        mDataHelper = dataHelper;
    }

    public void setVideoPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mVideoPageChangeListener = listener;
    }

    public void setActionListener(VideoPlayWrap.ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * 外层的播放事件监听
     */
    public void setOutPlayEventListener(VideoPlayView.PlayEventListener outPlayEventListener) {
        mOutPlayEventListener = outPlayEventListener;
    }

    /**
     * 提供初始数据，并代为请求数据
     */
    public interface DataHelper {

        /**
         * A null or empty list makes init call initData instead.
         */
        List<HomeListBean> getInitVideoList();

        /**
         * An index outside the initial list is ignored.
         */
        int getInitPosition();

        /**
         * Values of 0 or less leave mPage at 0.
         */
        int getInitPage();

        /**
         * Called only when no initial list is given.
         */
        void initData(VideoCallback callback);

        /**
         * Receives the page number just incremented in onPageSelected.
         */
        void loadMoreData(int page, VideoCallback callback);
    }
}
