/*
 * Shows one product on three swipeable pages: product, detail and comments. Each page is a
 * fragment that gets the product id from the launching intent, and three tab buttons are inflated
 * into the title bar. A tab tap calls setTitleView and moves the ViewPager, while a swipe reaches
 * setTitleView through mPageListener, so the highlight follows the page either way. Activity
 * results other than the QQ login one go to the product fragment's order dialog.
 * onMenuBackTitleBarClick opens a share dialog, and back presses and pause or resume are passed to
 * the Jzvd video player.
 */
package com.lanlavel.douhua.ui.home.product;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.home.ProductDetailBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.share.SystemShareUtils;
import com.ixrorel.middleware.view.Dialog.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_product_new_detail)
public class ProductNewDetailActivity extends TempTitleBarActivity implements View.OnClickListener {


    @ViewInject(R.id.myviewpager)
    private ViewPager myviewpager;
    /**
     * Null until initTitleBar inflates the title layout, so setListeners, init and setTitleView
     * depend on initTitleBar having run before them.
     */
    private TextView productMenu, detailMenu, commentMenu;

    private String mProductid;
    private String mDesignerid;
    private float discountmoney;
    private String discounttip;
    /**
     * The order is fixed: index 0 is product, 1 is detail and 2 is comments. The same indices
     * drive setTitleView and onClick, and onActivityResult casts index 0 to ProductFragment.
     */
    private List<Fragment> mFragments;

    public ProductDetailBean mProductDetailBean;

    private ShareDialog mShareDialog ;

