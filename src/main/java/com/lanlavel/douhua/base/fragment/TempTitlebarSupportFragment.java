/*
 * Builds a Titlebar in code during findViews and inserts it as the first child of the
 * R.id.container view. It styles the bar from resources and routes its three clicks to overridable
 * hooks; back defaults to the activity's onBackPressed. Every setup exception is swallowed.
 * getTitlebar is null before findViews runs and may return a partly configured bar if setup
 * failed.
 */
package com.lanlavel.douhua.base.fragment;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanlavel.douhua.R;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;

/**
 * 基础的Fragment带v4，带标题栏
 */
public abstract class TempTitlebarSupportFragment extends BaseMiddleSupportFragment {
    private Titlebar mTitlebar;

    /**
     * Subclasses overriding findViews must call super, or no title bar is built.
     */
    @Override
    protected void findViews(View rootView) {
        initTitleBar(rootView);
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar(View rootview){
        try{
            mTitlebar = new Titlebar(getActivity());
            mTitlebar.setIsImmersion(true);
            // The status-bar utility is only called on KitKat or later because of the
            // short-circuit. Immersion is turned off if the SDK is older or that call returns
            // true.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || StatusBarUtil.FlymeSetStatusBarLightMode(getActivity().getWindow(),false)){
                mTitlebar.setIsImmersion(false);
            }
            mTitlebar.bindView();
            android.widget.LinearLayout.LayoutParams linearParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            mTitlebar.setLayoutParams(linearParams);
            //将标题栏拿到最上面去。
            ViewGroup mContainer = (ViewGroup) rootview.findViewById(R.id.container);
            // Index 0 puts the bar above every view already in the container.
            mContainer.addView(mTitlebar, 0);
            // The title starts empty, the menu text is a single space and there is no back
            // drawable; colours and sizes are applied afterwards.
            mTitlebar.bindValue(new Titlebar.TitleBuilder(getActivity())
                    .title("")
                    .menuText(" ")
                    .backDrawable(null));
            mTitlebar.setBackgroundResource(R.drawable.titlebarbgcolor);
            mTitlebar.getBackView().setTextColor(getResources().getColor(R.color.white));
            // TextView.setTextSize takes these integer resource values as sp.
            mTitlebar.getBackView().setTextSize(getResources().getInteger(R.integer.titlebar_menu_size));
            mTitlebar.getTitleView().setTextColor(getResources().getColor(R.color.white));
            mTitlebar.getTitleView().setTextSize(getResources().getInteger(R.integer.title_size));
            mTitlebar.getMenuView().setTextColor(getResources().getColor(R.color.black_333333));
            mTitlebar.getMenuView().setTextSize(getResources().getInteger(R.integer.titlebar_menu_size));
            // Spare, menu and back clicks map to onSpareBackTitleBarClick, onMenuBackTitleBarClick
            // and onBackTitleBarClick respectively.
            mTitlebar.setOnTitleBarListener(new Titlebar.OnTitleBarListener() {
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

        }catch (Exception e){  }
    }

    protected Titlebar getTitlebar(){
        return mTitlebar;
    }

    /**
     * 点击返回事件
     */
    protected void onBackTitleBarClick(){
        // getActivity returns null once the fragment is detached, so back is then ignored.
        if(getActivity() != null){
            getActivity().onBackPressed();
        }
    }

    protected void onSpareBackTitleBarClick(){

    }

    /**
     * 点击菜单按钮事件
     */
    protected void onMenuBackTitleBarClick(){

    }
}
