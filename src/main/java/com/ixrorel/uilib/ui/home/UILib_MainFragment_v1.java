package com.ixrorel.uilib.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;
import com.lanlavel.uilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页框架：下方tab栏切换setFragments传入的页面
 *
 * tab名称按顺序取自 uilib_main_tab_names，第4个tab（消息）显示未读数。
 */
public class UILib_MainFragment_v1 extends BaseMiddleSupportFragment {

    /** 显示未读消息数的tab下标 */
    private static final int MESSAGE_TAB_INDEX = 3;

    private LinearLayout mTabLayout;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<TextView> mTabNames = new ArrayList<>();
    private TextView mUnreadTv;
    private int mCurrentIndex = -1;
    private int mUnreadNum = 0;

    /**
     * 设置各个tab对应的页面，需在显示前调用
     */
    public void setFragments(List<Fragment> fragments) {
        this.mFragments = fragments;
    }

    /**
     * 刷新未读消息数，页面未创建时先记下，创建后显示
     */
    public void freshUnRedNum(int num) {
        mUnreadNum = num;
        if (mUnreadTv == null) {
            return;
        }
        if (num > 0) {
            mUnreadTv.setVisibility(View.VISIBLE);
            mUnreadTv.setText(num > 99 ? "99+" : String.valueOf(num));
        } else {
            mUnreadTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.uilib_main_v1_fragment, container, false);
    }

    @Override
    protected void findExtras(Bundle arguments) {
    }

    @Override
    protected void findViews(View view) {
        mTabLayout = view.findViewById(R.id.uilib_main_tab_ll);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void init() {
        String[] names = getResources().getStringArray(R.array.uilib_main_tab_names);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mTabLayout.removeAllViews();
        mTabNames.clear();
        mUnreadTv = null;
        for (int i = 0; i < mFragments.size(); i++) {
            View tab = inflater.inflate(R.layout.uilib_main_v1_tab_item, mTabLayout, false);
            TextView name = tab.findViewById(R.id.tab_name);
            name.setText(i < names.length ? names[i] : "");
            mTabNames.add(name);
            if (i == MESSAGE_TAB_INDEX) {
                mUnreadTv = tab.findViewById(R.id.unread_num);
            }
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            mTabLayout.addView(tab);
        }
    }

    @Override
    protected void operationUI() {
        freshUnRedNum(mUnreadNum);
        if (!mFragments.isEmpty()) {
            // 重建时保留上次选中的tab
            selectTab(mCurrentIndex == -1 ? 0 : mCurrentIndex);
        }
    }

    /**
     * 切换到第index个页面：首次显示时添加，之后只做显示/隐藏
     */
    private void selectTab(int index) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.uilib_main_container, fragment, "uilib_main_tab_" + i);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        mCurrentIndex = index;

        for (int i = 0; i < mTabNames.size(); i++) {
            mTabNames.get(i).setTextColor(getResources().getColor(
                    i == index ? R.color.theme_color : R.color.black_999999));
        }
    }

    @Override
    protected void clearMemory() {
    }
}
