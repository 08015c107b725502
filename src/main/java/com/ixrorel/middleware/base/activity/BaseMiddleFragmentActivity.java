/*
 * Base fragment activity that reports page starts and ends to Umeng analytics through
 * MobclickAgent around onResume and onPause, and owns one reusable loading dialog. A subclass sets
 * the page name with setTojiName so that each onPageStart is matched by an onPageEnd on pause. The
 * dialog is built lazily by showWaitProgressDialog and released by dismissWaitDialog.
 */
package com.ixrorel.middleware.base.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.ixrorel.appframe.base.activity.BaseFragmentActivity;
import com.ixrorel.middleware.utils.LoadingDialogHelperUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseMiddleFragmentActivity extends BaseFragmentActivity{

    private Dialog mWaitDailog;
    private String framentName;

    /**
     * 用于umeng友盟埋点统计
     * @param name 对应友盟后台实际的framentManager的名称
     */
    protected void setTojiName(String name) {
        // A null or empty name turns page tracking off, but the session-level onResume and onPause
        // calls still run.
        framentName = name;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(framentName)) {
            MobclickAgent.onPageStart(framentName);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(framentName)) {
            MobclickAgent.onPageEnd(framentName);
        }
        MobclickAgent.onPause(this);
    }

    /**
     * Reuses the held dialog, or builds one through LoadingDialogHelperUtil. setCancelable is
     * applied on every call, so the latest argument wins.
     */
    public void showWaitProgressDialog(boolean shouldCanceledOnTouchOutside){
        if(mWaitDailog!=null){
            mWaitDailog.show();
        }else{
            mWaitDailog = LoadingDialogHelperUtil.createLoadingDialog(BaseMiddleFragmentActivity.this,null,false);
            mWaitDailog.show();
        }
        mWaitDailog.setCancelable(shouldCanceledOnTouchOutside);
    }

    /**
     * Only a dialog that is showing is dismissed and released; a hidden one is kept and reused by
     * the next show.
     */
    public void dismissWaitDialog(){
        if (mWaitDailog != null && mWaitDailog.isShowing()) {
            mWaitDailog.dismiss();
            mWaitDailog = null;
        }
    }

    protected void onClickEmpty() {

    }
}
