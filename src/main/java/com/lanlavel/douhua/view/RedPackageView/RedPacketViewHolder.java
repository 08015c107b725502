/*
 * Binds the red packet dialog's views, found inside the given root view, fills them from a
 * RedPacketEntity and routes the close and open taps. Tapping open starts an endless Y-axis spin
 * of the open button and then calls onOpenClick. Tapping close stops the spin, resets the angle
 * and calls onCloseClick. The spin also stops when the button is detached from its window, so
 * dismissing the dialog ends it without a close tap. Each callback is skipped while no listener is
 * set.
 */
package com.lanlavel.douhua.view.RedPackageView;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlavel.douhua.R;

/**
 * 红包弹窗（dialog_red_packet）的控件：显示发红包的人和祝福语，点"開"时按钮翻转并回调
 */
public class RedPacketViewHolder implements View.OnClickListener {

    private Context mContext;
    private ImageView iv_close;
    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_msg;
    private View iv_open;
    private ObjectAnimator mOpenAnimator;
    private OnRedPacketDialogClickListener mListener;

    /**
     * The root view must contain all five ids; a missing close or open view makes
     * setOnClickListener throw on null.
     */
    public RedPacketViewHolder(Context context, View view) {
        mContext = context;
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        iv_open = view.findViewById(R.id.iv_open);
        iv_close.setOnClickListener(this);
        iv_open.setOnClickListener(this);
    }

    public void setData(RedPacketEntity entity) {
        Glide.with(mContext).load(entity.avatar).into(iv_avatar);
        tv_name.setText(entity.name);
        tv_msg.setText(entity.remark);
    }

    public void setOnRedPacketDialogClickListener(OnRedPacketDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            stopAnim();
            if (mListener != null) {
                mListener.onCloseClick();
            }
        } else if (v.getId() == R.id.iv_open) {
            startAnim();
            if (mListener != null) {
                mListener.onOpenClick();
            }
        }
    }

    /**
     * "開"按钮绕Y轴翻转，直到弹窗关闭
     */
    private void startAnim() {
        // The animator and the detach listener are created on the first tap only, so repeated taps
        // never stack extra listeners.
        if (mOpenAnimator == null) {
            // Linear interpolation with 1000 ms per cycle gives one full turn per second at
            // constant speed.
            mOpenAnimator = ObjectAnimator.ofFloat(iv_open, "rotationY", 0f, 360f);
            mOpenAnimator.setDuration(1000);
            mOpenAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mOpenAnimator.setInterpolator(new LinearInterpolator());
            iv_open.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    stopAnim();
                }
            });
        }
        // This guard keeps a second tap from restarting the spin at 0°.
        if (!mOpenAnimator.isStarted()) {
            mOpenAnimator.start();
        }
    }

    private void stopAnim() {
        if (mOpenAnimator != null) {
            mOpenAnimator.cancel();
            // cancel leaves the button at whatever angle it had reached, so it is set back to face
            // the front.
            iv_open.setRotationY(0);
        }
    }
}
