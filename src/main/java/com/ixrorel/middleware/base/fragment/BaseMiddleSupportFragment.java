/*
 * Base support fragment that reports page start and end to Umeng analytics on resume and pause
 * when a page name is set. It also owns a lazily built loading dialog attached to the host
 * activity. Unlike the activity bases, it makes no MobclickAgent.onResume or onPause session
 * calls.
 */
package com.ixrorel.middleware.base.fragment;

import android.app.Dialog;
import android.text.TextUtils;

import com.ixrorel.appframe.base.fragment.BaseSupportFragment;
import com.ixrorel.middleware.utils.LoadingDialogHelperUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseMiddleSupportFragment extends BaseSupportFragment{

    private Dialog mWaitDailog;

    private String framentName;

    /**
     * 用于umeng友盟埋点统计
     * @param name 对应友盟后台实际的framentManager的名称
     */
    protected void setTojiName(String name) {
        framentName = name;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(framentName)) {
            MobclickAgent.onPageStart(framentName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(framentName)) {
            MobclickAgent.onPageEnd(framentName);
        }
    }
    public void showWaitProgressDialog(boolean shouldCanceledOnTouchOutside){
        if(mWaitDailog!=null){
            mWaitDailog.show();
        }else{
            // The dialog's context is the host activity, so this must run while the fragment is
            // attached.
            mWaitDailog = LoadingDialogHelperUtil.createLoadingDialog(getActivity(),null,false);
            mWaitDailog.show();
        }
        mWaitDailog.setCancelable(shouldCanceledOnTouchOutside);
    }

    public void dismissWaitDialog(){
        // A dialog that is not showing keeps its instance for the next show.
        if (mWaitDailog != null && mWaitDailog.isShowing()) {
            mWaitDailog.dismiss();
            mWaitDailog = null;
        }
    }
}
