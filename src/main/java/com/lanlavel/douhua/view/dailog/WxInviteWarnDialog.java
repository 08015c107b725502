/*
 * Shows a bottom-anchored, screen-wide dialog with an HTML-formatted title, a confirm button and a
 * close button. Both buttons dismiss it, and only the confirm button then notifies the caller's
 * OnClickMineAdLinster through onSureAd. The title can be set before or after the view is built,
 * because initView and setTitle each apply it.
 */
package com.lanlavel.douhua.view.dailog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.douhua.R;

public class WxInviteWarnDialog extends DialogFragment implements View.OnClickListener {
    private ImageView close_bt;
    private TextView title_tv;
    private ImageView bt;

    private String title;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, which is why it is done in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.appframe_bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        //底部弹出
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        //全屏显示
        DisplayMetrics dm = new DisplayMetrics();
        // This runs after super.onStart so the dialog window exists; the window takes the
        // display's pixel width and the parent's full height, anchored to the bottom.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wx_invite_warn_dailog, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        close_bt = view.findViewById(R.id.close_bt);
        bt= view.findViewById(R.id.bt);
        close_bt.setOnClickListener(this);
        bt.setOnClickListener(this);
        title_tv = view.findViewById(R.id.title_tv);
        if (!TextUtils.isEmpty(title)) {
            title_tv.setText(Html.fromHtml(title));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt:
                // Dismissal comes first, and the callback is skipped when no listener was set.
                dismiss();
                if (mOnClickMineAdLinster!=null){
                    mOnClickMineAdLinster.onSureAd();
                }
                break;
            case R.id.close_bt:
                dismiss();
                break;
        }
    }


    public void setTitle(String title) {
        this.title = title;
        // Before onCreateView runs, title_tv is still null, so the text is only stored here and
        // initView applies it later.
        if (!TextUtils.isEmpty(title) && title_tv != null) {
            title_tv.setText(Html.fromHtml(title));
        }
    }


    private OnClickMineAdLinster mOnClickMineAdLinster;

    public void setOnClickMineAdLinster(OnClickMineAdLinster onClickMineAdLinster) {
        this.mOnClickMineAdLinster = onClickMineAdLinster;
    }

    public interface OnClickMineAdLinster {
        void onSureAd();
    }
}
