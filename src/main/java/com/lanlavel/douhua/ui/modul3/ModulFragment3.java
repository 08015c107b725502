/*
 * Shows two pages, a MessageFragment and a CommentFragment, in a ViewPager, with a strip of text
 * tabs placed in the title bar. initTitleBar builds the strip, and operationUI builds the pager.
 * Tapping a tab moves the pager, and swiping the pager updates the highlighted tab. Both
 * directions use the same index, so the menu titles and the fragment list must stay in the same
 * order.
 */
package com.lanlavel.douhua.ui.modul3;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempTitlebarSupportFragment;
import com.lanlavel.douhua.ui.message.ui.MessageFragment;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class ModulFragment3 extends TempTitlebarSupportFragment{

    /**
     * Built in initTitleBar from the inflated title view; the page listener calls it whenever a
     * page is selected.
     */
    private MyHorizontalScrollView myHorisonScollview;
    private ViewPager myviewpager;

    @Override
    protected void init() {

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_modul_three, container, false);
        return view;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        initViewPager();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        // The pager comes from the fragment layout, unlike the tab strip, which lives in the title
        // view.
        myviewpager=(ViewPager)view.findViewById(R.id.myviewpager);
    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        //初始化中间横向的menu

        View titleview= LayoutInflater.from(getActivity()).inflate(R.layout.title_tab_view,null);

        //头部
        getTitlebar().bindValue(new Titlebar.TitleBuilder(getContext())
                .title(titleview)
                .menuDrawable(null)
                .backDrawable(null));

        // The strip is looked up inside the custom title view handed to the title bar, not in the
        // fragment's own layout.
        myHorisonScollview=(MyHorizontalScrollView) titleview.findViewById(R.id.myHorisonScollview);
        myHorisonScollview.setLineColor(R.drawable.douhua_menu_focus_bg);
        myHorisonScollview.setSelectColor(R.color.theme_text_color);
        myHorisonScollview.setUnselectColor(R.color.color_757575);
        myHorisonScollview.setLineWidthCom(28);
        myHorisonScollview.setLineHeight(8);

        myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Passing false jumps straight to the page without the scroll animation.
                myviewpager.setCurrentItem(pos,false);
            }
        });
        myHorisonScollview.setTextSize(16);//16sp
        // Position 0 is the message page and position 1 is the comment page, matching the order
        // used in initViewPager.
        String[] menu={"私信","评论"};
        for (int i=0;i<menu.length;i++){
            myHorisonScollview.addTextViewTitle(menu[i],getActivity());
        }
        myHorisonScollview.initLine();
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab highlight in step with swipes, which do not go through the tab click
            // listener.
            myHorisonScollview.setPagerChangeListenerToTextView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };



    /****
     * viewpager 相关
     */
    private void initViewPager() {
        //初始化viewpager
        List<Fragment> fragments = new ArrayList<>();
        MessageFragment messageFragment = new MessageFragment();
        fragments.add(messageFragment);
        CommentFragment commentFragment = new CommentFragment();
        fragments.add(commentFragment);
        // The child fragment manager is used because the pages are nested inside this fragment.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        // setFragments must be called before setAdapter, because getCount and getItem read the
        // list it stores.
        myViewPagerAdapter.setFragments(fragments);
        myviewpager.setAdapter(myViewPagerAdapter);
        myviewpager.addOnPageChangeListener(mPageListener);
    }
    /**
     * Returns fragment instances that were created beforehand instead of making new ones in
     * getItem.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mViews;
        public MyViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        public void setFragments(List<Fragment> views){
            this.mViews = views;
        }

        @Override
        public Fragment getItem(int i) {
            return mViews.get(i);
        }


        @Override
        public int getCount() {
            return mViews.size();
        }
    }

}
