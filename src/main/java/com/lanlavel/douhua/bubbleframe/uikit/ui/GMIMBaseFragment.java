/*
 * Base fragment whose onCreateView runs subclass hooks in a fixed order: build the root view, read
 * the argument bundle, bind child views, attach listeners, run the logic, then adjust the UI. Each
 * hook can therefore rely on the ones before it, and onDestroy hands cleanup to clearMemory.
 */
package com.lanlavel.douhua.bubbleframe.uikit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class GMIMBaseFragment extends Fragment {
    public View mRootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = onGetLayoutView(inflater, container);//设置LayoutView
        findExtras(this.getArguments());//查找Extras数据
        findViews(mRootView);//查找View控件
        setListeners();//设置监听和事件
        init();//处理功能逻辑
        operationUI();//操作界面
        // A root view that still has a parent, such as one kept from an earlier call, is detached
        // by removing every child of that parent, because the framework refuses to add a view that
        // already has a parent.
        if (mRootView != null && mRootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearMemory();
    }

    protected abstract View onGetLayoutView(LayoutInflater inflater, ViewGroup container);

    protected abstract void findExtras(Bundle savedInstanceState);

    protected abstract void findViews(View rootView);

    protected abstract void setListeners();

    protected abstract void init();

    protected abstract void operationUI();

    protected abstract void clearMemory();
}
