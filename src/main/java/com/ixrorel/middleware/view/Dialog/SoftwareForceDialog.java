/*
 * Shows a full-width update prompt with one confirm button that back press and outside touch
 * cannot dismiss. Callers set the message, version text and listener before the dialog's view is
 * created, because initView reads those fields only once. Confirming only notifies the listener
 * and leaves closing the dialog to it.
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
import android.widget.TextView;

import com.ixrorel.middleware.R;

/**
 * <p>Description:Android程序更新强制弹框</p>
 */
public class SoftwareForceDialog extends DialogFragment implements View.OnClickListener{
    private TextView sureBtn;
    private TextView dialog_content;
    private TextView newver;
    private OnClickBtListner mOnClickBtListner;
    private String message;
    private String newverTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
        // With cancel turned off, back press and outside touch do nothing, so the dialog closes
        // only when code calls dismiss.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        //设置dialog的宽高为屏幕的宽高
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the display size from the host activity, so the fragment must be attached. The
        // width in pixels becomes the window width, e.g. 1080 on a 1080-pixel-wide screen.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.software_force_update_dialog_layout,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sureBtn = (TextView)view.findViewById(R.id.sure_btn);
        dialog_content = (TextView)view.findViewById(R.id.dialog_content);
        newver = (TextView)view.findViewById(R.id.newver);
        // A null or empty message keeps the layout's own text; calling setMessage after this point
        // does not change the shown view.
        if(!TextUtils.isEmpty(message)){
            dialog_content.setText(message);
        }
        if(!TextUtils.isEmpty(newverTxt)){
            // Prefixes the version, so "2.1" is shown as "版本号：V2.1".
            newver.setText("版本号：V"+newverTxt);
        }

        sureBtn.setOnClickListener(this);
    }

    public void setOnClickBtListner(OnClickBtListner onClickBtListner) {
        mOnClickBtListner = onClickBtListner;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNewverTxt(String newverTxt) {
        this.newverTxt = newverTxt;
    }

    @Override
    public void onClick(View v) {
       // This does not dismiss, so with no listener set the tap does nothing and the dialog stays
       // open.
       if(v.getId()==R.id.sure_btn){
           if(mOnClickBtListner!=null){
               mOnClickBtListner.OnSure();
           }
       }
    }


    /**
     * 点击是否强制更新回调函数
     */
    public interface OnClickBtListner{
        void OnSure();
    }
}
