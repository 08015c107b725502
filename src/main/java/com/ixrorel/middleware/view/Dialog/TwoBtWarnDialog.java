/*
 * Shows a general two-button warning with configurable body text, button labels, button
 * backgrounds and confirm text color. Settings are stored in fields and applied once in initView,
 * where a -1 or empty value leaves the layout's default. Only setWarn_content also updates a view
 * that already exists. A tap on confirm or cancel dismisses the dialog and reports to
 * OnClickBtListner, while taps elsewhere on the root view, back press and outside touch close it
 * silently.
 */
package com.ixrorel.middleware.view.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.middleware.R;

/**
 * @描述.双按钮Dialog
 */
public class TwoBtWarnDialog extends DialogFragment implements View.OnClickListener{
    private OnClickBtListner mOnClickBtListner;
    private TextView sureBtn;//确定按钮
    private TextView cancleBtn;//取消按钮
    private ImageView close_icon;//关闭掉
    private TextView content_tv;//dialog正文
    /**
     * -1 marks an unset resource id, so the layout's background is kept.
     */
    private int sureId = -1;//确定按钮背景
    private int cancleId = -1;//取消按钮背景
    /**
     * Holds a color resource id, not a color value; getResources().getColor resolves it when the
     * view is built.
     */
    private int sureTxColor = -1;//确定按钮字体颜色
    private String warn_content;//正文
    private String sureTxt;//确定按钮文字
    private String cancleTxt;//取消按钮文字
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        //设置dialog的宽高为屏幕的宽高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.middle_towbt_dialog_notice,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sureBtn = (TextView)view.findViewById(R.id.sure_btn);
        cancleBtn = (TextView)view.findViewById(R.id.cancle_btn);
        close_icon =(ImageView) view.findViewById(R.id.close_icon);
        content_tv = (TextView)view.findViewById(R.id.content_tv);
        if(sureId != -1){
            sureBtn.setBackgroundResource(sureId);
        }
        if(cancleId != -1){
            cancleBtn.setBackgroundResource(cancleId);
        }
        if(sureTxColor != -1){
            sureBtn.setTextColor(getResources().getColor(sureTxColor));
        }

        if(!TextUtils.isEmpty(cancleTxt)){
            cancleBtn.setText(cancleTxt);
        }
        if(!TextUtils.isEmpty(sureTxt)){
            sureBtn.setText(sureTxt);
        }
        if(!TextUtils.isEmpty(warn_content)){
            content_tv.setText(warn_content);
        }

        // A tap on the root view outside the two buttons reaches this listener and closes the
        // dialog with no callback.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
    }

    public void setOnClickBtListner(OnClickBtListner onClickBtListner) {
        mOnClickBtListner = onClickBtListner;
    }

    /**
     * 设置确定按钮背景
     * @param resid
     */
    public void setSurebtnRes(int resid){
        this.sureId = resid;
    }
    /**
     * 设置取消按钮背景
     * @param resid
     */
    public void setCanclebtnRes(int resid){
        this.cancleId = resid;
    }
    @Override
    public void onClick(View v) {
        // Every click routed here dismisses first, so the listener runs after the dialog has begun
        // closing.
        dismiss();
       if(v.getId()==R.id.sure_btn){
           dismiss();
           if(mOnClickBtListner!=null){
               mOnClickBtListner.OnSure();
           }
       } else if(v.getId()==R.id.cancle_btn){
           dismiss();
           if(mOnClickBtListner!=null){
               mOnClickBtListner.OnCancle();
           }
       }
    }

    public void setWarn_content(String warn_content) {
        this.warn_content = warn_content;
        // content_tv is null until the view is built. Before that, the text is only stored and
        // initView applies it; afterwards it is shown at once.
        if(content_tv!=null){
            content_tv.setText(warn_content);
        }
    }

    /**
     * 设置确定按钮字体颜色（必须传资源文件中的色值）
     * @param sureTxColor
     */
    public void setSureTxColor(int sureTxColor) {
        this.sureTxColor = sureTxColor;
    }

    /**
     * Like the background and color setters, this takes effect only if it is called before the
     * view is created.
     */
    public void setCancleTxt(String cancleTxt) {
        this.cancleTxt = cancleTxt;
    }

    public void setSureTxt(String sureTxt) {
        this.sureTxt = sureTxt;
    }

    /**
     * 点击确定或取消按钮回调函数
     */
    public interface OnClickBtListner{
        void OnSure();
        void OnCancle();
    }
}
