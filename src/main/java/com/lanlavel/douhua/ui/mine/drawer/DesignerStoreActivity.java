/*
 * Shows one designer's store page, built from a user id, avatar and nickname read from the
 * launching intent: the avatar fills both the round head icon and the background image, and a
 * goods-list fragment for that user id fills the container below. setLayoutView picks the
 * status-bar style, and operationUI relies on findExtras having already filled the three fields.
 * As the scroll view moves, changeTitle fades one title bar in and the other out. Clicks close the
 * page, open the edit screen, or route the open-store button by login and designer state.
 */
package com.lanlavel.douhua.ui.mine.drawer;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.ui.home.ShouhuiMallActivity;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.view.MyImageView.CircleImageView;
import com.ixrorel.middleware.view.MyScollView.MyScrollview;
import com.ixrorel.middleware.view.MyToast;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_designer_store)
public class DesignerStoreActivity extends TempFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.myscollview)
    private MyScrollview myscollview;
    @ViewInject(R.id.title_bg)
    private View title_bg;
    @ViewInject(R.id.return_back)
    private ImageView return_back;
    @ViewInject(R.id.title_fixed)
    private ImageView title_fixed;
    @ViewInject(R.id.head_icon)
    private CircleImageView head_icon;
    @ViewInject(R.id.nick_tv)
    private TextView nick_tv;
    @ViewInject(R.id.bg_iv)
    private ImageView bg_iv;
    @ViewInject(R.id.titlebar)
    private RelativeLayout titlebar;
    @ViewInject(R.id.edit)
    private TextView edit;

    @ViewInject(R.id.edit_fixed)
    private TextView edit_fixed;
    @ViewInject(R.id.return_back_fixed)
    private ImageView return_back_fixed;
    @ViewInject(R.id.titlebar_fixed)
    private RelativeLayout titlebar_fixed;

    /**
     * Store owner's id, avatar URL and nickname, copied from the intent extras "userid", "avator"
     * and "nickname"; any missing extra stays null.
     */
    private String mUserid;
    private String mAvator;
    private String mNickname;

    @Override
    protected void setLayoutView() {
        // The Flyme call is made only on KITKAT or newer, because of short-circuit evaluation. A
        // transparent, light status bar is used only when that call returns false. On older
        // systems, or when it returns true, the else branch uses the theme colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(),false)) {
            //沉浸式状态栏,状态栏颜色透明颜色
            StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
            //设置状态栏亮色模式
            StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this), true);
        } else {
            //沉浸式状态栏,主题色
            StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
            // The casts need title_bg and titlebar to sit directly in a FrameLayout; otherwise
            // they throw ClassCastException. The views must already be injected when this runs.
            FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) title_bg.getLayoutParams();
            // The title background is set to 48dp tall.
            frameLayout.height = DeviceUtil.dipToPX(this, 48);
            title_bg.setLayoutParams(frameLayout);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titlebar.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            titlebar.setLayoutParams(params);
            // Both title bars get the same LayoutParams object, so a later change to it through
            // either bar moves both.
            titlebar_fixed.setLayoutParams(params);
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        // Every scroll step passes the new vertical offset to changeTitle.
        myscollview.setOnMyScollChangedListener(new MyScrollview.OnMyScollChangedListener() {
            @Override
            public void onScroll(int left, int top, int oldLeft, int oldTop) {
                changeTitle(top);
            }
        });

        title_fixed.setOnClickListener(this);
        edit_fixed.setOnClickListener(this);
        edit.setOnClickListener(this);

        return_back_fixed.setOnClickListener(this);
        return_back.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // The same avatar URL feeds both image views, so they show the same picture.
        GlideApp.with(this).load(mAvator).into(head_icon);
        GlideApp.with(this).load(mAvator).into(bg_iv);
        // The nickname gets a fixed shop suffix. A missing nickname extra prints as "null" before
        // it.
        nick_tv.setText(mNickname + "的小店");
        // Runs after the extras are read, so the fragment receives this store's user id.
        initFragment();
    }

    @Override
    protected void findExtras() {
        mUserid = getIntent().getStringExtra("userid");
        mAvator = getIntent().getStringExtra("avator");
        mNickname = getIntent().getStringExtra("nickname");
    }

    @Override
    protected void clearMemory() {

    }

    /**
     * 初始化商店商品列表Fragment
     */
    private void initFragment() {
        DesignerStoreGoodListFragment designerStoreGoodListFragment = new DesignerStoreGoodListFragment();
        // Set before the transaction so the fragment has the id when it first loads its goods.
        designerStoreGoodListFragment.setUserid(mUserid);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tans = fm.beginTransaction();
        // replace swaps out any fragment already in the container, so calling this twice leaves
        // only one list. commit runs the change later, not at once.
        tans.replace(R.id.container_frameLayout, designerStoreGoodListFragment);
        tans.commit();
    }

    /**
     * Opacity is 0.005 per pixel of vertical offset. At 100px it is 0.5: the faded bar and its
     * background show at 0.5 and the fixed bar at 0.5. From 200px upward the faded bar is fully
     * opaque.
     */
    public void changeTitle(int y1) {
        float titleAlpha;
        // An offset of 0 gives 0.001, which is not above the threshold below, so the top of the
        // page takes the else branch. A negative offset does too.
        if (y1 == 0)
            titleAlpha = 0.001f;
        else {
            titleAlpha = (float) y1 * 0.005f;
        }

        Log.i("y方向滑动距离：", y1 + "");
        Log.i("当前透明度：", titleAlpha + "");

        if (titleAlpha > 0.001f) {
            title_bg.setAlpha(titleAlpha);
            title_bg.setVisibility(View.VISIBLE);
            titlebar.setAlpha(titleAlpha);
            titlebar.setVisibility(View.VISIBLE);
            // The fixed bar fades opposite to the scrolling bar, so the two cross-fade.
            titlebar_fixed.setAlpha(1 - titleAlpha);
        } else {
            title_bg.setVisibility(View.GONE);
            titlebar.setVisibility(View.GONE);
            // At the top only the fixed bar shows, fully opaque.
            titlebar_fixed.setAlpha(1f);
            titlebar_fixed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit:
            case R.id.edit_fixed://编辑小店
                // Both edit buttons open the same screen, with no extras.
                Intent it = new Intent(this, ShouhuiMallActivity.class);
                startActivity(it);
                break;
            case R.id.return_back_fixed:
            case R.id.return_back:
                finish();
                break;
            case R.id.title_fixed://申请开店
                if (LoginHelperUtil.isLogined()) {
                    LoginBean loginbean = LoginHelperUtil.getLoginData();
                    // A designer flag of 1 with a store id opens store management for the
                    // logged-in user's own id, not the id of the store being viewed.
                    if (loginbean != null && loginbean.getIsDesigner() == 1 && !TextUtils.isEmpty(loginbean.getStoreId())) {
                        Intent store = new Intent(this, ManagerStoreActivity.class);
                        store.putExtra("userid", loginbean.getUserid());
                        startActivity(store);
                    } else if (loginbean != null && loginbean.getIsDesigner() == 1 && TextUtils.isEmpty(loginbean.getStoreId())) {
                        MyToast.makeMyText(this, "请联系微信客服开通小店");
                    } else {
                        Intent apply = new Intent(this, ApplyDrawerActivity.class);
                        startActivity(apply);
                    }
                } else {
                    // Without a login, every tap on this button leads to the login screen.
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
        }
    }
}
