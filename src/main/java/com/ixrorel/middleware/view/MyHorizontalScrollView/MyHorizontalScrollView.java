/*
 * Builds a horizontally scrolling row of text menu items with a sliding underline indicator inside
 * an inflated layout. Callers add titles with addTextViewTitle, call initLine once to size the
 * indicator and highlight the first item, then call setPagerChangeListenerToTextView on each
 * selection change. Item geometry comes either from the menu_num attribute, which splits the
 * screen width evenly, or from each title's own width. The indicator moves only through translate
 * animations that keep their end state, so mLastPosition records where it rests and each new
 * animation starts there. Clicks and overscrolls are passed to the optional listeners.
 */
package com.ixrorel.middleware.view.MyHorizontalScrollView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.middleware.R;
import com.ixrorel.appframe.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class MyHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {
    private View view;
    private LinearLayout titleAllTxt;
    private List<TextView> titleScroll = new ArrayList<TextView>();
    private LayoutInflater inflater;
    private ImageView iv_nav_indicator;
    /**
     * Index of the highlighted item; setPagerChangeListenerToTextView reads it as the animation
     * start and then replaces it.
     */
    private int mLastPosition = 0;
    /**
     * Colors are resource ids, resolved through getResources().getColor each time they are
     * applied.
     */
    private int unselectColor = R.color.black_999999;
    private int selectColor = R.color.black_333333;
    private int lineColor = R.color.black_333333;
    /**
     * Value is in dp and is converted to pixels for each title added later; titles already added
     * keep their padding.
     */
    private int padding = 8;// 控制menu之间的间隔
    /**
     * Held in pixels; the indicator is this much narrower than its item and shifted by half of it,
     * so it stays centered.
     */
    private int lineWidthCom = 0;// 减去的线条的距离
    /**
     * Passed to TextView.setTextSize, so the sizes are scaled pixels; selectSize starts equal to
     * textSize, so the selected item only grows after setSelectSize.
     */
    private int textSize = 14;
    private int selectSize = textSize;
    /**
     * Used directly as the indicator's layout height, so it is in pixels, not dp.
     */
    private int lineHeight = 3; // 指示线的高度
    /**
     * Zero means each item keeps its own width.
     */
    private int menuItemNum = 0;// 控制menu的宽度
    /**
     * Screen width divided by menuItemNum; stays zero when menu_num is absent or not positive.
     */
    private int menuItemWidth;

    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnOverScrolledListener mOnOverScrolledListener;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The default of zero converts to zero pixels; a later setLineWidthCom does its own
        // conversion.
        lineWidthCom = DeviceUtil.dipToPX(getContext(), lineWidthCom);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyHorizontalScrollView);
        int itemnum = typedArray.getInteger(R.styleable.MyHorizontalScrollView_menu_num, 0);
        if (itemnum > 0) {
            // Integer division drops the remainder, e.g. 1081 / 4 gives 270-pixel slots.
            menuItemWidth = DeviceUtil.getScreenWidth(getContext()) / itemnum;
            menuItemNum = itemnum;
        }
        typedArray.recycle();

        initView();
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
            // The position is the tapped view's child index in the title layout.
            mOnMenuItemClickListener.onClick(titleAllTxt.indexOfChild(v));
        }
    }

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        view = inflater.inflate(R.layout.middle_title_horizontalscrollview_layout, null);
        titleAllTxt = (LinearLayout) view.findViewById(R.id.middle_title_horizontalscrollview_titletxt_layout);
        // HorizontalScrollView allows a single direct child, so titles go into the inflated
        // layout, not this view.
        addView(view);
    }

    /**
     * Only the indicator's drawing moves, never its laid-out position, so both values are measured
     * from the first item's left edge rather than being deltas.
     */
    public void slideview(float startX, float endX) {

        // 实现平移动画,只改变X轴
        TranslateAnimation animation = new TranslateAnimation(startX, endX, 0,
                0);
        // 设置回弹插值器
        animation.setInterpolator(new OvershootInterpolator());
        // 设置动画时长
        animation.setDuration(300);
        // Without keeping the end state the indicator would jump back to the first item when the
        // 300 ms animation ends.
        animation.setFillEnabled(true);
        // 设置不回退，保持最后一个状态
        animation.setFillAfter(true);
        // 运用这个动画
        iv_nav_indicator.startAnimation(animation);

    }


    /**
     * Same effect as setMenuPadding; only titles added afterwards use it.
     */
    public void setPadding(int padding) {
        this.padding = padding;

    }

    /**
     * Appends one unselected title to both the layout and titleScroll, so an item has the same
     * index in each.
     */
    public void addTextViewTitle(String title, Context context) {

        TextView textView = new TextView(context);
        textView.setText(title);

        textView.setTextColor(context.getResources().getColor(unselectColor));
        textView.setClickable(true);
        textView.setTextSize(textSize);
        LinearLayout.LayoutParams params;
        if (menuItemWidth > 0) {
            params = new LinearLayout.LayoutParams(menuItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Separates wrap-content items; in fixed-width mode the setPadding call below replaces it.
        textView.setPadding(DeviceUtil.dipToPX(getContext(), padding), 0, DeviceUtil.dipToPX(getContext(), padding), 0);

        textView.setLayoutParams(params);

        if (menuItemWidth > 0) {
            textView.setGravity(Gravity.CENTER);
            // Fixed-width items are centered in their slot and get 8 dp vertical padding and no
            // horizontal padding.
            textView.setPadding(0, DeviceUtil.dipToPX(getContext(), 8.0F), 0, DeviceUtil.dipToPX(getContext(), 8.0F));
        }

        textView.setOnClickListener(this);// 子控件也添加点击事件
        titleAllTxt.addView(textView);
        titleScroll.add(textView);

    }

    /**
     * Needs at least one title added, since it reads the first; it is also where iv_nav_indicator
     * is first assigned, which slideview and selection updates rely on.
     */
    public void initLine() {
        iv_nav_indicator = (ImageView) view.findViewById(R.id.iv_nav_indicator);

        // Unspecified specs give the first title's natural width before any layout pass, which the
        // wrap-content case needs.
        int w = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        titleScroll.get(0).measure(w, h);
        // 设置新的布局参数
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) iv_nav_indicator
                .getLayoutParams();
        // 线条的宽度，比文字的宽度小一点----- getMeasuredWidth文字的宽度
        if (menuItemNum > 0) {
            // E.g. 270-pixel slots with lineWidthCom of 20 give a 250-pixel line.
            imageParams.width = menuItemWidth - lineWidthCom;
        } else {
            imageParams.width = titleScroll.get(0).getMeasuredWidth() - lineWidthCom;
        }
        imageParams.height = lineHeight;
        iv_nav_indicator.setLayoutParams(imageParams);
        iv_nav_indicator.setBackgroundResource(lineColor);
        // Half the reduction, 10 pixels in that example, centers the shortened line under the
        // first item.
        slideview(0, lineWidthCom / 2);

        // 设置第一个文字为选中状态
        titleScroll.get(0).setTextColor(getResources().getColor(selectColor));

        titleScroll.get(0).setTextSize(selectSize);

    }

    // 根据选中位置更新菜单文字和指示线
    public void setPagerChangeListenerToTextView(int position) {

        // The item at position becomes selected and moves the indicator; every other item is reset
        // to unselected color and size.
        for (int i = 0; i < titleScroll.size(); i++) {
            if (i == position) {
                int scrollStartX = 0;
                int scrollEndX = 0;
                // Both branches compute the same values: start is the sum of widths before
                // mLastPosition, end is the sum before position.
                if (mLastPosition < i) {
                    // With 270-pixel slots, moving from 1 to 3 gives start 270 and end 810, a
                    // 540-pixel slide.
                    for (int j = 0; j < mLastPosition; j++) {
                        if (menuItemNum > 0) {
                            scrollStartX += menuItemWidth;
                        } else {
                            // Laid-out widths are zero until the row has been through layout.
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
                    Log.i(MyHorizontalScrollView.class.getSimpleName(), "scrollStartX=" + String.valueOf(scrollStartX) + "----scrollEndX" + String.valueOf(scrollEndX));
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
                    Log.i(MyHorizontalScrollView.class.getSimpleName(), "scrollStartX=" + String.valueOf(scrollStartX) + "----scrollEndX" + String.valueOf(scrollEndX));
                    slideview(scrollStartX + lineWidthCom / 2, scrollEndX + lineWidthCom / 2);
                }

                // 设置新的布局参数
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) iv_nav_indicator
                        .getLayoutParams();
                // 线条的宽度，比文字的宽度小一点----- getMeasuredWidth文字的宽度
                if (menuItemNum > 0) {
                    imageParams.width = menuItemWidth - lineWidthCom;
                } else {
                    // The line uses the new item's measured width, while the offsets above use
                    // laid-out widths.
                    imageParams.width = titleScroll.get(i).getMeasuredWidth() - lineWidthCom;
                }

                imageParams.height = lineHeight;
                iv_nav_indicator.setLayoutParams(imageParams);
                // 设置文字颜色
                titleScroll.get(i).setTextColor(getResources().getColor(selectColor));
                titleScroll.get(i).setTextSize(selectSize);
                // Saved so the next animation starts from this item.
                mLastPosition = position;
            } else {
                titleScroll.get(i).setTextColor(getResources().getColor(unselectColor));
                titleScroll.get(i).setTextSize(textSize);
            }
        }
        // Runs after the loop, so position must index titleScroll or this call throws.
        moveItemToCenter(titleScroll.get(position));
    }

    /**
     * 设置文字的大小
     *
     * @param textSize
     */
    public void setTextSize(int textSize) {
        // Used by titles added later and by items reset at the next selection change.
        this.textSize = textSize;
    }


    public void setSelectSize(int textSize) {
        this.selectSize = textSize;
    }

    /**
     * 设置未选择文字的颜色
     *
     * @param unselectColor
     */
    public void setUnselectColor(int unselectColor) {
        // Every existing title is repainted, the selected one included.
        this.unselectColor = unselectColor;
        if (titleScroll != null) {
            for (int i = 0; i < titleScroll.size(); i++) {
                titleScroll.get(i).setTextColor(getResources().getColor(unselectColor));
            }
        }
    }

    /**
     * 设置选择文字的颜色
     *
     * @param selectColor
     */
    public void setSelectColor(int selectColor) {
        // Takes effect at initLine or the next selection, not immediately.
        this.selectColor = selectColor;
    }

    public void setMenuPadding(int padding) {
        this.padding = padding;
    }

    /**
     * Pixels; read by initLine and each selection change.
     */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * 设置选择后文字下的颜色
     *
     * @param lineColor
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        if (iv_nav_indicator != null) {
            iv_nav_indicator.setBackgroundResource(lineColor);
        }
    }

    /**
     * 设置选择后文字下的距离，在原来的基础上减去多少，默认为文字的长度
     *
     * @param lineWidthCom
     */
    public void setLineWidthCom(int lineWidthCom) {
        // Call before initLine so the first line width and offset include it.
        this.lineWidthCom = DeviceUtil.dipToPX(getContext(), lineWidthCom);
    }

    public List<TextView> getTitleScroll() {
        // Returns the live list that selection updates index into.
        return titleScroll;
    }

    public void setTitleScroll(List<TextView> titleScroll) {
        // Replaces only the list used for selection and sizing; views already in the layout are
        // unchanged.
        this.titleScroll = titleScroll;
    }

    /**
     * Scrolls by the gap between the item's center and the screen center in window coordinates,
     * e.g. left 900, width 270, screen 1080: 900 + 135 - 540 = 495 pixels right.
     */
    private void moveItemToCenter(TextView titleView) {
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
