/*
 * Shows a horizontally scrolling row of image menu items, each with an unselected and a selected
 * drawable, plus a sliding underline indicator. Images are added with addImageViewTitle, initLine
 * sizes the indicator and shows the first item's selected image, and
 * setPagerChangeListenerToTextView is called for each new selection. Item width comes from the
 * menu_num attribute shared with the text menu, or from each image's own width. Three parallel
 * lists hold the views and their two resource ids by index, and mLastPosition tracks where the
 * end-state-keeping indicator animation rests.
 */
package com.ixrorel.middleware.view.MyHorizontalScrollView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrorel.middleware.R;
import com.ixrorel.appframe.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类处理的是图片菜单的切换问题
 */
public class MyHorizontalScrollViewWithImage extends HorizontalScrollView implements View.OnClickListener{
    private View view;
    private LinearLayout titleAllTxt;
    /**
     * Index i of titleScroll, unselectResid and selectedResid describes one item;
     * addImageViewTitle appends to all three together.
     */
    private List<ImageView> titleScroll = new ArrayList<ImageView>();
    /**
     * Raw lists holding boxed Integer resource ids, cast back with (Integer) when read.
     */
    private List unselectResid = new ArrayList();
    private List selectedResid = new ArrayList();
    private LayoutInflater inflater;
    private ImageView iv_nav_indicator;
    /**
     * Selected index and start point of the next indicator animation.
     */
    private int mLastPosition = 0;
    private int lineWidthCom = 0;//减去的线条的距离
    /**
     * Indicator height in pixels, used without dp conversion.
     */
    private int lineHeight = 3;
    private int lineColor = R.color.black_333333;

    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnOverScrolledListener mOnOverScrolledListener;

    private int menuItemNum = 0;// 控制menu的宽度
    private int menuItemWidth;

    public MyHorizontalScrollViewWithImage(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollViewWithImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHorizontalScrollViewWithImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only assigned here, so it remains zero and the indicator matches the item width with no
        // offset.
        lineWidthCom = DeviceUtil.dipToPX(getContext(),lineWidthCom);

        // Reads the text menu's styleable; menu_num splits the screen evenly, e.g. 1080 / 5 = 216
        // pixels per item.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyHorizontalScrollView);
        int itemnum = typedArray.getInteger(R.styleable.MyHorizontalScrollView_menu_num, 0);
        if (itemnum > 0) {
            menuItemWidth = DeviceUtil.getScreenWidth(getContext()) / itemnum;
            menuItemNum = itemnum;
        }
        typedArray.recycle();

        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        view = inflater.inflate(R.layout.middle_title_horizontalscrollview_layout, null);
        titleAllTxt = (LinearLayout) view.findViewById(R.id.middle_title_horizontalscrollview_titletxt_layout);
        // HorizontalScrollView takes a single direct child, so images go into the inflated row.
        this.addView(view);
    }

    /**
     * The image starts unselected; the selected id is shown only after initLine or a selection
     * change.
     */
    public void addImageViewTitle(int unselectResid,int selectedResid, Context context) {

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(unselectResid);

        imageView.setClickable(true);

        // menu_num gives each item the width the indicator offsets count with.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(menuItemWidth > 0 ? menuItemWidth : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);

        imageView.setOnClickListener(this);

        titleAllTxt.addView(imageView);
        titleScroll.add(imageView);
        this.unselectResid.add(unselectResid);
        this.selectedResid.add(selectedResid);
    }

    /**
     * Requires at least one image added; assigns iv_nav_indicator, which slideview and selection
     * updates use.
     */
    public void initLine() {
        iv_nav_indicator = (ImageView) view.findViewById(R.id.iv_nav_indicator);

        int w = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Unspecified measuring gives the first image's natural width before layout, for the
        // wrap-content case.
        titleScroll.get(0).measure(w, h);
        // 设置新的布局参数
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) iv_nav_indicator
                .getLayoutParams();
        // 线条的宽度，比菜单的宽度小一点----- getMeasuredWidth菜单的宽度
        if (menuItemNum > 0) {
            imageParams.width = menuItemWidth - lineWidthCom;
        } else {
            imageParams.width = titleScroll.get(0).getMeasuredWidth() - lineWidthCom;
        }
        imageParams.height = lineHeight;
        iv_nav_indicator.setLayoutParams(imageParams);
        iv_nav_indicator.setBackgroundResource(lineColor);
        slideview(0, lineWidthCom / 2);

