/*
 * Shows a full-width popup with two linked wheels for choosing a pair, such as a start and an end,
 * and reports both strings and their optional tags. The constructor stores four lists and a
 * listener, sets up the popup and calls setLoopView, which binds each wheel to its list and sets
 * starting indexes. Each wheel's listener moves the other wheel so that the second index stays
 * above the first, and reports both current indexes. Submit reads both indexes into the option and
 * tag lists, and cancel only closes the popup with no callback.
 */
package com.ixrorel.middleware.view.PickerWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixrorel.middleware.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @hide 选择器
 */
public class OneToTwoClassPickerWindow extends PopupWindow implements View.OnClickListener
{
    /**
     * 布局View
     */
    private View             rootView;
    /**
     * 选择器
     */
    private LoopView         wv_option1, wv_option2;
    /**
     * option标题集合
     */
    private List<String>     mOption1    = new ArrayList<>();
    /**
     * Backs the second wheel; its indexes are compared with those of mOption1, so the two lists
     * are expected to line up position by position.
     */
    private List<String>     mOption2    = new ArrayList<>();
    /**
     * option标签集合
     */
    private List<String>     mTag1       = new ArrayList<>();
    /**
     * Optional tags for the second wheel, matched to mOption2 by index.
     */
    private List<String>     mTag2       = new ArrayList<>();
    /**
     * 按钮控件
     */
    private View             btnSubmit, btnCancle;
    /**
     * 接口
     */
    private OnOptionsSelectListener mOptionsSelectListener;
    
    /**
     * All lists are stored by reference, not copied; the listener may be null.
     */
    public OneToTwoClassPickerWindow(final Context context, List<String> optionTest1, List<String> optionTest2, List<String> tag1, List<String> tag2, OnOptionsSelectListener selectListener)
    {
        super(context);
        
        this.mOptionsSelectListener = selectListener;
        this.mOption1 = optionTest1;
        this.mOption2 = optionTest2;
        this.mTag1 = tag1;
        this.mTag2 = tag2;
        
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background drawable, set together with outside-touchable, is what lets a touch
        // outside the popup close it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.picker_popwindow_anim_style);
        
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // The view is inflated with no parent, so its size comes from the width and height set on
        // the popup above.
        rootView = mLayoutInflater.inflate(R.layout.onetotwoclass_picker_window, null);
        
        //设置LoopView
        setLoopView(rootView);
        
        //设置OnClick事件
        btnSubmit = rootView.findViewById(R.id.j_btnSubmit);
        btnCancle = rootView.findViewById(R.id.j_btnCancle);
        btnSubmit.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        
        //设置SelectPicker视图
        this.setContentView(rootView);
    }
    
    /**
     * 设置LoopView
     *
     * @param v
     */
    private void setLoopView(View v)
    {
        //选择器1
        wv_option1 = (LoopView) v.findViewById(R.id.j_options1);
        wv_option1.setArrayList(mOption1);
        wv_option1.setCurrentItem(0);
        wv_option1.setNotLoop();
        //选择器2
        wv_option2 = (LoopView) v.findViewById(R.id.j_options2);
        wv_option2.setArrayList(mOption2);
        // The second wheel starts one step past the first, which starts at 0, so the pair begins
        // in order; with one item or none it stays at 0.
        if (mOption2.size() > 1)
            wv_option2.setCurrentItem(1);
        else
            wv_option2.setCurrentItem(0);
        wv_option2.setNotLoop();
        //添加监听
        wv_option1.setOnWheelListener(new LoopView.OnWheelListener()
        {
            @Override
            public void onCurrentItem(int position)
            {
                // Example with 5 items each: if the second wheel is at 2 and the first moves to 3,
                // 3 < 4 and 3 >= 2, so the second jumps to 4. Moving the first to 4 also puts the
                // second on its last item.
                if (position == mOption1.size() - 1)  // 如果选择的是最后一项status，则status2也选择最后一项
                {
                    wv_option2.setCurrentItem(mOption2.size() - 1);
                }
                else if (position < mOption1.size() - 1 && position >= wv_option2.getCurrentItem()) // 如果第一段的选择项大于等于第二段的选择项
                {
                    wv_option2.setCurrentItem(position + 1);
                }
                if (mOptionsSelectListener != null)
                {
                    // Both indexes are read after any adjustment, so the listener sees the pair as
                    // it now stands.
                    mOptionsSelectListener.onCurrentItem(wv_option1.getCurrentItem(), wv_option2.getCurrentItem());
                }
            }
        });
        wv_option2.setOnWheelListener(new LoopView.OnWheelListener()
        {
            @Override
            public void onCurrentItem(int position)
            {
                // Example: with the first wheel at 3, moving the second to 2 gives 2 <= 3, so the
                // first drops to 1. Moving the second to 0 puts the first on 0 as well.
                if (position == 0)  // 如果status2选择的是第一项，则status也选择第一项
                {
                    wv_option1.setCurrentItem(0);
                }
                else if (position > 0 && position <= wv_option1.getCurrentItem()) // 如果第二段的选择项小于等于第一段的选择项
                {
                    wv_option1.setCurrentItem(position - 1);
                }
                if (mOptionsSelectListener != null)
                {
                    mOptionsSelectListener.onCurrentItem(wv_option1.getCurrentItem(), wv_option2.getCurrentItem());
                }
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        // Any id other than the submit button just closes the popup.
        if (i == R.id.j_btnSubmit)
        {
            if (null != mOptionsSelectListener)
            {
                String text1 = mOption1.get(wv_option1.getCurrentItem());
                String text2 = mOption2.get(wv_option2.getCurrentItem());
                
                String tag1 = "";
                // Tags are optional: an index past the end of a tag list, or a null or empty list,
                // gives "".
                if (mTag1 != null && mTag1.size() != 0 && wv_option1.getCurrentItem() < mTag1.size())
                {
                    tag1 = mTag1.get(wv_option1.getCurrentItem());
                }
                String tag2 = "";
                if (mTag2 != null && mTag2.size() != 0 && wv_option2.getCurrentItem() < mTag2.size())
                {
                    tag2 = mTag2.get(wv_option2.getCurrentItem());
                }
                
                // Text and tags go out in wheel order, first wheel then second.
                mOptionsSelectListener.onOptionsSelect(text1, text2, tag1, tag2);
            }
            this.dismiss();
        }
        else
        {
            // Unlike the one-wheel picker, there is no cancel callback here.
            this.dismiss();
        }
    }
    
    /**
     * @hide 数据接口
     */
    public interface OnOptionsSelectListener
    {
        /**
         * Gets both selected strings and their tags, with "" for any missing tag.
         */
        public void onOptionsSelect(String option1, String option2, String tag1, String tag2);
        
        /**
         * Gets both wheel indexes after either wheel moves and the other has been adjusted.
         */
        public void onCurrentItem(int position1, int position2);
    }
}
