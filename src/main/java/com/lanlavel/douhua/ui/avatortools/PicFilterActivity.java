/*
 * Lets the user pick one photo, shows it, applies a GPU image filter chosen from a horizontal
 * menu, and saves the result before opening the posting screen. operationUI opens the image
 * selector at once, and onActivityResult hands the chosen path to showImage. showImage may swap
 * that path for a compressed copy and keeps it in mYasuoUrl. Every menu tap decodes mYasuoUrl
 * afresh, so filters never stack. mFilterBitmap holds the shared result: the next button writes it
 * to the cache folder, asks the media scanner to index it and passes its path on, while the close
 * button asks for confirmation before finishing.
 */
package com.lanlavel.douhua.ui.avatortools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.net.bean.home.MenuBean;
import com.lanlavel.douhua.ui.modul2.PostDongtaiActivity;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.AdapterRecyclerViewContent;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewHolder;
import com.ixrorel.appframe.base.adapter.recyclerviewadapter.MultiRecyclerViewQuickAdapterImp;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.utils.file.FileUtils;
import com.ixrorel.middleware.view.Dialog.TwoBtWarnDialog;
import com.ixrorel.middleware.view.ZoomPicWidget.zoom.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pic_filter)
public class PicFilterActivity extends TempFragmentActivity implements View.OnClickListener{

    /**
     * These views are filled in from activity_pic_filter by xUtils ViewInject, not by
     * findViewById.
     */
    @ViewInject(R.id.photoview)
    private PhotoView photoview;
    @ViewInject(R.id.pic_recycler)
    private RecyclerView pic_recycler;
    @ViewInject(R.id.close_bt)
    private ImageView close_bt;
    @ViewInject(R.id.next_bt)
    private ImageView next_bt;

    /**
     * Built on the first close tap and reused for later ones.
     */
    private TwoBtWarnDialog mWarnDialog;

    /**
     * Path that every filter and the original entry decode from: the picked file, or its
     * compressed copy when compression produced one. It stays null until showImage runs.
     */
    private String mYasuoUrl;
    /**
     * Compared with FileUtils.getFileSizeFloat(url, 3). A reading of 1.2 is at or above it and
     * triggers compression; a reading of 0.5 is loaded as is.
     */
    private final float THRESHOLD = 0.8f;
    /**
     * The picture shown: set when the picked photo is shown and by each menu tap. The next button
     * saves this bitmap.
     */
    private Bitmap mFilterBitmap;

    /**
     * Parallel to mMenuNames: entry i of both becomes menu item i. Item 0 is the unfiltered
     * original, so item n uses getFilter(n - 1). Both arrays hold 27 entries, and init walks this
     * array's length to index the names, so the names array must be at least as long.
     */
    private int[] mMenuIconResids = new int[]{
            R.mipmap.fc0,R.mipmap.fc1,R.mipmap.fc2,R.mipmap.fc3,R.mipmap.fc4,
            R.mipmap.fc5,R.mipmap.fc6,R.mipmap.fc7,R.mipmap.fc8,R.mipmap.fc9,
            R.mipmap.fc10,R.mipmap.fc11,R.mipmap.fc12,R.mipmap.fc13,R.mipmap.fc14,
            R.mipmap.fc15,R.mipmap.fc16,R.mipmap.fc17,R.mipmap.fc18,R.mipmap.fc19,
            R.mipmap.fc20,R.mipmap.fc21,R.mipmap.fc22,R.mipmap.fc23,R.mipmap.fc24,
            R.mipmap.fc25,R.mipmap.fc26
    };
    private String[] mMenuNames = new String[]{
            "原图","素描","卡通","细腻卡通","黑白","鱼眼效果",
            "水晶球","浮雕效果","高斯模糊","双边模糊","边缘模糊",
            "形状变化","水粉模糊","交叉阴影","晕影","漩涡",
            "球形折射","色调分离","色彩滤镜","点染","溶解",
            "叠加","柔光混合","色度键混合","朦胧加暗","变亮模糊",
            "变暗模糊"
    };

    /**
     * One GPUImage is reused for every menu tap; each tap gives it a new source bitmap and a new
     * filter.
     */
    private GPUImage mGpuImage;

