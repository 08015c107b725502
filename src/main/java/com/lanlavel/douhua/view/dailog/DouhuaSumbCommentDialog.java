/*
 * A full-width dialog anchored to the bottom of the screen holds a comment field and a send
 * button. On send, a logged-in user's non-empty text is cleared from the field, the dialog is
 * dismissed, and the text is passed to the OnSumbCommentListener. Empty text shows a toast
 * instead, and a guest is sent to LoginActivity.
 */
package com.lanlavel.douhua.view.dailog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.widget.dialog.UILib_LoginDialog_v1;

public class DouhuaSumbCommentDialog extends DialogFragment implements View.OnClickListener{
    private EditText comment_et;
    private TextView send_bt;
    private UILib_LoginDialog_v1 mLoginDialog;
    private OnSumbCommentListener mOnSumbCommentListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and the lovewall_comment_dialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.lovewall_comment_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so its width is set to match parent and it is
        // pinned to the bottom here.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.douhua_sumb_comment_layout,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        comment_et = view.findViewById(R.id.comment_et);
        send_bt = view.findViewById(R.id.send_bt);
        send_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.send_bt){
            if(LoginHelperUtil.isLogined()){
                String txt = comment_et.getText().toString();
                // The text is not trimmed, so only a zero-length field is rejected; the field is
                // cleared before dismissing, so a reused instance opens empty.
                if(!TextUtils.isEmpty(txt)){
                    comment_et.setText("");
                    this.dismiss();
                    if(mOnSumbCommentListener!=null){
                        mOnSumbCommentListener.onSumb(txt);
                    }
                }else{
                    MyToast.makeMyText(getContext(), "评论不能为空");
                }
            }else{
                // A guest is sent to the login screen and this dialog stays open.
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }
    }

    /**
     * 提交评论接口回调事件监听
     */
    public interface OnSumbCommentListener{
        public void onSumb(String text);
    }
    /**
     * Only the most recently set listener is called; the comment sheet sets it again before each
     * show.
     */
    public void setOnSumbCommentListener(OnSumbCommentListener mOnSumbCommentListener){
        this.mOnSumbCommentListener = mOnSumbCommentListener;
    }
    /**
     * 显示登陆对话框
     */
    private void showLoginDialog() {
        if(mLoginDialog == null){
            mLoginDialog = new UILib_LoginDialog_v1();
        }
        try{
            if (!mLoginDialog.isAdded()) {//如果尚未添加过，就调用show方法来显示，否则先移除再重新显示
                mLoginDialog.show(getChildFragmentManager(), "LoginDialog");
            } else {
                getChildFragmentManager().beginTransaction().remove(mLoginDialog).commit();
                mLoginDialog.show(getChildFragmentManager(), "LoginDialog");
            }
        }catch (Exception e){
            Log.e("","在onSavedInstanceState调用后调用show导致错误");
        }
    }
}
