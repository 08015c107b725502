package com.lanlavel.gmimlib.uikit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fixes the view setup order for subclasses: layout, arguments, views, listeners, init, then
 * operationUI.
 */
public abstract class GMIMBaseFragment  extends Fragment {


    public View mRootView= null ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The later steps receive this view, so onGetLayoutView must not return null if findViews
        // dereferences it.
        mRootView = onGetLayoutView(inflater, container);

        findExtras(getArguments());
        findViews(mRootView);
        setListeners();

        init();
        operationUI();

        // 根视图已有父容器时，清空父容器中的视图
        if (mRootView != null && mRootView.getParent() != null) {
            ViewGroup vg = (ViewGroup) mRootView.getParent();
            if (vg != null) {
                // This clears every child of the old parent, not just mRootView. With attachToRoot
                // false the parent is null and this block is skipped.
                vg.removeAllViewsInLayout();
            }
        }

        return mRootView;
    }


    /**
     *  解析Bundle
     */
    protected abstract void findExtras(Bundle savedInstanceState);


    /**
     *  获取试图的主控件
     * @return
     */
    protected abstract View onGetLayoutView(LayoutInflater inflater, ViewGroup container);

    /**
     *  控件的赋值
     */
    protected abstract void findViews(final View view);
    /**
     *  控件的监听事件
     */
    protected abstract void setListeners();

    /**
     *  初始化一些其他东西
     */
    protected abstract void init();

    /**
     *  操作UI
     */
    protected abstract void operationUI();

    /**
     *  清除内存
     */
    protected abstract void clearMemory();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * clearMemory runs once per fragment instance. The onCreateView steps can run again each time
     * the view is recreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearMemory();
    }
}
