/*
 * Shows a bottom sheet with WeChat and QQ login buttons and a close button, and closes itself when
 * a login success event arrives. A click hands the chosen platform to LoginHelperUtil. The dialog
 * registers with the default EventBus when its view is created and unregisters when the view is
 * destroyed, so events reach it only while its view exists.
 */
package com.ixrorel.uilib.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.uilib.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述.未登录时弹出的底部登录Dialog（微信、QQ登录），登录成功后自动关闭
 */
public class UILib_LoginDialog_v1 extends DialogFragment implements View.OnClickListener {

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
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen width, with the height wrapping the layout, anchored to the bottom by the
        // gravity set above.
        window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uilib_login_v1_dialog, null);
        view.findViewById(R.id.weixin).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.close_bt).setOnClickListener(this);
        // This registration is paired with unregister in onDestroyView. EventBus throws if the
        // same subscriber registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.weixin) {
            LoginHelperUtil.loginPlatform(getActivity(), LoginHelperUtil.WEIXIN);
        } else if (v.getId() == R.id.qq) {
            // QQ登录结果由宿主Activity的onActivityResult转给LoginHelperUtil
            LoginHelperUtil.loginPlatform(getActivity(), LoginHelperUtil.QQ);
        } else if (v.getId() == R.id.close_bt) {
            dismiss();
        }
    }

    /**
     * 登录成功后关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BaseEvent event) {
        // Only LOGIN_SUCCESS closes the dialog, and only while the fragment is added.
        // dismissAllowingStateLoss lets it close even after the host's state has been saved.
        if (event != null && event.getOpertype() == LoginHelperUtil.LOGIN_SUCCESS && isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
