/*
 * A dialog fragment with picture, video and cancel buttons that docks at the bottom of the screen.
 * onStart sets the window to full screen width and content height. Picture and video taps only go
 * to the optional OnItemClickListener and leave the dialog open, so closing it after a choice is
 * up to the listener. Cancel only dismisses.
 */
package com.lanlavel.douhua.view.dailog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanlavel.douhua.R;

/**
 * 画师提交设计结果时选择提交图片还是视频，从底部弹出
 */
public class DrawerSumbPicDialog extends DialogFragment implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.appframe_bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        //底部弹出
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width comes from the display metrics and height wraps the content, so the sheet spans
        // the screen without covering it.
        getDialog().getWindow().setLayout(dm.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_sumb_pic_dialog, null);
        view.findViewById(R.id.pic_bt).setOnClickListener(this);
        view.findViewById(R.id.video_bt).setOnClickListener(this);
        view.findViewById(R.id.cancle_bt).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, picture and video taps do nothing.
        if (v.getId() == R.id.pic_bt) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onPicClick();
            }
        } else if (v.getId() == R.id.video_bt) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onVideoClick();
            }
        } else if (v.getId() == R.id.cancle_bt) {
            dismiss();
        }
    }

    /**
     * The listener is read at click time, so it may be set before or after the dialog is shown.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onPicClick();

        void onVideoClick();
    }
}
