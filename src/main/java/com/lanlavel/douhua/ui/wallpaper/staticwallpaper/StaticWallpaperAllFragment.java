/*
 * Fetches the wallpaper categories under parent id "221" and puts a "全部" entry with that same id
 * at the front. It then builds a tab strip and a ViewPager with one StaticWallpaperListFragment
 * per category. Tabs and pages share indices: clicking tab i shows page i, and selecting page i
 * moves the tab highlight. Nothing is built unless the menu request returns the success code;
 * errors and cancellations are ignored.
 */
package com.lanlavel.douhua.ui.wallpaper.staticwallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.net.bean.wallpaper.WallpaperMenuBean;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 静态壁纸：分类菜单与对应的壁纸列表
 */
public class StaticWallpaperAllFragment extends TempSupportFragment {

    //美图分类菜单，MyHorisonScollview  滑动导航条
    private MyHorizontalScrollView myHorisonScollview;
    //ViewPager
    private ViewPager myviewpager;

    @Override
    protected void init() {

    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false; the base fragment is given the returned view.
        View view = inflater.inflate(R.layout.fragment_staticwallpaperall, container, false);
        return view;
    }

    @Override
    protected void findViews(View view) {
        myHorisonScollview = (MyHorizontalScrollView) view.findViewById(R.id.myHorisonScollview);
        myviewpager = (ViewPager) view.findViewById(R.id.myviewpager);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {
        // One request builds the whole screen, and the tabs and pages appear only when it answers.
        loadData();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    //获取静态壁纸菜单接口---静态美图标签
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://content.example/api/scontent/article/menulist");
        params.addBodyParameter("pmenuid","221");
        MyHttpManagerMiddle.postHttpCode(params, "获取静态壁纸菜单接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<WallpaperMenuBean>>() {

            @Override
            public void onCancelled(String code) {
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onSuccess(String code, String msg, List<WallpaperMenuBean> listbean) {
                // Any other code leaves the tab strip and pager empty.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    initMenu(listbean);
                }
            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<List<WallpaperMenuBean>>>() {
                }.getType();
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });
    }

    //初始化壁纸页面头部标签
    private void initMenu(List<WallpaperMenuBean> menu) {
        if (menu != null) {
            // 初始化控件
            myHorisonScollview.setLineColor(R.drawable.focus_bg);//设置line资源id
            myHorisonScollview.setSelectColor(R.color.color_149eff);//设置选中的颜色
            myHorisonScollview.setUnselectColor(R.color.color_757575);//设置未选中的颜色
            myHorisonScollview.setLineWidthCom(32);
            myHorisonScollview.setLineHeight(8);//设置line的高度大小
            myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // The tab index is used directly as the page index, with no smooth scroll.
                    myviewpager.setCurrentItem(pos, false);                //页面切换
                }
            });
            myHorisonScollview.setTextSize(15);
            myHorisonScollview.setMenuPadding(12);

            //手动添加  全部  至bean
            WallpaperMenuBean menuBean =new WallpaperMenuBean();
            menuBean.setMenuname("全部");
            menuBean.setMenuid("221");
            // Inserted into the response list itself at index 0, so 全部 is both the first tab and
            // the first page, and every server category moves up by one.
            menu.add(0,menuBean);

            for (int i = 0; i < menu.size(); i++) {
                // Titles are added in list order, which keeps tab i aligned with fragment i.
                myHorisonScollview.addTextViewTitle(menu.get(i).getMenuname(), getActivity());  //循环添加   文本
            }
            //再次设置菜单点击监听
            myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
                @Override
                public void onClick(int pos) {
                    myviewpager.setCurrentItem(pos, false);                //页面切换
                }
            });

            myHorisonScollview.initLine();
            //初始化ViewPager
            initViewPager(menu);
        }
    }


    //初始化ViewPager
    private void initViewPager(List<WallpaperMenuBean> menus) {
        // Each page fragment is built up front and given its menu id through setFlag before the
        // pager sees it.
        List<Fragment> fragments = new ArrayList<>();

        //循环添加  fragment  至viewPager显示 添加menuid
        //此Fragment为  每次循环创建一个新的Fragment
            for (int i = 0; i < menus.size(); i++) {
                StaticWallpaperListFragment bbsFragment = new StaticWallpaperListFragment();
                //fragment传递menuid
                bbsFragment.setFlag(menus.get(i).getMenuid());
                fragments.add(bbsFragment);
            }

        //将适配器设置给ViewPager
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        myViewPagerAdapter.setFragments(fragments);
        // The child fragment manager is used because the pages live inside this fragment.
        myviewpager.setAdapter(myViewPagerAdapter);

        //设置ViewPager的监听的事件
        myviewpager.addOnPageChangeListener(mPageListener);
    }


    //PageChangeListener
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        /**
         * 滚动状态改变的时候调用
         * 这个方法会在屏幕滚动过程中不断被调用
         *
         * @param position             :当前页面。及你点击滑动的页面
         * @param positionOffset：当前页面偏移的百分比
         * @param positionOffsetPixels:当前页面偏移的像素位置
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * 此方法是页面跳转后调用
         *
         * @param position：新的页面
         */
        @Override
        public void onPageSelected(int position) {
            // Keeps the tab highlight in step with swipes, which do not go through the tab click
            // listener.
            myHorisonScollview.setPagerChangeListenerToTextView(position);
        }

        /**
         * 当滑动状态改变时调用
         * @param state:当前状态：有三个值0,1,2
         *                     1表示开始滑动
         *                     2表示滑动结束
         *                     0表示滑动动画结束
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 各分类壁纸列表Fragment的适配器
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fragment的集合
         */
        private List<Fragment> mViews;

        /**
         * 构造方法
         */
        public MyViewPagerAdapter(FragmentManager fragmentManager) {
            // FragmentStatePagerAdapter can remove pages that leave the screen and keep only their
            // saved state.
            super(fragmentManager);
        }

        public void setFragments(List<Fragment> views) {
            // Stores the list reference as given. setFragments must be called before the adapter
            // is attached, or getCount reads a null list.
            mViews = views;
        }

        /**
         * 获取对应下标的Fragment
         */
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position instead of creating a new fragment.
            return mViews.get(position);
        }


        /**
         * 获取Fragment的数量
         */
        @Override
        public int getCount() {
            // One page per menu entry, the 全部 entry included.
            return mViews.size();
        }
    }
}
