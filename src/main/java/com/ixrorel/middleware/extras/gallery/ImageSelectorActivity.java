/*
 * Image-picker screen that hosts ImageSelectorFragment and collects the chosen paths. findExtras
 * reads a MyImageConfig from the "config" extra and passes it on to the fragment. init takes the
 * config's path list as the starting selection and needs myImageConfig to be set. The fragment
 * reports picks, unpicks and camera shots through the Callback methods, which update pathList and
 * the finish counter on the menu. Either the menu click or a camera shot returns the list as
 * "select_result", and may first run a system crop whose result comes back with request code 1003.
 */
package com.ixrorel.middleware.extras.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.base.activity.BaseMiddleTitleBarActivity;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectorActivity extends BaseMiddleTitleBarActivity implements ImageSelectorFragment.Callback{

    private MyImageConfig myImageConfig;
    private ArrayList<String> pathList;
    private String cropImagePath;

    @Override
    protected void setLayoutView() {
        //StatusBar
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {//4.4以后的非flyme系统
            StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_color),0);
            StatusBarUtil.StatusBarLightMode(this,StatusBarUtil.StatusBarLightMode(this),false);
        }else{
            StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_color),0);
        }
        setContentView(R.layout.middle_imageselector_activity);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void findExtras() {
        // Null if the caller passed no "config" extra; pathList then stays null and every callback
        // and the menu click do nothing.
        myImageConfig = (MyImageConfig) getIntent().getSerializableExtra("config");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void operationUI() {
        // The fragment gets the same config under the "config" key and replaces whatever is in
        // R.id.image_grid.
        ImageSelectorFragment imageSelectorFragment = new ImageSelectorFragment();
        Bundle args = new Bundle();
        args.putSerializable("config", myImageConfig);
        imageSelectorFragment.setArguments(args);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.image_grid, imageSelectorFragment);
        transaction.commit();
    }

    @Override
    protected void init() {
        if (myImageConfig != null) {
            pathList = myImageConfig.getPathList();
            // In multi-select mode, a preselected list of 2 with a maximum of 9 shows the finish
            // text followed by (2/9), and an empty or null list shows (0/9). Single-select mode
            // shows only the finish text.
            if (myImageConfig.isMutiSelect()) {
                if (pathList != null && pathList.size() != 0) {
                    getTitlebar().getMenuView().setText(getResources().getText(R.string.finish) + "(" + pathList.size() + "/" + myImageConfig.getMaxSize() + ")");
                }else{
                    getTitlebar().getMenuView().setText(getResources().getText(R.string.finish) + "(0/" + myImageConfig.getMaxSize() + ")");
                }
            } else {
                getTitlebar().getMenuView().setText(getResources().getText(R.string.finish));
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Binds again after super so this screen's title replaces the base's empty title.
        getTitlebar().bindValue(new Titlebar.TitleBuilder(ImageSelectorActivity.this)
                .title(getString(R.string.select_pic_title))
                .menuText(" ")
                .backButton(getString(R.string.return_txt), getResources().getDrawable(R.mipmap.return_arrow)));
    }

    @Override
    protected void onMenuBackTitleBarClick() {
        if(pathList!=null&&pathList.size()>=0){
            // Cropping runs only when the config requests it, the maximum is 1 and a path is
            // selected. The first path is then cropped and the result arrives in onActivityResult;
            // otherwise the list, possibly empty, is returned at once.
            if(myImageConfig.isCrop()&&myImageConfig.getMaxSize()==1&&pathList.size()>0){
                crop(false,pathList.get(0),myImageConfig.getAspectX(),myImageConfig.getAspectY(),myImageConfig.getOutputX(),myImageConfig.getOutputY());
            }else{
                Intent data = new Intent();
                data.putStringArrayListExtra("select_result", pathList);
                setResult(RESULT_OK, data);
                finish();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1003 is the request code crop uses. The selection is replaced by the single cropped
        // path, so this result always holds exactly one entry.
        if (resultCode == RESULT_OK && requestCode == 1003) {
            Intent intent=new Intent();
            pathList.clear();
            pathList.add(cropImagePath);
            intent.putStringArrayListExtra("select_result", pathList);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void crop(boolean isCamera,String imagePath,int aspectX,int aspectY,int outputX,int outputY) {
        //原图
        File file = new File(imagePath);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        if(isCamera){//如果是来自拍照得来的图片
            // For a camera shot, the crop output URI is the photo file itself, so the original is
            // overwritten and cropImagePath is that same path.
            cropImagePath=file.getAbsolutePath();
            intent.setAction("com.android.camera.action.CROP");
            intent.putExtra("output", uri);
        }else{
            // A gallery pick is cropped into a new file named by the current milliseconds,
            // millis.jpg, under the config's file path, which leaves the source image untouched.
            // The directory is created first if it is missing.
            cropImagePath=myImageConfig.getFilePath()+"/"+System.currentTimeMillis()+".jpg";
            File f=new File(myImageConfig.getFilePath());
            if(!f.exists()){
                f.mkdirs();
            }
            Uri uritemp = Uri.fromFile(new File(cropImagePath));
            intent.setAction("com.android.camera.action.CROP");
            intent.putExtra("output", uritemp);
        }
        // The input is a file URI of the source image. With return-data false, the cropper writes
        // to the output URI set above instead of returning a bitmap.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", aspectX);//剪裁框的形状与大小。
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);//图片的尺寸
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);//是否保持比例进行剪裁。
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // Wrapped in a chooser so the user can pick the crop app; the result still comes back with
        // request code 1003.
        intent = Intent.createChooser(intent,"裁剪图片");
        startActivityForResult(intent,1003);
    }

    /**
     * 图片选中的回调
     *
     * @param path
     */
    @Override
    public void onImageSelected(String path) {
        if (pathList != null) {
            // A repeated path is not added again, so the counter counts distinct images.
            if (!pathList.contains(path)) {
                pathList.add(path);
            }
            if (pathList.size() > 0) {
                getTitlebar().getMenuView().setText(getResources().getText(R.string.finish) + "(" + pathList.size() + "/" + myImageConfig.getMaxSize() + ")");
            }
        }
    }

    @Override
    public void onImageUnselected(String path) {
        if (pathList != null) {
            if (pathList.contains(path)) {
                // remove(Object) drops the first equal string, and the counter is refreshed
                // whether or not the path was in the list.
                pathList.remove(path);
                getTitlebar().getMenuView().setText(getResources().getText(R.string.finish) + "(" + pathList.size() + "/" + myImageConfig.getMaxSize() + ")");
            }else {
                getTitlebar().getMenuView().setText(getResources().getText(R.string.finish) + "(" + pathList.size() + "/" + myImageConfig.getMaxSize() + ")");
            }
            //判断当选择数量为0的时候恢复部分设置
            if (pathList.size() == 0){
                getTitlebar().getMenuView().setText(R.string.finish);
            }
        }
    }

    @Override
    public void onCameraShot(String photourl) {
        if(pathList!=null&&photourl!=null){
            // With cropping on, the shot goes through crop and returns through onActivityResult.
            // Otherwise the photo is appended to the current selection without a duplicate check
            // and the list is returned immediately.
            if(myImageConfig.isCrop()){
                crop(true,photourl,myImageConfig.getAspectX(),myImageConfig.getAspectY(),myImageConfig.getOutputX(),myImageConfig.getOutputY());
            }else{
                Intent data=new Intent();
                pathList.add(photourl);
                data.putStringArrayListExtra("select_result", pathList);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
