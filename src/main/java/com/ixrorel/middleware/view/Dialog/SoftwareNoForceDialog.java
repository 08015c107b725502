/*
 * Shows an optional update prompt with confirm, cancel, a close icon and an optional toggle row,
 * and back press or outside touch can dismiss it. Callers set the message, version, toggle
 * visibility and listeners before the view is created, since initView reads them once. Confirm and
 * cancel both dismiss and then report to OnClickBtListner, while the close icon only dismisses.
 * The toggle row flips isChoose, swaps its icon and reports the new state to OnChooseBtListner.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.middleware.R;

/**
 * <p>Description:Android程序更新非强制弹框</p>
 */
public class SoftwareNoForceDialog extends DialogFragment implements View.OnClickListener{
    private TextView sureBtn;
    private TextView cancleBtn;
    private ImageView close_icon;
    private TextView dialog_content;
    private LinearLayout choose_ll;
    private ImageView choose_icon;
    private TextView newver;
    private OnClickBtListner mOnClickBtListner;
    private OnChooseBtListner mOnChooseBtListner;
    /**
     * Starts false and changes only on taps on the toggle row; callers may read it directly,
     * including after the dialog closes.
     */
    public boolean isChoose = false;
    /**
     * Defaults to hidden; it must be set through setShowChooseBt before the view is created to
     * take effect.
     */
    private boolean isShowChooseBt = false;
    private String message;
    private String newverTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
        // Back press and outside touch close this dialog without calling any listener.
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
        // Each time the dialog starts, the window spans the display width in pixels and fills the
        // height.
        getDialog().getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.software_noforce_update_dialog_layout,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sureBtn = (TextView)view.findViewById(R.id.sure_btn);
        cancleBtn = (TextView)view.findViewById(R.id.cancle_btn);
        close_icon =(ImageView) view.findViewById(R.id.close_icon);
        dialog_content = (TextView)view.findViewById(R.id.dialog_content);
        choose_ll = (LinearLayout)view.findViewById(R.id.choose_ll);
        choose_icon = (ImageView)view.findViewById(R.id.choose_icon);
        newver = (TextView)view.findViewById(R.id.newver);
        if(!TextUtils.isEmpty(message)){
            dialog_content.setText(message);
        }
        if(!TextUtils.isEmpty(newverTxt)){
            newver.setText("版本号：V"+newverTxt);
        }
        if(isShowChooseBt){
            choose_ll.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
            choose_ll.setVisibility(View.GONE);
        }

        sureBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        close_icon.setOnClickListener(this);
        choose_ll.setOnClickListener(this);
    }

    public void setOnClickBtListner(OnClickBtListner onClickBtListner) {
        mOnClickBtListner = onClickBtListner;
    }
    public void setOnChooseBtListner(OnChooseBtListner onChooseBtListner) {
        mOnChooseBtListner = onChooseBtListner;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShowChooseBt(boolean showChooseBt) {
        isShowChooseBt = showChooseBt;
    }

    public void setNewverTxt(String newverTxt) {
        this.newverTxt = newverTxt;
    }

    @Override
    public void onClick(View v) {
       if(v.getId()==R.id.sure_btn){
           // Dismiss runs before the callback, so the listener runs while the dialog is already
           // closing; with no listener set, the tap just closes it.
           dismiss();
           if(mOnClickBtListner!=null){
               mOnClickBtListner.OnSure();
           }
       }else if(v.getId()==R.id.cancle_btn){
           dismiss();
           if(mOnClickBtListner!=null){
               mOnClickBtListner.OnCancle();
           }
       }else if(v.getId()==R.id.close_icon){
           // Closes without calling either listener, the same outcome as back press.
           dismiss();
       }else if(v.getId()==R.id.choose_ll){
           // Each tap flips the state: false to true on the first tap and back to false on the
           // second, with the icon set to match.
           isChoose = !isChoose;
           if(isChoose){
               choose_icon.setImageDrawable(getResources().getDrawable(R.mipmap.worndialog_select));
           }else{
               choose_icon.setImageDrawable(getResources().getDrawable(R.mipmap.worndialog_unselect));
           }
           if(mOnChooseBtListner!=null){
               // Receives the state after the flip, e.g. true on the first tap.
               mOnChooseBtListner.OnChoose(isChoose);
           }
       }
    }


    /**
     * 点击是否更新回调函数
     */
    public interface OnClickBtListner{
        void OnSure();
        void OnCancle();
    }

    /**
     * 切换选择框状态回调函数
     */
    public interface OnChooseBtListner{
        void OnChoose(boolean isChecked);
    }
}
