/*
 * Shows a full-width popup with one wheel of strings and reports the chosen string, with its
 * matching tag if one exists, to a listener. The constructor stores the lists and listener, sets
 * up the popup, inflates the layout, binds the wheel through setLoopView and sends both buttons to
 * onClick. setData swaps the lists and binds the same wheel again. Submit looks up the wheel's
 * current index in both lists, while cancel only notifies the listener, and both close the popup.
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
 * @hide 一级选择
 */
public class OneClassPickerWindow extends PopupWindow implements View.OnClickListener
{
    /**
     * 布局View(自由扩展)
     */
    private View         rootView;
    /**
     * 布局View(必须引用)
     */
    private LoopView     wv_option;
    /**
     * option标题集合(必须引用)
     */
    private List<String> mOption          = new ArrayList<>();
    /**
     * option标签集合(自由扩展)
     */
    private List<String> mTag             = new ArrayList<>();
    /**
     * 按钮控件(自由扩展)
     */
    private View         btnSubmit, btnCancle;
    /**
     * 回调接口(必须引用)
     */
    private OnOptionsSelectListener mOptionsSelectListener;
    
    /**
     * The lists are stored by reference, not copied, so changes the caller makes to them later are
     * seen when submit reads them.
     */
    public OneClassPickerWindow(final Context context, List<String> optionTest, List<String> tag, OnOptionsSelectListener selectListener)
    {
        super(context);
        
        this.mOptionsSelectListener = selectListener;
        this.mOption = optionTest;
        this.mTag = tag;
        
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
        rootView = mLayoutInflater.inflate(R.layout.oneclass_picker_window, null);
        
        //设置LoopView
        setLoopView(rootView);
        
        //设置OnClick事件
        btnSubmit = rootView.findViewById(R.id.j_btnSubmit);
        // Both buttons share this object's onClick, which tells them apart by view id.
        btnCancle = rootView.findViewById(R.id.j_btnCancle);
        btnSubmit.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        
        //设置SelectPicker视图
        this.setContentView(rootView);
    }
    
    /**
     * 设置数据和标签
     *
     * @param optionTest
     * @param tag
     */
    public void setData(List<String> optionTest, List<String> tag)
    {
        // The inflated view is reused rather than inflated again, and setLoopView resets the wheel
        // to index 0, so any earlier selection is lost.
        this.mOption = optionTest;
        this.mTag = tag;
        
        setLoopView(rootView);
        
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
        //选择器
        wv_option = (LoopView) v.findViewById(R.id.j_options1);
        // The wheel holds the option list itself, so its current index lines up with mOption.
        wv_option.setArrayList(mOption);
        wv_option.setCurrentItem(0);
        wv_option.setNotLoop();
        wv_option.setOnWheelListener(new LoopView.OnWheelListener()
        {
            @Override
            public void onCurrentItem(int position)
            {
                if (mOptionsSelectListener != null)
                {
                    // The listener gets the wheel's own current index, read after the change, not
                    // the callback argument.
                    mOptionsSelectListener.onCurrentItem(wv_option.getCurrentItem());
                }
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        // Any id other than the submit button is treated as cancel.
        int i = v.getId();
        if (i == R.id.j_btnSubmit)
        {
            if (mOptionsSelectListener != null)
            {
                String text = mOption.get(wv_option.getCurrentItem());
                
                String tag = "";
                // Tags are optional and may be shorter than the options: with 3 options, 2 tags
                // and index 2 selected, the tag stays "".
                if (mTag != null && mTag.size() != 0 && wv_option.getCurrentItem() < mTag.size())
                {
                    tag = mTag.get(wv_option.getCurrentItem());
                }
                
                mOptionsSelectListener.onOptionsSelect(text, tag);
            }
            // The popup closes even when no listener is set.
            this.dismiss();
        }
        else
        {
            if (mOptionsSelectListener != null)
            {
                mOptionsSelectListener.onCancel();
            }
            this.dismiss();
        }
    }
    
    /**
     * @hide 数据接口
     */
    public interface OnOptionsSelectListener
    {
        /**
         * Gets the selected option text and its tag, or "" when there is no tag for that index.
         */
        public void onOptionsSelect(String option, String tag);
        
        /**
         * Called only from the cancel branch, before the popup closes.
         */
        public void onCancel();
        
        /**
         * Gets the wheel's index each time the wheel reports a new item, before any submit.
         */
        public void onCurrentItem(int position);
    }
}
