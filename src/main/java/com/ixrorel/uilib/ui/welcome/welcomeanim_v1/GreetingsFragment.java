/*
 * Supplies the greeting content shown during the welcome animation: only the view-creation hook
 * does work, inflating a fixed layout, while every other lifecycle hook is left empty.
 */
package com.ixrorel.uilib.ui.welcome.welcomeanim_v1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavel.uilib.R;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;

/**
 * @ClassName: GreetingsFragment
 * <p>
 * @Description: welcome给使用者展示完，部分欢迎信息的fragment
 */

public class GreetingsFragment extends BaseMiddleSupportFragment {

    @Override
    protected void init() {

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated without attaching to the container; the fragment transaction that
        // adds this fragment does the attaching.
        View view = inflater.inflate(R.layout.uilib_greetings_fragment, container, false);

        return view;
    }

    @Override
    protected void findViews(View view) {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }
}
