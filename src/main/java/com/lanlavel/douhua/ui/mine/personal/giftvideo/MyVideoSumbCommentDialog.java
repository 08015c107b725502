/*
 * A full-width, bottom-anchored comment box with one text field and a send button. Tapping send
 * checks login first: a logged-out user is sent to LoginActivity, and empty text only shows a
 * toast. Otherwise the text is captured, the field is cleared, the dialog is dismissed, and the
 * text is handed to the listener. Callers register that listener with setOnSumbCommentListener;
 * without one, a valid submission only closes the box.
 */
package com.lanlavel.douhua.ui.mine.personal.giftvideo;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 提交评论dialog
 */

public class MyVideoSumbCommentDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Created lazily by showLoginDialog and reused on later calls, so at most one instance is held
     * per dialog.
     */
    private UILib_LoginDialog_v1 mLoginDialog;
    private EditText comment_et;
    private TextView send_bt;
    /**
     * May be null; onClick checks before calling, so a send without a listener just clears and
     * closes.
     */
    private OnSumbCommentListener mOnSumbCommentListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate because the style must be set before the dialog itself is built.
        setStyle(STYLE_NO_TITLE, R.style.lovewall_comment_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog's window exists only by then; MATCH_PARENT width plus
        // BOTTOM gravity makes it a bottom sheet across the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's own layout params are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.douhua_sumb_comment_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        comment_et = (EditText) view.findViewById(R.id.comment_et);
        send_bt = (TextView) view.findViewById(R.id.send_bt);
        send_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_bt:
                    // Login is checked first; when logged out, the dialog stays open and the typed
                    // text is kept.
                    if(LoginHelperUtil.isLogined()){
                        String txt = comment_et.getText().toString();
                        if(!TextUtils.isEmpty(txt)){
                            // txt already holds a copy of the text, so clearing the field and
                            // dismissing before the callback still delivers the full comment.
                            comment_et.setText("");
                            dismiss();
                            if(mOnSumbCommentListener != null){
                                mOnSumbCommentListener.onSumb(txt);
                            }
                        }else{
                            // TextUtils.isEmpty rejects only zero-length text, so a
                            // whitespace-only comment is still sent.
                            MyToast.makeMyText(getContext(),"评论不能为空");
                        }
                    }else{
                       startActivity(new Intent(getActivity(), LoginActivity.class));
                    }

                break;
        }
    }

    public void setOnSumbCommentListener(OnSumbCommentListener l){
        mOnSumbCommentListener = l;
    }

    public interface OnSumbCommentListener{
        void onSumb(String comment);
    }
    /**
     * If the dialog is already added, it is removed through a child-fragment transaction and then
     * shown again; any exception from show, such as one after the state was saved, is caught and
     * logged instead of thrown.
     */
    private void showLoginDialog() {
        if (mLoginDialog == null) {
            mLoginDialog = new UILib_LoginDialog_v1();
        }
        try {
            if (!mLoginDialog.isAdded()) {
                mLoginDialog.show(getChildFragmentManager(), "LoginDialog");
            }else{
                getChildFragmentManager().beginTransaction().remove(mLoginDialog).commit();
                mLoginDialog.show(getChildFragmentManager(), "LoginDialog");
            }

        }catch (Exception e){
            Log.e("","在onSavedInstanceState调用后调用show导致错误");
        }
    }
}
