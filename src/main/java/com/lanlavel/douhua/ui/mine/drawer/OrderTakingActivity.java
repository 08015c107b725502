/*
 * Shows order lists under five tabs: a horizontal menu of labels above a ViewPager. Each page is
 * an OrderTakingFragment, paired by index with an id passed through setFlag. A tab click moves the
 * pager without animation, and a page change highlights the matching tab, which keeps both in
 * step. The title-bar menu opens a web help page. The warning banner copies an address to the
 * clipboard, and its close button hides it.
 */
package com.lanlavel.douhua.ui.mine.drawer;

import android.content.ClipboardManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 画师接单
 */
@ContentView(R.layout.activity_ordertaking)
public class OrderTakingActivity extends TempTitleBarActivity implements View.OnClickListener{

    /**
     * xUtils injects these views from the ContentView layout before init and setListeners use
     * them.
     */
    @ViewInject(R.id.myHorisonScollview)
    private MyHorizontalScrollView myHorisonScollview;
    @ViewInject(R.id.myviewpager)
    private ViewPager myviewpager;
    @ViewInject(R.id.close_bt)
    private ImageView close_bt;
    @ViewInject(R.id.warn_rl)
    private RelativeLayout warn_rl;

    @Override
    protected void init() {
        initTitle();
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        close_bt.setOnClickListener(this);
        warn_rl.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Builds the title bar with a back button and a menu entry; onMenuBackTitleBarClick handles
     * taps on that menu.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
                .title("画师接单")
                .menuText("接单说明")
                .backButton("返回",getResources().getDrawable(R.mipmap.return_arrow)));

    }

    @Override
    protected void onMenuBackTitleBarClick() {
        Map<String, String> params = new HashMap<String, String>();
        // The app id from resources is appended as a query parameter of the help page URL.
        params.put("url","http://oms.app.example/api/common/p?v=drawer_order_taking"+"&vappid="+getResources().getString(R.string.app_id));
        WebNewActivity.launch(this, params);
    }

    private void initTitle() {
        myHorisonScollview.setLineColor(R.color.color_fb6f97);
        myHorisonScollview.setSelectColor(R.color.color_fb6f97);
        myHorisonScollview.setUnselectColor(R.color.camera_bg);
        myHorisonScollview.setLineWidthCom(32);
        myHorisonScollview.setLineHeight(8);
        myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Passing false jumps straight to the page without a smooth scroll.
                myviewpager.setCurrentItem(pos,false);
            }
        });

        myHorisonScollview.setTextSize(15);
        myHorisonScollview.setMenuPadding(12);

        String[] menu=new String[]{"已确认","已发货","已收货","交易完成","已删除"};

        // Tabs are added in array order, so a tab's index equals its page index in initViewPager.
        for(int i=0;i<menu.length;i++){
            myHorisonScollview.addTextViewTitle(menu[i],this);
        }
        //在全部完成后调用
        myHorisonScollview.initLine();

        initViewPager(menu);
    }
    private void initViewPager(String[] menu){

        List<Fragment> fragments=new ArrayList<>();
        // Must have at least as many entries as menu, since menuID[i] is read for every label; a
        // shorter array would throw ArrayIndexOutOfBoundsException.
        String[] menuID=new String[]{"126","134","210","288","409"};

        for(int i=0;i<menu.length;i++){
            OrderTakingFragment bbsFragment = new OrderTakingFragment();
            bbsFragment.setFlag(menuID[i]);
            fragments.add(bbsFragment);
        }

        // All fragments are created up front and held in the list, and getItem hands back those
        // same instances.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        myViewPagerAdapter.setFragments(fragments);
        myviewpager.setAdapter(myViewPagerAdapter);
        myviewpager.addOnPageChangeListener(mPageListener);

    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moves the tab highlight to the swiped page so the menu follows the pager.
            myHorisonScollview.setPagerChangeListenerToTextView(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * setFragments must be called before the adapter is attached, since getCount and getItem read
     * mViews, which starts as null.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mViews;

        public MyViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setFragments(List<Fragment> views){
            mViews=views;
        }

        @Override
        public Fragment getItem(int position) {
            return mViews.get(position);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_bt:
                // Hides the banner only for this activity instance; nothing is saved.
                warn_rl.setVisibility(View.GONE);
                break;
            case R.id.warn_rl:
                clipboaedText("http://um.app.example/#/login");
                MyToast.makeMyText(this,"已复制管理端地址");
                break;
        }
    }

    private void clipboaedText(String text) {
        // 得到剪贴板管理器
        ClipboardManager cm = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
        // Stores the text as the primary clip through the framework ClipboardManager.
        cm.setText(text);
    }

}