    /**
     * Keeps the title tabs in step with swipes; only page selection matters here.
     */
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            setTitleView(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void init() {

        // Starts with the product tab highlighted, matching the pager's default first page.
        setTitleView(0);

    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        productMenu.setOnClickListener(this);
        detailMenu.setOnClickListener(this);
        commentMenu.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        initViewPager();
    }

    @Override
    protected void findExtras() {
        // Absent string extras leave these fields null, and a missing "discountmoney" gives 0. All
        // four are only passed on to the fragments in initViewPager, so they must be read before
        // it builds them.
        mProductid = getIntent().getStringExtra("productid");
        mDesignerid = getIntent().getStringExtra("designerid");
        discountmoney = getIntent().getFloatExtra("discountmoney", 0);
        discounttip = getIntent().getStringExtra("discounttip");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Inflated with no parent and passed to setTitle, so the title bar shows the three tab
        // buttons instead of a text title.
        View titleView = View.inflate(ProductNewDetailActivity.this, R.layout.product_detail_title_menu_layout, null);
        productMenu = titleView.findViewById(R.id.product_bt);
        detailMenu = titleView.findViewById(R.id.detail_bt);
        commentMenu = titleView.findViewById(R.id.comment_bt);

        getTitlebar().setTitle(titleView);
    }

    @Override
    protected void onMenuBackTitleBarClick() {
        // The analytics event is recorded before the dialog is shown, so each tap is counted even
        // if showing fails.
        MobclickAgent.onEvent(this,"share_app");
        shareDialog();

    }

    @Override
    public void onClick(View v) {

        // Each button highlights its tab and moves the pager. When the page actually changes,
        // mPageListener calls setTitleView again with the same index, which changes nothing
        // visible.
        switch (v.getId()) {
            case R.id.product_bt:
                setTitleView(0);
                myviewpager.setCurrentItem(0);
                break;
            case R.id.detail_bt:
                setTitleView(1);
                myviewpager.setCurrentItem(1);
                break;
            case R.id.comment_bt:
                setTitleView(2);
                myviewpager.setCurrentItem(2);
                break;


        }

    }

    /**
     * Resets all three tabs to grey text and unselected backgrounds, then gives only the chosen
     * one white text and a selected background. For example, position 1 leaves the product and
     * comment tabs grey and colors the detail tab. Any position outside 0 to 2 leaves all three
     * unselected.
     */
    private void setTitleView(int position) {
        productMenu.setBackgroundResource(R.drawable.product_detail_title_leftunselect_bg);
        detailMenu.setBackgroundResource(R.color.white);
        commentMenu.setBackgroundResource(R.drawable.product_detail_title_rightunselect_bg);

        productMenu.setTextColor(getResources().getColor(R.color.black_666666));
        detailMenu.setTextColor(getResources().getColor(R.color.black_666666));
        commentMenu.setTextColor(getResources().getColor(R.color.black_666666));
        switch (position) {

            case 0:
                /*点击商品*/
                productMenu.setBackgroundResource(R.drawable.product_detail_title_leftselect_bg);
                productMenu.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                /*点击详情*/
                detailMenu.setBackgroundResource(R.color.color_ff818c);
                detailMenu.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                /*点击评论*/
                commentMenu.setBackgroundResource(R.drawable.product_detail_title_rightselect_bg);
                commentMenu.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Lets fragments jump to the comment page. The tab highlight follows through mPageListener,
     * since this method does not call setTitleView itself.
     */
    public void chooseCommentBt() {
        myviewpager.setCurrentItem(2);
    }

    private void shareDialog() {

        // The dialog and its listener are created once and reused on later taps.
        if (mShareDialog == null)
        {
            mShareDialog = new ShareDialog();
            mShareDialog.setOnItemClickListener(new ShareDialog.OnItemClickListener() {
                @Override
                public void onWXClick() {
                    // Session and circle sharing differ only in the last argument; both send the
                    // same page, app name, default text and launcher icon.
                    SystemShareUtils.shareWXWebPage(ProductNewDetailActivity.this, "http://oms.shop.example/api/common/download/010000000009", getString(R.string.app_name), getResources().getString(R.string.share_txt_default), null, R.mipmap.ic_launcher, null, SystemShareUtils.WX_SESSION);
                }

                @Override
                public void onWXCircleClick() {
                    SystemShareUtils.shareWXWebPage(ProductNewDetailActivity.this, "http://oms.shop.example/api/common/download/010000000009", getString(R.string.app_name), getResources().getString(R.string.share_txt_default), null, R.mipmap.ic_launcher, null, SystemShareUtils.WX_CIRCLE);
                }

                @Override
                public void onDouyinClick() {

                }

                @Override
                public void onQQClick() {
                    SystemShareUtils.shareToQQ(ProductNewDetailActivity.this, "http://oms.shop.example/api/common/download/010000000009", getString(R.string.app_name), getResources().getString(R.string.share_txt_default), "http://imgd.shop.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png", null, 0);
                }

                @Override
                public void onQzoneClick() {
                    // Same as onQQClick except for the final argument, 1 instead of 0.
                    SystemShareUtils.shareToQQ(ProductNewDetailActivity.this, "http://oms.shop.example/api/common/download/010000000009", getString(R.string.app_name), getResources().getString(R.string.share_txt_default), "http://imgd.shop.example/20190409/1/ED659AB3-99C4-43AA-840F-BCD80DD4122F.png", null, 1);
                }
            });
        }

        try
        {
            // If the fragment is still attached, it is first removed with a committed transaction,
            // so show can add it again under the same tag.
            if (!mShareDialog.isAdded())
            {
                mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
            }
            else
            {
                getSupportFragmentManager().beginTransaction().remove(mShareDialog).commit();
                mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
            }
        }
        catch (Exception e)
        {
            // show commits a fragment transaction, which fails once the activity's state has been
            // saved. The error is only logged, and the dialog does not appear.
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }

    private void initViewPager() {
        mFragments = new ArrayList<>();
        ProductFragment productFragment = new ProductFragment();
        DetailFragment detailFragment = new DetailFragment();
        CommentFragment commentFragment = new CommentFragment();

        productFragment.setProductid(mProductid);
        productFragment.setDesignerid(mDesignerid);
        productFragment.setDiscount(discountmoney, discounttip);

        detailFragment.setProductid(mProductid);

        commentFragment.setProductid(mProductid);

        mFragments.add(productFragment);
        mFragments.add(detailFragment);
        mFragments.add(commentFragment);


        // setFragments must come before setAdapter, because the adapter reads the list in getCount
        // as soon as the pager queries it.
        ProductNewDetailActivity.MyViewPagerAdapter myViewPagerAdapter = new ProductNewDetailActivity.MyViewPagerAdapter(getSupportFragmentManager());
        myViewPagerAdapter.setFragments(mFragments);
        myviewpager.setAdapter(myViewPagerAdapter);
        myviewpager.addOnPageChangeListener(mPageListener);

    }

    /**
     * Serves the prebuilt fragments by index. As a state adapter it may drop a page's fragment
     * when it leaves view and call getItem for it again, which returns the same instance.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mViews;

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> views) {
            this.mViews = views;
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101: QQ login request code
        if (requestCode == 11101) {
            LoginHelperUtil.onQQActivityResult(requestCode, resultCode, data);
        } else {
            // mFragments is null until initViewPager runs. Results then go only to the product
            // page's order dialog and are dropped if that dialog has not been created.
            if(mFragments!=null)
            {
                ProductFragment fragment = (ProductFragment)mFragments.get(0);
                if (fragment.mMakeOrderDialog != null) {
                    fragment.mMakeOrderDialog.onActivityResult(requestCode,resultCode,data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the press itself, such as leaving
        // fullscreen; the activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    /**
     * Set on the first pause and never cleared, so every later resume continues the video.
     */
    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPaused = true;
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed on every return, also after a pause without a stop, but only once onPause
        // has paused it here: on the first resume the current video is the opener's.
        if (mVideoPaused) {
            JzvdStd.goOnPlayOnResume();
        }
    }
}
