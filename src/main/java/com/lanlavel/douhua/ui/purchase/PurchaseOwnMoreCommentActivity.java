/*
 * Hosts a CommentFragment for one product under a 更多评论 title and routes back presses, pause and
 * resume to the Jzvd video player. findExtras reads the product id from the intent, and init
 * places the fragment into the container. The fragment gets the id only if findExtras runs before
 * init.
 */
package com.lanlavel.douhua.ui.purchase;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.ui.home.product.CommentFragment;

import org.xutils.view.annotation.ContentView;

/**
 * desc   : 自营商城评论列表
 */
@ContentView(R.layout.uilib_getfragment_module)
public class PurchaseOwnMoreCommentActivity extends TempTitleBarActivity {


    /**
     * Read from the productid extra; null if the extra is absent, and then passed to the fragment
     * as null.
     */
    private String mProductid;

    @Override
    protected void init() {
        initFragment();
    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void operationUI() {

    }

    @Override
    protected void findExtras() {
        mProductid = getIntent().getStringExtra("productid");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("更多评论");
    }

    private void initFragment() {
        //创建并配置第一个Fragment
        CommentFragment fragment1 = new CommentFragment();
        fragment1.setProductid(mProductid);

        //向Activity中添加一个Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in container_frameLayout before adding this one.
        fragmentTransaction.replace(R.id.container_frameLayout, fragment1);
        fragmentTransaction.commit();
    }


    @Override
    public void onBackPressed() {
        // Jzvd.backPress() returns true when the player handled the back press itself, and the
        // activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Set on the first onPause and never cleared, so every later onResume resumes playback.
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
