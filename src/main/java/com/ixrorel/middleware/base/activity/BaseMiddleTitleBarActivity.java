/*
 * Base title-bar activity with four jobs: Umeng page and session tracking on resume and pause, a
 * restyled title bar whose back, menu and spare clicks go to overridable hooks, a lazily built
 * loading dialog, and an empty-page overlay. showEmptyImage inserts the overlay into the first
 * child of the content view and can hide one sibling. hideEmptyImage undoes both using the indices
 * saved in mEmptyPos and mHideViewPos, which are -1 while no overlay is shown. Show and hide must
 * alternate, because a second show before a hide overwrites the saved indices.
 */
package com.ixrorel.middleware.base.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorel.appframe.base.activity.BaseTitleBarActivity;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.utils.LoadingDialogHelperUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseMiddleTitleBarActivity extends BaseTitleBarActivity {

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
    protected void onResume() {
        super.onResume();
        // With no page name set, only MobclickAgent.onResume and onPause are reported.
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

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        Titlebar titlebar=getTitlebar();
        // Binds the defaults after the superclass setup: an empty title, a single-space menu text,
        // and a back button with text and an arrow. ImageSelectorActivity binds again after
        // calling super to set its own title.
        titlebar.bindValue(new Titlebar.TitleBuilder(BaseMiddleTitleBarActivity.this)
                .title("").menuText(" ")
                .backButton(getString(R.string.return_txt), getResources().getDrawable(R.mipmap.return_arrow)));
        titlebar.setBackgroundResource(R.drawable.titlebarbgcolor);
        titlebar.getBackView().setTextColor(getResources().getColor(R.color.black_333333));
        // The sizes come from integer resources, and setTextSize reads them as scaled pixels.
        titlebar.getBackView().setTextSize(getResources().getInteger(R.integer.titlebar_menu_size));
        titlebar.getTitleView().setTextColor(getResources().getColor(R.color.black_333333));
        titlebar.getTitleView().setTextSize(getResources().getInteger(R.integer.title_size));
        titlebar.getMenuView().setTextColor(getResources().getColor(R.color.black_666666));
        titlebar.getMenuView().setTextSize(getResources().getInteger(R.integer.titlebar_menu_size));

        // Each click is forwarded to a protected hook, so subclasses override the hook instead of
        // replacing this listener.
        titlebar.setOnTitleBarListener(new Titlebar.OnTitleBarListener() {
            @Override
            public void onSpareClick() {
                onSpareBackTitleBarClick();
            }

            @Override
            public void onMenuClick() {
                onMenuBackTitleBarClick();
            }

            @Override
            public void onBackClick() {
                onBackTitleBarClick();
            }
        });
    }

    /**
     * By default the title-bar back button acts like the system back key.
     */
    protected void onBackTitleBarClick(){
        onBackPressed();
    }

    protected void onSpareBackTitleBarClick(){
    }

    protected void onMenuBackTitleBarClick(){

    }

    /**
     * Builds the dialog once and reuses it afterwards; the argument goes to setCancelable on every
     * call.
     */
    public void showWaitProgressDialog(boolean shouldCanceledOnTouchOutside){
        if(mWaitDailog!=null){
            mWaitDailog.show();
        }else{
            mWaitDailog = LoadingDialogHelperUtil.createLoadingDialog(this,null,false);
            mWaitDailog.show();
        }
        mWaitDailog.setCancelable(shouldCanceledOnTouchOutside);

    }

    /**
     * A dialog that is not showing is kept for reuse rather than released.
     */
    public void dismissWaitDialog(){
        if (mWaitDailog != null && mWaitDailog.isShowing()) {
            mWaitDailog.dismiss();
            mWaitDailog = null;
        }
    }

    /**
     * 单击空页面的时候
     */
    protected void onClickEmpty() {

    }

    /**
     * 加载空页面,必须在操作UI的时候调用
     */
    public void showEmptyImage(int pos, int hidePos,int resid,String warntext){
        // pos is the index in the root view where the overlay goes, and hidePos is a sibling to
        // hide, or -1 for none. hidePos is read after the insertion, so it must count the overlay:
        // showEmptyImage(1, 0, -1, text) leaves the original first child at 0 and hides it, but
        // with pos 0 that child has moved to index 1.
        mEmptyPos=pos;
        mHideViewPos=hidePos;
        // Assumes the activity layout's root is a ViewGroup; the overlay is added to that root,
        // not to android.R.id.content itself.
        ViewGroup rootView=(ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        // Inflated with no parent, so the layout's own root parameters are replaced by the
        // MATCH_PARENT params set below.
        View loadingView=LayoutInflater.from(this).inflate(R.layout.loading_and_empty_activity, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(params);
        rootView.addView(loadingView, pos);
        // The listener is set on the root, not the overlay; hideEmptyImage removes it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEmpty();
            }
        });
        TextView warnning_tv=(TextView)loadingView.findViewById(R.id.warnning_tv);
        warnning_tv.setVisibility(View.VISIBLE);
        warnning_tv.setText(warntext);
        if(hidePos!=-1){//不为-1的时候,这个位置的空间隐藏
            rootView.getChildAt(hidePos).setVisibility(View.GONE);
        }
        //空页面图片的显示
        ImageView loading_iv=(ImageView)loadingView.findViewById(R.id.loading_iv);
        // An exception while setting the picture is swallowed, so the overlay and its text still
        // appear without an image.
        try {
            // -1 selects the bundled default image, which is loaded through Glide; any other value
            // is used as a drawable resource id.
            if(resid!=-1){
                loading_iv.setImageResource(resid);
            }else{
                Glide.with(BaseMiddleTitleBarActivity.this).load(R.mipmap.middle_empty).into(loading_iv);
            }
        }catch (Exception e) {
        }
    }

    /**
     * 隐藏空页面
     */
    public void hideEmptyImage(){
        ViewGroup rootView=(ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        // The hidden sibling is restored before the overlay is removed, because mHideViewPos was
        // counted with the overlay still in place.
        if(mHideViewPos!=-1){
            rootView.getChildAt(mHideViewPos).setVisibility(View.VISIBLE);
        }
        if(mEmptyPos!=-1){
            rootView.removeViewAt(mEmptyPos);
            rootView.setOnClickListener(null);
        }
        // Resetting both indices makes a repeated call do nothing and makes isShowingEmpty return
        // false.
        mHideViewPos=-1;
        mEmptyPos=-1;
    }

    /**
     * Holds the overlay's child index in the root view, or -1 when no overlay is shown.
     */
    private int mEmptyPos=-1;

    private int mHideViewPos=-1;

    /**
     * 当前显示的是否是空图显示
     * @return
     */
    public boolean isShowingEmpty(){
        return mEmptyPos!=-1;
    }
}
