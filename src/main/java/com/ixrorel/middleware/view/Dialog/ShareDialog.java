/*
 * Centered share-target chooser dialog fragment with five text buttons, each mapped to one method
 * of OnItemClickListener. onClick dismisses first and then dispatches on the clicked view's id to
 * the matching callback. With no listener set, a click only dismisses. A tap that reaches the root
 * view also dismisses without a callback.
 */
package com.ixrorel.middleware.view.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorel.middleware.R;

public class ShareDialog extends DialogFragment implements View.OnClickListener {

    private TextView wx_btn;
    private TextView wxq_btn;
    private TextView qq_btn;
    private TextView qone_btn;
    /**
     * Optional listener; each dispatch checks it for null before calling it.
     */
    private OnItemClickListener mOnItemClickListener;
    private TextView  tv_douyin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Dialog的样式为Dialog的全屏，需要注意的是，该样式需要在代码设置Dialog主体内容之前设置才有效果
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
        // Lets the back key cancel the dialog.
        setCancelable(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // 获取Dialog所在的窗口对象
        getDialog().getWindow().setGravity(Gravity.CENTER);
        //这里设置MATCH_PARENT可以看到整个Window窗口最大化了，没有边距了
        // 获取屏幕的宽高度
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the screen width in pixels so the window spans the full width.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置Dialog的宽高度，我这里是宽度和屏幕一致，高度按实际情况输入得了，
        getDialog().getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the XML root's layout params are ignored, and sizing is done in
        // onStart.
        View view = inflater.inflate(R.layout.middle_share_dialog_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        wx_btn = (TextView) view.findViewById(R.id.tv_wx);
        wxq_btn = (TextView) view.findViewById(R.id.tv_wx_circle);
        qq_btn = (TextView) view.findViewById(R.id.tv_qq);
        qone_btn = (TextView) view.findViewById(R.id.tv_qzone);
        tv_douyin = (TextView) view.findViewById(R.id.tv_douyin);
        // A tap that no clickable child consumes closes the dialog without notifying the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // All five buttons share this class's onClick, which tells them apart by view id.
        wx_btn.setOnClickListener(this);
        wxq_btn.setOnClickListener(this);
        qq_btn.setOnClickListener(this);
        qone_btn.setOnClickListener(this);
        tv_douyin.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Dismissal happens before the id dispatch, so a callback runs while the dialog is
        // closing. An unmatched id only dismisses.
        dismiss();
        if (v.getId() == R.id.tv_wx) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onWXClick();
            }
        } else if (v.getId() == R.id.tv_wx_circle) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onWXCircleClick();
            }
        } else if (v.getId() == R.id.tv_qq) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onQQClick();
            }
        } else if (v.getId() == R.id.tv_qzone) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onQzoneClick();
            }
        }else if (v.getId() == R.id.tv_douyin) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onDouyinClick();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null makes clicks only dismiss.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onWXClick();

        void onWXCircleClick();

        void onQQClick();

        void onQzoneClick();

        void onDouyinClick();
    }

}
