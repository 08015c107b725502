/*
 * Opens the image picker as soon as the screen's UI step runs, limited to one image with the
 * camera option shown. When the picker returns, the first chosen path goes to the doodle editor
 * with full-screen mode, a red pen of unit size 6 and item scaling turned on. Every outcome of the
 * picker result ends by finishing this screen, so it only passes the user from the picker to the
 * editor.
 */
package com.lanlavel.douhua.ui.avatortools.Handwriting;

import android.content.Intent;
import android.graphics.Color;

import cn.hzw.doodle.DoodleActivity;
import cn.hzw.doodle.DoodleParams;

import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.view.MyToast;

import java.util.ArrayList;

public class HandwritingActivity extends TempFragmentActivity {


    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void operationUI() {
        // Launched from the UI step rather than from a button, so opening this screen goes
        // straight to the picker; the argument 1 caps the selection at one image.
        imgChoose(1);
    }

    @Override
    protected void findExtras() {

    }

    @Override
    protected void clearMemory() {

    }

    /**
     * Builds a picker config with an empty starting path list and the shared picture cache as the
     * camera output folder, then starts the picker under request code 1. Multi-select is on, but
     * num bounds how many images can be picked.
     */
    private void imgChoose(int num) {
        ArrayList<String> pathList = new ArrayList<>();
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(true);
        myImageConfig.setMaxSize(num);

        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, 1);
    }

    /*请求代码*/
    public static final int REQ_CODE_DOODLE = 101;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as a cancelled picker, closes this screen.
        if (RESULT_OK == resultCode) {
            if (data == null) {
                MyToast.makeMyText(this, "没有选择图片");
                this.finish();
            } else {
                // Only the first selected path goes to the doodle editor. A missing or empty list
                // closes this screen.
                ArrayList<String> heads = data.getStringArrayListExtra("select_result");
                if (heads != null && heads.size() > 0) {
                    DoodleParams params = new DoodleParams();
                    params.mIsFullScreen = true;
                    // 图片路径
                    params.mImagePath = heads.get(0);

                    // 初始画笔大小
                    params.mPaintUnitSize = 6;

                    //画笔颜色
                    params.mPaintColor = Color.RED;
                    params.mSupportScaleItem = true;
                    // This screen finishes right after the editor is launched, so the editor stays
                    // on top once this screen closes.
                    DoodleActivity.startActivityForResult(this, params, REQ_CODE_DOODLE);
                    this.finish();
                } else {
                    this.finish();
                }
            }
        } else {
            this.finish();
        }
    }

}
