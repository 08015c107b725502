/*
 * Hosts the withdraw screen and lets the user attach one image to it. operationUI places a
 * WithdrawFragment in the container and keeps a reference to it. When the fragment reports a
 * code-image click, checkPermission probes storage by writing a test bitmap, and on success
 * imgChoose opens the image selector; a failed probe shows a dialog that can open the app's
 * settings page. onActivityResult passes the first chosen path back into the fragment. The title
 * bar menu opens a web page through WebNewActivity.
 */
package com.lanlavel.douhua.ui.market;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.gumanmarketlibrary.listener.OnClickCodeImage;
import com.lanlavel.gumanmarketlibrary.ui.WithdrawFragment;
import com.ixrorel.appframe.view.Dialog.PermisionWarnDialog;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.utils.permision.CheckPermisionUtil;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.uilib_getfragment_module)
public class WithdrawActivity extends TempTitleBarActivity implements OnClickCodeImage {

    /**
     * Assigned in initFragment and used by onActivityResult to deliver the selected image; the
     * null check there covers a result arriving while it is still unset.
     */
    WithdrawFragment withdrawFragment;

    @Override
    protected void init() {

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
        initFragment();

    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
                .title("我要提现")
                .menuText("申诉")
                .backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));
    }

    @Override
    protected void onMenuBackTitleBarClick() {
        //进行申诉
        Intent intent = new Intent(this, WebNewActivity.class);
        intent.putExtra("url","http://w1.ttkefu.com/k/linkurl/?t=YOUR_LINK_ID");
        startActivity(intent);
    }

    private void initFragment() {
        withdrawFragment = new WithdrawFragment();
        withdrawFragment.setOnClickCodeImage(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container_frameLayout, withdrawFragment);
        transaction.commit();
    }

    @Override
    public void onClickCode() {
        // If the probe fails, checkPermission has already shown the warning dialog, so nothing
        // more happens here.
        if(checkPermission()){
            imgChoose(1);
        }
    }


    /**
     * num becomes the maximum selection count. The only caller passes 1, so just one image
     * can be picked even with multi-select on. The empty path list means nothing is preselected.
     */
    private void imgChoose(int num) {
        ArrayList<String> list = new ArrayList<>();
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(list);
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(true);
        myImageConfig.setMaxSize(num);
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        // Request code 1. onActivityResult checks only the result code, so any OK result that
        // carries a select_result list is treated as this pick.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //打开相册的结果
        if (resultCode == RESULT_OK) {
            // Only the first path is used, matching the single-image limit; a null or empty list
            // leaves the fragment unchanged.
            ArrayList<String> heads = data.getStringArrayListExtra("select_result");
            if (heads != null && heads.size() > 0) {
                if(withdrawFragment!=null){
                    withdrawFragment.setCodeUrl(heads.get(0));
                }

            }
        }
    }

    /**
     * 检查文件读写权限
     */
    private boolean checkPermission() {
        try {
            boolean isPermission = false;
            // Write access is tested by saving a 10x10 RGB_565 bitmap as test.jpg in the picture
            // cache path. A null result or any exception counts as no permission and shows the
            // warning.
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            String result = BitmapUtils.saveBitmapToFile(bitmap, ConstantsMiddle.PICTURE_CACHE_PATH, "test.jpg", 20);
            if (result == null) {
                sharePermisionWarnDialog();
            } else {
                isPermission = true;
            }

            return isPermission;
        } catch (Exception e) {
            sharePermisionWarnDialog();
            return false;
        }

    }

    /**
     * 引导权限开启
     */
    private PermisionWarnDialog mPermisionWarnDialog;

    /**
     * One lazily created dialog is reused. Its confirm button opens this app's settings page, and
     * cancel does nothing further.
     */
    private void sharePermisionWarnDialog() {
        if (mPermisionWarnDialog == null) {
            mPermisionWarnDialog = new PermisionWarnDialog();
            mPermisionWarnDialog.setWarn_content("图片无法读取，请去设置页面开启应用的文件读写权限");
            mPermisionWarnDialog.setOnClickBtListner(new PermisionWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    CheckPermisionUtil.openMyAppSettingPage(WithdrawActivity.this);
                }

                @Override
                public void OnCancle() {

                }
            });
        }


        try {
            // An attached dialog is removed and shown again. Showing after the state has been
            // saved throws; that is caught and logged, so the warning just does not appear.
            if (!mPermisionWarnDialog.isAdded()) {
                mPermisionWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mPermisionWarnDialog).commit();
                mPermisionWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            }
        } catch (Exception e) {
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }

    }

}
