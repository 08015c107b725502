/*
 * Wraps an XRecyclerView in a SwipeRefreshLayout and adds load-more on top of pull-to-refresh.
 * When the list is scrolled to its end and the finger has moved upward, it shows a footer and
 * calls OnLoadListener.onLoad. Touch positions recorded in dispatchTouchEvent and scroll callbacks
 * from the list both run the same canLoad check. setLoadMoreView must be called once the list
 * child exists, because it finds the list and attaches the scroll listener. The caller ends a load
 * with setLoading(false), which also clears the touch positions.
 */
package com.ixrorel.appframe.view.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.ixrorel.appframe.R;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;

public class PulltoRecyclerViewRefreshLayout extends SwipeRefreshLayout {

    private XRecyclerView mXRecyclerView;

    private int mYDown;
    private int mLastY;
    private boolean isLoading = false;
    private OnLoadListener mOnLoadListener;
    private OnRecyclerViewScrollListener mOnRecyclerViewScrollListener;
    private OnSpanSize mOnSpanSize;

    private View mListViewFooter;

    public PulltoRecyclerViewRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PulltoRecyclerViewRefreshLayout(Context context) {
        this(context, null);
    }

    private void getXRecyclerView() {
        int childs = getChildCount();
        if (childs > 0) {
            // Takes the child at index 1, not 0. If that child is not an XRecyclerView, nothing is
            // attached and load-more stays off.
            View childView = getChildAt(1);
            if (childView instanceof XRecyclerView) {
                mXRecyclerView = (XRecyclerView) childView;
                mXRecyclerView.addOnScrollListener(mOnScrollListener);
            }
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.i("RecyclerViewRefresh", "滑动距离dx:" + dx + ",dy:" + dy);
            // Scrolling can reach the bottom after the finger lifts, so the check also runs here,
            // using the touch positions from the last gesture.
            if (canLoad()) {
                loadData();
            }
            if (mOnRecyclerViewScrollListener != null)
                mOnRecyclerViewScrollListener.onScroll(recyclerView,dx,dy);
        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The action is compared unmasked, so secondary-pointer events fall to default. Positions
        // are recorded before super runs, so scroll callbacks made during this event see the
        // latest Y.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) event.getRawY();
                mLastY = mYDown;
                break;

            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setLoadMoreView(Context context) {
        if (mXRecyclerView == null) {
            getXRecyclerView();
        }
        if (mListViewFooter == null) {
            mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, mXRecyclerView, false);
        }
        // The footer starts hidden and is shown only by setLoading(true).
        mListViewFooter.setVisibility(View.GONE);
        mXRecyclerView.addFooterView(mListViewFooter);
        if (mXRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) mXRecyclerView.getLayoutManager();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    XRecyclerView.WrapAdapter wrapAdapter = (XRecyclerView.WrapAdapter) mXRecyclerView.getAdapter();
                    // Header and footer rows span the full grid width, and other positions use
                    // OnSpanSize or one span. For example, with 3 spans the footer takes all 3.
                    if (wrapAdapter.isHeader(position) || wrapAdapter.isFooter(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return mOnSpanSize != null ? mOnSpanSize.getSpanSize(position) : 1;
                }
            });
        }
    }


    private boolean canLoad() {
        return isBottom() && !isLoading && isPullUp();
    }

    /**
     * True when the visible extent plus the scroll offset reaches the total range: extent 1000
     * plus offset 2000 is at least range 3000. False while no list has been found.
     */
    private boolean isBottom() {
        return mXRecyclerView != null &&
                mXRecyclerView.computeVerticalScrollExtent() + mXRecyclerView.computeVerticalScrollOffset()
                >= mXRecyclerView.computeVerticalScrollRange();
    }

    private boolean isPullUp() {
        // Requires an upward drag of at least 8 pixels in raw screen Y. A touch down at 900 with a
        // last position of 890 gives 10, which passes.
        return (mYDown - mLastY) >= 8;
    }

    private void loadData() {
        // Without a listener nothing happens and isLoading stays false, so the check can fire
        // again on the next scroll.
        if (mOnLoadListener != null) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        if (mListViewFooter != null) {
            if (isLoading) {
                // The footer is re-added if the list currently holds no footer views.
                if (mXRecyclerView.getFooterViewsCount() == 0) {
                    mXRecyclerView.addFooterView(mListViewFooter);
                }
                mListViewFooter.setVisibility(View.VISIBLE);
            } else {
                mListViewFooter.setVisibility(View.GONE);
                // Zeroing both positions makes isPullUp false until the next ACTION_DOWN, so
                // scroll callbacks after a finished load do not start another one.
                mYDown = 0;
                mLastY = 0;
            }
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public void setOnRecyclerViewScrollListener(OnRecyclerViewScrollListener mOnRecyclerViewScrollListener) {
        this.mOnRecyclerViewScrollListener = mOnRecyclerViewScrollListener;
    }

    public void setOnSpanSize(OnSpanSize mOnSpanSize) {
        this.mOnSpanSize = mOnSpanSize;
    }


    public interface OnLoadListener {
        void onLoad();
    }

    public interface OnSpanSize {
        int getSpanSize(int position);
    }

    public interface OnRecyclerViewScrollListener {
        void onScroll(RecyclerView recyclerView,int dx, int dy);
    }


}