        // 设置第一个菜单为选中图片
        titleScroll.get(0).setImageResource((Integer) this.selectedResid.get(0));
    }

    /**
     * Translates only the indicator's drawing with an overshoot; keeping the end state holds it at
     * endX, so callers pass offsets from the first item.
     */
    public void slideview(float startX, float endX) {

        // 实现平移动画,只改变X轴
        TranslateAnimation animation = new TranslateAnimation(startX, endX, 0, 0);
        // 设置回弹插值器
        animation.setInterpolator(new OvershootInterpolator());
        // 设置动画时长
        animation.setDuration(300);
        animation.setFillEnabled(true);
        // 设置不回退，保持最后一个状态
        animation.setFillAfter(true);
        // 运用这个动画
        iv_nav_indicator.startAnimation(animation);

    }

    // 将越界滚动事件转发给监听器
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mOnOverScrolledListener != null) {
            mOnOverScrolledListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnMenuItemClickListener != null) {
            // Position is the tapped image's child index in the row.
            mOnMenuItemClickListener.onClick(titleAllTxt.indexOfChild(v));
        }
    }

    // 根据选中位置更新菜单图片和指示线
    public void setPagerChangeListenerToTextView(int position) {

        // Selects the item at position and resets every other item to its unselected image.
        for (int i = 0; i < titleScroll.size(); i++) {
            if (i == position) {
                int scrollStartX = 0;
                int scrollEndX = 0;
                // Both branches sum widths before mLastPosition as start and before position as
                // end; with 216-pixel slots, going from 3 back to 1 slides from 648 to 216.
                if (mLastPosition < i) {
                    for (int j = 0; j < mLastPosition; j++) {
                        if (menuItemNum > 0) {
                            scrollStartX += menuItemWidth;
                        } else {
                            // Laid-out widths stay zero until the row has been through layout.
                            scrollStartX += titleScroll.get(j).getWidth();
                        }
                    }

                    for (int j = 0; j < i; j++) {
                        if (menuItemNum > 0) {
                            scrollEndX += menuItemWidth;
                        } else {
                            scrollEndX += titleScroll.get(j).getWidth();
                        }
                    }
                    Log.i("MyHorizontalScrollView", "scrollStartX=" + String.valueOf(scrollStartX) + "----scrollEndX" + String.valueOf(scrollEndX));
                    slideview(scrollStartX + lineWidthCom / 2, scrollEndX + lineWidthCom / 2);
                } else {
                    for (int j = 0; j < mLastPosition; j++) {
                        if (menuItemNum > 0) {
                            scrollStartX += menuItemWidth;
                        } else {
                            scrollStartX += titleScroll.get(j).getWidth();
                        }
                    }

                    for (int j = 0; j < i; j++) {
                        if (menuItemNum > 0) {
                            scrollEndX += menuItemWidth;
                        } else {
                            scrollEndX += titleScroll.get(j).getWidth();
                        }
                    }
                    Log.i("MyHorizontalScrollView", "scrollStartX=" + String.valueOf(scrollStartX) + "----scrollEndX" + String.valueOf(scrollEndX));
                    slideview(scrollStartX + lineWidthCom / 2, scrollEndX + lineWidthCom / 2);
                }

                // 设置新的布局参数
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) iv_nav_indicator
                        .getLayoutParams();
                // 线条的宽度，比菜单的宽度小一点----- getMeasuredWidth菜单的宽度
                if (menuItemNum > 0) {
                    imageParams.width = menuItemWidth - lineWidthCom;
                } else {
                    imageParams.width = titleScroll.get(i).getMeasuredWidth() - lineWidthCom;
                }
                imageParams.height = lineHeight;
                iv_nav_indicator.setLayoutParams(imageParams);
                // The cast reads the id stored for this index by addImageViewTitle.
                titleScroll.get(i).setImageResource((Integer) this.selectedResid.get(i));
                mLastPosition = position;
            } else {
                titleScroll.get(i).setImageResource((Integer) this.unselectResid.get(i));
            }
        }
        // position must index titleScroll, otherwise this throws after the loop has reset every
        // image.
        moveItemToCenter(titleScroll.get(position));
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        if (iv_nav_indicator != null) {
            iv_nav_indicator.setBackgroundResource(lineColor);
        }
    }

    /**
     * Same centering as the text menu, e.g. left 100, width 216, screen 1080: 100 + 108 - 540 =
     * -332, a scroll to the left.
     */
    private void moveItemToCenter(ImageView titleView) {
        int screenWidth = DeviceUtil.getScreenWidth(getContext());

        int[] locations = new int[2];
        titleView.getLocationInWindow(locations);
        int rbWidth = titleView.getWidth();
        int mScrollNeeded = locations[0] + rbWidth / 2 - screenWidth / 2;
        smoothScrollBy(mScrollNeeded, 0);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener mOnMenuItemClickListener) {
        this.mOnMenuItemClickListener = mOnMenuItemClickListener;
    }

    public void setOnOverScrolledListener(OnOverScrolledListener mOnOverScrolledListener) {
        this.mOnOverScrolledListener = mOnOverScrolledListener;
    }

    public interface OnMenuItemClickListener {
        void onClick(int position);
    }

    public interface OnOverScrolledListener {
        void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                            boolean clampedY);
    }

}
