/*
 * Shows a vertically paged viewer of wallpaper items from one menu, starting at the item whose
 * article id matches the firstWallpaperId extra. loadData posts a page request built from the page
 * number and menu id read in findExtras. The first-page response builds the adapter, and later
 * responses are appended to it. onPageSelected advances mPageNum and requests more when the user
 * swipes forward onto the second-to-last item, while failed or empty later pages roll the counter
 * back. A banner ad is added unless the online config check returns true, and the adapter's
 * comment action opens a comment dialog for the current item.
 */
package com.lanlavel.douhua.ui.wallpaper.staticwallpaper;

import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.ui.mine.personal.giftvideo.MyVideoCommentDialog;
import com.lanlavel.douhua.ui.wallpaper.staticwallpaper.view.StaticWallpaperWrap;
import com.lanlavel.douhua.ui.wallpaper.staticwallpaper.view.StaticWallpaperYAdapter;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.VerticalViewPager.VerticalViewPager;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 静态壁纸查看
 */

@ContentView(R.layout.activity_look_staticwallpaper)
public class LookStaticWallpaperActivity extends TempFragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Sent as pageSize on every request, so a full page adds four items to the pager.
     */
    public static final int PAGESIZE = 4;
    /**
     * Not constant despite its name: findExtras replaces it with the "pageNum" extra. It is the
     * floor mPageNum never drops below on rollback, and equality with it marks a response as the
     * first page.
     */
    private int START_PAGE_NUM = 0;
    /**
     * Index of the most recently requested page. It is incremented before each follow-up request
     * and decremented when that page fails or comes back empty, so the next forward trigger asks
     * for the same page again.
     */
    private int mPageNum = START_PAGE_NUM;
    @ViewInject(R.id.viewPager)
    private VerticalViewPager mViewPager;
    @ViewInject(R.id.ll_banner)
    private LinearLayout ll_banner;


    @ViewInject(R.id.ad_fl)
    private FrameLayout ad_fl;
    @ViewInject(R.id.close_bt)
    private ImageView close_bt;
    @ViewInject(R.id.close_iv)
    private ImageView close_iv;


    private StaticWallpaperYAdapter mAdapter;
    /**
     * Last selected pager position, compared in onPageSelected to tell forward swipes from
     * backward ones.
     */
    private int mLastPosition = 0;
    /**
     * Article id of the item the viewer must open on; items before it in the first page are
     * dropped.
     */
    private String firstWallpaperId;
    private String menuid;

    @Override
    protected void init() {
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void setLayoutView() {

        //判断系统版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //Flyme设置状态栏浅色模式失败时，使用透明状态栏
            if (!StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
                //透明着色
                StatusBarUtil.setColor(LookStaticWallpaperActivity.this, getResources().getColor(R.color.transparent), 0);
                StatusBarUtil.StatusBarLightMode(LookStaticWallpaperActivity.this, StatusBarUtil.StatusBarLightMode(LookStaticWallpaperActivity.this), true);
            } else {
                //状态栏设置为主题色
                StatusBarUtil.setColor(LookStaticWallpaperActivity.this, getResources().getColor(R.color.theme_color), 0);
            }
        } else {
            StatusBarUtil.setColor(LookStaticWallpaperActivity.this, getResources().getColor(R.color.theme_color), 0);
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        // The activity itself receives page changes, so onPageSelected drives pagination.
        mViewPager.setOnPageChangeListener(this);
        close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This close button only hides the ad container, while close_bt finishes the whole
        // activity.
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad_fl != null) {
                    ad_fl.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void operationUI() {
        loadData();
        // The banner is built only when checkModeVersion returns false.
        if (!OnlineConfigUtil.checkModeVersion()) {
            initBannerAd();
        }
    }

    @Override
    protected void findExtras() {
        // Without the extra the default of 0 stays. mPageNum is reset to the same value so the
        // first request asks for the starting page.
        START_PAGE_NUM = getIntent().getIntExtra("pageNum", START_PAGE_NUM);
        mPageNum = START_PAGE_NUM;
        firstWallpaperId = getIntent().getStringExtra("firstWallpaperId");
        menuid = getIntent().getStringExtra("menuid");
    }

    @Override
    protected void clearMemory() {

    }

    //进入静态壁纸查看  调用接口获取点击的数据
    private void loadData() {
        RequestParams params = NetParamtProvider.getRequestParams("https://content.example/api/scontent/article/pushlist");
        // The id "221" is sent as menulikes instead of menuid. It is the same id the category
        // fragment sends as pmenuid and gives its 全部 tab.
        if ("221".equals(menuid)){
            params.addBodyParameter("menulikes",menuid);
        }else {
            params.addBodyParameter("menuid",menuid);
        }

        params.addBodyParameter("pageIndex", mPageNum + "");
        params.addBodyParameter("pageSize", PAGESIZE + "");
        MyHttpManagerMiddle.postHttpCode(params, "获取分类头像图片列表接口：", new MyHttpManagerMiddle.ResultProgressCallback<List<HomeListBean>>() {

            @Override
            public void onCancelled(String code) {
            }

            @Override
            public void onError(Throwable ex) {
                // Rolls back only pages after the first, so a failed follow-up page is requested
                // again on the next forward trigger.
                if (mPageNum > START_PAGE_NUM) {
                    mPageNum--;
                }
            }

            @Override
            public void onSuccess(String code, String msg, List<HomeListBean> listbean) {
                if (getResources().getString(R.string.success_code).equals(code)) {

                    // An empty later page is rolled back. An empty first page leaves mAdapter
                    // null, so nothing is shown.
                    if (listbean != null && listbean.size() == 0) {
                        if (mPageNum > START_PAGE_NUM) {
                            mPageNum--;
                        } else if (mPageNum == START_PAGE_NUM) {
                        }
                    } else {
                        if (mPageNum == START_PAGE_NUM) {
                            // The null check keeps a repeated first-page response from rebuilding
                            // the pager.
                            if (mAdapter == null) {
                                List<HomeListBean> temp = new ArrayList<HomeListBean>();
                                // Stays -1 until the matching item is found. For ids [a,b,c,d] and
                                // firstWallpaperId c, a and b are skipped and temp becomes [c,d].
                                // With no match, temp stays empty.
                                int currIndex = -1;
                                for (int i = 0; i < listbean.size(); i++) {
                                    if (listbean.get(i).getArticleid().equals(firstWallpaperId)) {
                                        currIndex = i;
                                        temp.add(listbean.get(i));
                                    } else if (currIndex > -1) {
                                        temp.add(listbean.get(i));
                                    }
                                }
                                initAdapter(temp);
                                // With one or two items onPageSelected can never reach its
                                // count-2 trigger. The next page is fetched right away instead.
                                if (temp.size() == 1 || temp.size() == 2) {
                                    // mPageNum is now above START_PAGE_NUM, so this response takes
                                    // the insertList branch.
                                    mPageNum++;
                                    loadData();
                                }
                            }
                        } else {
                            if (mAdapter != null) {
                                // Later pages are appended whole, with no filtering by
                                // firstWallpaperId.
                                mAdapter.insertList(listbean);
                            }
                        }
                    }
                } else {
                    // A non-success code shows the server message as a toast.
                    MyToast.makeMyText(LookStaticWallpaperActivity.this, msg);
                }
            }

            @Override
            public Type getType() {
                // The TypeToken keeps the full generic type, so the response parser can build a
                // List of HomeListBean.
                return new TypeToken<ResponseMessage<List<HomeListBean>>>() {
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

    private void initAdapter(List<HomeListBean> list) {
        mAdapter = new StaticWallpaperYAdapter(this, list);
        // The listener and the pager reference are handed to the adapter before it can report the
        // current item to the comment dialog.
        mAdapter.setActionListener(mActionListener);
        mViewPager.setAdapter(mAdapter);
        mAdapter.setViewPager(mViewPager);

    }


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
        // Re-selecting the same position does nothing, so it never triggers a duplicate request.
        if (mLastPosition == position) {
            return;
        }
        // Only forward moves can load more. With 4 items, landing on index 2 requests the next
        // page. After 4 more items are appended the count is 8, so the next trigger is index 6.
        if (mLastPosition < position) {
            if (mAdapter != null) {
                int count = mAdapter.getCount();
                if (count > 2) {
                    //滑到倒数第二页时加载下一页
                    if (position == (count - 2)) {
                        mPageNum++;
                        loadData();
                    }
                }
            }
        }
        // Updated for every distinct selection, backward ones included, so the next comparison
        // uses the real previous page.
        mLastPosition = position;
    }

    /**
     * 当滑动状态改变时调用
     *
     * @param state:当前状态：有三个值0,1,2
     *                   1表示开始滑动
     *                   2表示滑动结束
     *                   0表示滑动动画结束
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    //评论弹框dialogfragment
    public MyVideoCommentDialog mCommentDialog;
    /**
     * Item the comment dialog was opened for, read again by the refresh callback.
     */
    private HomeListBean currBean;

    /**
     * The dialog instance is reused and its listener replaced on each call. If the dialog is
     * already added, it is removed first and then shown again. Any exception from showing is
     * logged and dropped; the log text names a show after onSaveInstanceState.
     */
    private void showLovewallCommentDialog() {
        if (mCommentDialog == null) {
            mCommentDialog = new MyVideoCommentDialog();
        }
        currBean = mAdapter.getCurWallBean();
        mCommentDialog.setLoveWallNewBean(currBean);
        mCommentDialog.setOnFreshCommentListener(new MyVideoCommentDialog.OnFreshCommentListener() {
            @Override
            public void OnFreshComment() {
                // Writes currBean's review count into the wrap the adapter reports as current.
                mAdapter.getCurWrap().setCommentNum("" + currBean.getReviewct());
            }
        });
        try {
            if (!mCommentDialog.isAdded()) {
                mCommentDialog.show(getSupportFragmentManager() , "mMakeOrderDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mCommentDialog).commit();                                            // 先移除
                mCommentDialog.show(getSupportFragmentManager() , "mMakeOrderDialog");
            }

        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }
    }


    /**
     * Comment clicks open the dialog; share clicks do nothing.
     */
    StaticWallpaperWrap.ActionListener mActionListener = new StaticWallpaperWrap.ActionListener() {

        @Override
        public void onCommentClick(StaticWallpaperWrap wrap, HomeListBean bean) {
            showLovewallCommentDialog();
        }

        @Override
        public void onShareClick(StaticWallpaperWrap wrap, HomeListBean bean) {

        }

    };


    UnifiedBannerView bannerView;

    private void initBannerAd() {
        bannerView = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i("无banner广告", "无banner广告"+adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                // The ad container is only made visible once an ad arrives; onNoAD just logs the
                // error.
                if (ad_fl != null) {
                    ad_fl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });

        // If ll_banner is null, the banner view is created but never added or loaded.
        if (ll_banner != null) {
            ll_banner.addView(bannerView, getUnifiedBannerLayoutParams());
            bannerView.loadAD();
        }
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width with height width/6.4 rounded, e.g. 1080 px wide gives 168.75, so 169
        // px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
}
