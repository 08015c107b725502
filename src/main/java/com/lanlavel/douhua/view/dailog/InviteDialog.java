/*
 * Shows a centered, screen-wide invite dialog with five tappable share targets and reports which
 * one was tapped through an OnItemClickListener set by the caller. onCreateView inflates the
 * layout, and initView looks up the five TextViews and sends their clicks to onClick; onStart
 * sizes the window once the dialog exists. onClick first dismisses and then, if a listener is set,
 * calls the one callback that matches the tapped view's id. Tapping the root view outside the
 * buttons only dismisses.
 */
package com.lanlavel.douhua.view.dailog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanlavel.douhua.R;

public class InviteDialog extends DialogFragment  implements View.OnClickListener {
    private TextView wx_btn;
    private TextView face2face_btn;
    private TextView qq_btn;
    private TextView qone_btn;
    private TextView tv_douyin;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it belongs in onCreate rather than
        // in onCreateView or onStart.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        //居中显示
        getDialog().getWindow().setGravity(Gravity.CENTER);
        //全屏显示
        DisplayMetrics dm = new DisplayMetrics();
        // This runs after super.onStart, when the dialog window exists; on a 1080-pixel-wide
        // screen the window becomes 1080 pixels wide and full height.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout_ attributes on its root are not
        // applied; onStart does the sizing instead.
        View view = inflater.inflate(R.layout.invite_share_dialog_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        wx_btn = view.findViewById(R.id.tv_wx);
        face2face_btn = view.findViewById(R.id.tv_wx_circle);
        qq_btn = view.findViewById(R.id.tv_qq);
        qone_btn = view.findViewById(R.id.tv_qzone);
        tv_douyin= view.findViewById(R.id.tv_douyin);
        //点击空白处关闭
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
        // Each button consumes its own click, so the root listener above fires only for taps that
        // land outside them.
        wx_btn.setOnClickListener(this);
        face2face_btn.setOnClickListener(this);
        qq_btn.setOnClickListener(this);
        qone_btn.setOnClickListener(this);
        tv_douyin.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the callback runs; the view with id tv_wx_circle is
        // reported as onFace2FaceClick.
        dismiss();
        if (view.getId() == R.id.tv_wx){
             if (mOnItemClickListener!= null){
                 mOnItemClickListener.onWXClick();
             }
        }else  if (view.getId() == R.id.tv_wx_circle){
            if (mOnItemClickListener!= null){
                mOnItemClickListener.onFace2FaceClick();
            }
        }else  if (view.getId() == R.id.tv_qq){
            if (mOnItemClickListener!= null){
                mOnItemClickListener.onQQClick();
            }
        }else  if (view.getId() == R.id.tv_qzone){
            if (mOnItemClickListener!= null){
                mOnItemClickListener.onQzoneClick();
            }
        }else if (view.getId() == R.id.tv_douyin){
            if (mOnItemClickListener!= null){
                mOnItemClickListener.onDouyinClick();
            }
        }
    }

    /**
     * When this is null every button still dismisses, but nothing is reported.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener{
        void onWXCircleClick();
        void onWXClick();
        void onFace2FaceClick();
        void onQQClick();
        void onQzoneClick();
        void onDouyinClick();
    }
}