    /**
     * Builds the horizontal filter menu. Each of the 27 icon and name pairs becomes a MenuBean,
     * and the list is handed to the adapter wrapper, whose click handlers reach back into this
     * activity's fields.
     */
    @Override
    protected void init() {
        mGpuImage = new GPUImage(this);
        AdapterRecyclerViewContent<MenuBean> tempAdapterViewContent = new AdapterRecyclerViewContent<>(PicFilterActivity.this,MenuBean.class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pic_recycler.setLayoutManager(linearLayoutManager);
        // The adapter is attached before it has data; updateDataFromServer below fills it with the
        // local list, not with server data.
        pic_recycler.setAdapter(tempAdapterViewContent.getBaseAdapter(getAdapterMenuImp()));
        List<MenuBean> avatorMenuBeans = new ArrayList<>();
        for(int i=0;i<mMenuIconResids.length;i++){
            MenuBean avatorMenuBean = new MenuBean();
            avatorMenuBean.setIconResid(mMenuIconResids[i]);
            avatorMenuBean.setMenuname(mMenuNames[i]);
            avatorMenuBeans.add(avatorMenuBean);
        }
        tempAdapterViewContent.updateDataFromServer(avatorMenuBeans);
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
        next_bt.setOnClickListener(this);
    }

    /**
     * Opens the picker as soon as the UI is set up, with a limit of one image, so the screen shows
     * no photo until a result comes back.
     */
    @Override
    protected void operationUI() {
        imgChoose(1);
    }
    @Override
    protected void findExtras() {

    }
    @Override
    protected void clearMemory() {

    }

    //图片选择
    private void imgChoose(int num){
        // Starts ImageSelectorActivity with an empty preselection list, the camera enabled and at
        // most num images. Multi-select is on, but the cap of 1 passed from operationUI limits it
        // to one image. Request code 1 is used, though onActivityResult does not check it.
        ArrayList<String> pathList = new ArrayList<String>();
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(true);
        myImageConfig.setMaxSize(num);
        Intent intent = new Intent(PicFilterActivity.this, ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, 1);
    }
    //返回图片路径
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result is handled. If the picker is cancelled nothing happens:
        // mFilterBitmap stays null and the next button does nothing. When a list comes back only
        // its first path is used; a missing list finishes the screen.
        if (resultCode == RESULT_OK) {
            ArrayList<String> heads = data.getStringArrayListExtra("select_result");
            if(heads!=null)
                showImage(heads.get(0));
            else
                finish();
        }
    }
    /**
     * Sets mYasuoUrl to the picked path. When the size reading is at least THRESHOLD, it
     * compresses the file synchronously through BitmapUtils.big2SmallSyn and points mYasuoUrl at
     * the first output file; if no file comes out, the original path is kept. In every branch the
     * bitmap at mYasuoUrl is decoded into mFilterBitmap and shown. Any exception is only printed,
     * which can leave mFilterBitmap and the view unchanged.
     */
    private void showImage(String url){
        mYasuoUrl = url;
        try{
            if(FileUtils.getFileSizeFloat(url,3)>=THRESHOLD){
                List<String> picUrls = new ArrayList<>();
                picUrls.add(url);
                List<File> tempFileList = BitmapUtils.big2SmallSyn(this,picUrls);
                if(tempFileList!=null&&tempFileList.size()>0){
                    mYasuoUrl = tempFileList.get(0).getAbsolutePath();
                    mFilterBitmap = BitmapUtils.getBitmap(mYasuoUrl);
                    photoview.setImageBitmap(mFilterBitmap);
                }else{
                    mFilterBitmap = BitmapUtils.getBitmap(mYasuoUrl);
                    photoview.setImageBitmap(mFilterBitmap);
                }
            }else{
                mFilterBitmap = BitmapUtils.getBitmap(mYasuoUrl);
                photoview.setImageBitmap(mFilterBitmap);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Maps a filter index from 0 to 25 to a new filter built with its no-argument constructor; any
     * other value returns null. The menu calls it with position - 1, and its 27 items give
     * positions 1 to 26, which become indices 0 to 25, so every tapped item gets a filter.
     */
    public  GPUImageFilter getFilter(int GPUFlag) {
        GPUImageFilter filter = null;
        switch (GPUFlag) {
            case 0:
                filter = new GPUImageSketchFilter();
                break;
            case 1:
                filter = new GPUImageToonFilter();
                break;
            case 2:
                filter = new GPUImageSmoothToonFilter();
                break;
            case 3:
                filter = new GPUImageDilationFilter();
                break;
            case 4:
                filter = new GPUImageBulgeDistortionFilter();
                break;
            case 5:
                filter = new GPUImageGlassSphereFilter();
                break;
            case 6:
                filter = new GPUImageEmbossFilter();
                break;
            case 7:
                filter = new GPUImageGaussianBlurFilter();
                break;
            case 8:
                filter = new GPUImageBilateralBlurFilter();
                break;
            case 9:
                filter = new GPUImageRGBDilationFilter();
                break;
            case 10:
                filter = new GPUImageTransformFilter();
                break;
            case 11:
                filter = new GPUImageKuwaharaFilter();
                break;
            case 12:
                filter = new GPUImageCrosshatchFilter();
                break;
            case 13:
                filter = new GPUImageVignetteFilter();
                break;
            case 14:
                filter = new GPUImageSwirlFilter();
                break;
            case 15:
                filter = new GPUImageSphereRefractionFilter();
                break;
            case 16:
                filter = new GPUImagePosterizeFilter();
                break;
            case 17:
                filter = new GPUImageCGAColorspaceFilter();
                break;
            case 18:
                filter = new GPUImageHalftoneFilter();
                break;
            case 19:
                filter = new GPUImageDissolveBlendFilter();
                break;
            case 20:
                filter = new GPUImageOverlayBlendFilter();
                break;
            case 21:
                filter = new GPUImageSoftLightBlendFilter();
                break;
            case 22:
                filter = new GPUImageChromaKeyBlendFilter();
                break;
            case 23:
                filter = new GPUImageHazeFilter();
                break;
            case 24:
                filter = new GPUImageAddBlendFilter();
                break;
            case 25:
                filter = new GPUImageDivideBlendFilter();
                break;
            default:
                break;
        }
        return filter;
    }

    //数据适配
    private MultiRecyclerViewQuickAdapterImp<MenuBean> getAdapterMenuImp() {
        // Supplies the single item layout and binds each MenuBean. Viewtype 0 is the only handled
        // type, matching the one layout returned.
        return new MultiRecyclerViewQuickAdapterImp<MenuBean>() {
            @Override
            public int[] getBaseItemResource() {
                final int[] res={
                        R.layout.picfilter_menu_item
                };
                return res;
            }
            @Override
            public void convert(MultiRecyclerViewHolder holder, final MenuBean item, final int position, int viewtype) {
                switch (viewtype) {
                    case 0:
                        holder.setImageResource(R.id.menu_icon,item.getIconResid());
                        holder.setText(R.id.menu_text,item.getMenuname());
                        holder.setClickLisenter(R.id.menu_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Position 0 restores the unfiltered image. Every other position
                                // decodes mYasuoUrl afresh and filters that copy, so tapping a
                                // second item replaces the first effect instead of adding to it.
                                // For example, tapping position 2 calls getFilter(1), a toon
                                // filter, on a fresh decode.
                                if(position>0){
                                    mFilterBitmap = BitmapUtils.getBitmap(mYasuoUrl);
                                    // Decoding can fail, for example before any photo is chosen.
                                    // The tap is then ignored, but mFilterBitmap has already been
                                    // set to null.
                                    if(mFilterBitmap == null){
                                        return;
                                    }
                                    mGpuImage.setImage(mFilterBitmap);
                                    mGpuImage.setFilter(getFilter(position - 1));
                                    //拿到处理过后的图像
                                    mFilterBitmap = mGpuImage.getBitmapWithFilterApplied();
                                    photoview.setImageBitmap(mFilterBitmap);
                                }else{
                                    mFilterBitmap = BitmapUtils.getBitmap(mYasuoUrl);
                                    photoview.setImageBitmap(mFilterBitmap);
                                }
                            }
                        });
                        break;
                }
            }

        };
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Close asks for confirmation. Next saves the current mFilterBitmap and does nothing while
        // mFilterBitmap is null.
        switch(v.getId()){
            case R.id.close_bt:
                showExitWarnDialog();
                break;
            case R.id.next_bt:
                if(mFilterBitmap == null){
                    break;
                }
                // The current time in milliseconds names the file, so each save gets a fresh name.
                // filepath joins the cache folder and that name, the same two values passed to
                // saveBitmapToFile at quality 100. This cache constant differs from the one given
                // to the picker.
                String name = ""+System.currentTimeMillis();
                String filepath = Constants.CACHEURL_CONFIG.PICTURE_CACHE_PATH+name;
                BitmapUtils.saveBitmapToFile(mFilterBitmap,Constants.CACHEURL_CONFIG.PICTURE_CACHE_PATH,name,100);
                //刷新图库
                Intent intentP = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The media scanner broadcast makes the saved file appear in the gallery; the same
                // path is then handed to PostDongtaiActivity as picFilterUrl. This activity is not
                // finished, so going back returns here.
                Uri uri = Uri.fromFile(new File(filepath));
                intentP.setData(uri);
                sendBroadcast(intentP);
                Intent intent1 = new Intent(this, PostDongtaiActivity.class);
                intent1.putExtra("picFilterUrl",filepath);
                startActivity(intent1);
                break;
        }
    }

    //点击关闭时弹出退出提示框
    private void showExitWarnDialog() {
        // The dialog and its listener are created once. Confirming finishes the activity;
        // cancelling runs nothing.
        if(mWarnDialog == null){
            mWarnDialog = new TwoBtWarnDialog();
            mWarnDialog.setWarn_content("退出后图片无法保存，是否退出？");
            mWarnDialog.setSureTxt("确定");
            mWarnDialog.setCancleTxt("取消");
            mWarnDialog.setOnClickBtListner(new TwoBtWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    finish();
                }
                @Override
                public void OnCancle() {
                }
            });
        }
        // A DialogFragment that is already added cannot be shown again, so an added instance is
        // removed in a transaction before show is called.
        if(!mWarnDialog.isAdded()){
            mWarnDialog.show(getSupportFragmentManager(),"mWarnDialog");
        }else{
            getSupportFragmentManager().beginTransaction().remove(mWarnDialog).commit();
            mWarnDialog.show(getSupportFragmentManager(),"mWarnDialog");
        }
    }
}
