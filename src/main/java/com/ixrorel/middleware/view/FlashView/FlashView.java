/*
 * A self-running image carousel: a ViewPager built in code fills the frame, with a row of dot
 * indicators over its bottom edge. With more than one item the adapter reports Integer.MAX_VALUE
 * pages and each position maps to an item by position modulo the list size, so paging wraps both
 * ways; a Handler on the main looper advances one page every four seconds. Playback stops on
 * touch-down, detach or new data and resumes on touch-up, attach or after setData, with isPlaying
 * keeping only one timer queued.
 */
package com.ixrorel.middleware.view.FlashView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrorel.middleware.view.FlashView.bean.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：自动循环翻页，底部圆点指示当前页，点击回调当前项
 */
public class FlashView extends FrameLayout {

    /**
     * 自动翻页间隔(毫秒)
     */
    private static final long FLASH_DELAY = 4000;
    private static final int DOT_SIZE_DP = 6;
    private static final int DOT_MARGIN_DP = 4;
    /**
     * Selected dot is opaque white, the others half-transparent white.
     */
    private static final int DOT_SELECT_COLOR = 0xFFFFFFFF;
    private static final int DOT_NORMAL_COLOR = 0x80FFFFFF;

    private ViewPager mViewPager;
    private LinearLayout mDotLayout;
    private List<BaseModel> mData = new ArrayList<>();
    private List<ImageView> mDots = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set while the timer is considered running; startFlash checks it so repeated attach or
     * touch-up events do not queue a second runnable, which would double the paging speed.
     */
    private boolean isPlaying = false;

    private Runnable mFlashRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick moves one page forward with animation and reschedules itself; with one
            // item or none it stops rescheduling.
            if (mData.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, FLASH_DELAY);
            }
        }
    };

    public FlashView(Context context) {
        super(context);
        init(context);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDotLayout = new LinearLayout(context);
        mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
        mDotLayout.setGravity(Gravity.CENTER);
        LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        dotParams.bottomMargin = dip(8);
        addView(mDotLayout, dotParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are virtual positions, so the modulo maps them back to a dot; e.g.
                // position 7 with 3 items selects dot 1.
                selectDot(position % mData.size());
            }
        });
    }

    /**
     * 设置轮播数据，重新开始轮播
     */
    public void setData(List<BaseModel> data) {
        // Stopped first so a tick pending from the old list does not fire against the new adapter.
        stopFlash();
        // A null list becomes empty, which shows no pages and no dots.
        mData = data == null ? new ArrayList<BaseModel>() : data;
        initDots();
        mViewPager.setAdapter(new FlashAdapter());
        if (mData.size() > 1) {
            // 从中间开始，向左向右都能无限滑动
            int middle = Integer.MAX_VALUE / 2;
            // Starts at a multiple of the list size near the middle so the first page shown is
            // item 0 with room to scroll either way; e.g. with 4 items the middle 1073741823
            // leaves remainder 3, so paging starts at 1073741820, which maps to item 0.
            mViewPager.setCurrentItem(middle - middle % mData.size(), false);
            startFlash();
        }
        if (mData.size() > 0) {
            // Dot 0 is marked here rather than waiting for a page-change callback; with a single
            // item mDots is empty and this draws nothing.
            selectDot(0);
        }
    }

    /**
     * 是否已经设置过数据
     */
    public boolean isHasData() {
        return mData != null && mData.size() > 0;
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private void initDots() {
        mDotLayout.removeAllViews();
        mDots.clear();
        // 只有一张时不显示指示点
        if (mData.size() <= 1) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // Size and margins are converted from dp so the dots keep the same physical size at
            // any screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip(DOT_SIZE_DP), dip(DOT_SIZE_DP));
            params.leftMargin = dip(DOT_MARGIN_DP);
            params.rightMargin = dip(DOT_MARGIN_DP);
            mDotLayout.addView(dot, params);
            mDots.add(dot);
        }
    }

    private void selectDot(int index) {
        for (int i = 0; i < mDots.size(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == index ? DOT_SELECT_COLOR : DOT_NORMAL_COLOR);
            mDots.get(i).setImageDrawable(drawable);
        }
    }

    private void startFlash() {
        if (!isPlaying && mData.size() > 1) {
            isPlaying = true;
            mHandler.postDelayed(mFlashRunnable, FLASH_DELAY);
        }
    }

    private void stopFlash() {
        isPlaying = false;
        mHandler.removeCallbacks(mFlashRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停轮播，松开后继续
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            stopFlash();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startFlash();
        }
        // The event is still passed on, so the pager keeps handling the drag while playback is
        // paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFlash();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFlash();
        super.onDetachedFromWindow();
    }

    private int dip(float dp) {
        // Rounds dp times density to the nearest pixel; e.g. 6 dp at density 2.75 is 16.5, plus
        // 0.5 gives 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 轮播页
     */
    private class FlashAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With one item the count is exact and paging does not wrap; with several it is
            // effectively unbounded.
            return mData.size() > 1 ? Integer.MAX_VALUE : mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // index is captured so the click reports the real item position, not the virtual page
            // number.
            final int index = position % mData.size();
            final BaseModel baseModel = mData.get(index);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Source priority: a non-empty URL loads through Glide with defaultResid as
            // placeholder and error image, else mImageId when non-zero, else defaultResid.
            if (!TextUtils.isEmpty(baseModel.mImageUrl)) {
                Glide.with(getContext())
                        .load(baseModel.mImageUrl)
                        .apply(new RequestOptions().placeholder(baseModel.defaultResid).error(baseModel.defaultResid))
                        .into(imageView);
            } else if (baseModel.mImageId != 0) {
                imageView.setImageResource(baseModel.mImageId);
            } else {
                imageView.setImageResource(baseModel.defaultResid);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(index, baseModel);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are built per position and removed here, so only the pages the pager keeps
            // exist as views at once.
            container.removeView((View) object);
        }
    }

    /**
     * 轮播项点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(int position, BaseModel baseModel);
    }
}
