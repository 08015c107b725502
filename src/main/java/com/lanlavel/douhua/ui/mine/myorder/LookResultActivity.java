package com.lanlavel.douhua.ui.mine.myorder;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.account.open.aweme.base.DYImageObject;
import com.bytedance.sdk.account.open.aweme.base.DYMediaContent;
import com.bytedance.sdk.account.open.aweme.impl.TTOpenApiFactory;
import com.bytedance.sdk.account.open.aweme.share.Share;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.home.PackageBean;
import com.lanlavel.douhua.net.bean.home.TagBean;
import com.lanlavel.douhua.net.bean.home.VideoBean;
import com.lanlavel.douhua.net.bean.mine.DesignResultBean;
import com.lanlavel.douhua.net.bean.order.ConstantOrderStatus;
import com.lanlavel.douhua.net.bean.order.MyOrderBean;
import com.lanlavel.douhua.net.bean.uploadfile.ImageSourcesBean;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.net.download.DownloadManager;
import com.ixrorel.appframe.net.download.DownloadViewHolder;
import com.ixrorel.appframe.utils.JsonUtil;
import com.ixrorel.appframe.view.Dialog.PermisionWarnDialog;
import com.ixrorel.middleware.eventbus.BaseEvent;
import com.ixrorel.middleware.extras.gallery.LocalImgGalleryActivity;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.utils.checkout.CheckoutUtil;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.login.Posinfo;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.pay.PayBean;
import com.ixrorel.middleware.utils.pay.PayResult;
import com.ixrorel.middleware.utils.pay.PayUtil;
import com.ixrorel.middleware.utils.permision.CheckPermisionUtil;
import com.ixrorel.middleware.utils.share.SystemShareUtils;
import com.ixrorel.middleware.view.Dialog.PayDialog;
import com.ixrorel.middleware.view.Dialog.ShareDialog;
import com.ixrorel.middleware.view.MyToast;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ImageBean;
import com.ixrorel.middleware.view.ZoomPicWidget.bean.ViewImageData;
import com.ixrorel.uilib.widget.dialog.UILib_LoginDialog_v1;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 查看结果
 */

@ContentView(R.layout.activity_lookresult)
@Deprecated
public class LookResultActivity extends TempTitleBarActivity implements View.OnClickListener {
    private String mOrderDetailId,mGoodid,mGoodName;
    /**
     * Order status from the "orderStatus" extra, 0 when absent; operationUI compares it with
     * ConstantOrderStatus.DONE_ALL to grey out and disable the finish button.
     */
    private int mOrderStatus;
    /**
     * Filled only by loadData: a type-1 item goes to mDesignResultBean (image) and a type-2 item
     * to mDesignVideoResultBean (video). Both stay null until a successful response, and the click
     * handlers check them before acting.
     */
    private DesignResultBean mDesignResultBean,mDesignVideoResultBean;
    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.video_fl)
    private FrameLayout video_fl;
    @ViewInject(R.id.video_thumb)
    private ImageView video_thumb;
    @ViewInject(R.id.save_tv)
    private TextView save_tv;
    @ViewInject(R.id.show_tv)
    private TextView show_tv;
    @ViewInject(R.id.done_tv)
    private TextView done_tv;
    @ViewInject(R.id.comment)
    private EditText comment;
    @ViewInject(R.id.star1)
    private ImageView star1;
    @ViewInject(R.id.star2)
    private ImageView star2;
    @ViewInject(R.id.star3)
    private ImageView star3;
    @ViewInject(R.id.star4)
    private ImageView star4;
    @ViewInject(R.id.star5)
    private ImageView star5;
    @ViewInject(R.id.manyidu_tv)
    private TextView manyidu_tv;
    @ViewInject(R.id.copyright_tv)
    private TextView copyright_tv;

    @ViewInject(R.id.circle_title)
    private EditText circle_title;
    @ViewInject(R.id.publish_tv)
    private TextView publish_tv;//发送到抖画

    @ViewInject(R.id.download_bt)
    private TextView download_bt;//下载视频
    @ViewInject(R.id.email)
    private EditText email;
    @ViewInject(R.id.price_tv)
    private TextView price_tv;

    /**
     * Satisfaction labels from R.array.score, indexed directly by score (0 to 5), so the array
     * needs at least six entries.
     */
    private String[] scoresStr;
    /**
     * The five star views in left-to-right order; their tag "1" or "0" records whether each star
     * is shown pressed, and showScoreLevel reads and rewrites it.
     */
    private List<ImageView> starsImageView=new ArrayList<>();
    /**
     * Current rating from 0 to 5; it always equals the number of stars tagged "1", and
     * sumbCommentData sends it multiplied by 20.
     */
    private int score=5;
    private PermisionWarnDialog mPermisionWarnDialog;
    private ShareDialog mShareDialog;
    /**
     * First package returned by getCopyrightData; buyCopyRight refuses to place an order while it
     * is null and takes the goods id and sale price from it.
     */
    private PackageBean mPackageBean;
    private  PayBean mPayBean;
    private PayDialog payDialog;
    /**
     * Sign string returned by the Alipay prepay call and handed unchanged to PayTask.pay in
     * alipay().
     */
    private String mAliPaySign;
    /**
     * Created on first need and reused, so showLoginDialog can tell whether it is already added to
     * the fragment manager.
     */
    private UILib_LoginDialog_v1 mLoginDialog;
    @Override
    protected void init() {
        // Every star starts tagged "1", which matches the initial score of 5 and the state that
        // showScoreLevel expects on the first tap.
        scoresStr = getResources().getStringArray(R.array.score);
        starsImageView.add(star1);
        starsImageView.add(star2);
        starsImageView.add(star3);
        starsImageView.add(star4);
        starsImageView.add(star5);
        for (int i=0;i<starsImageView.size();i++){
            starsImageView.get(i).setTag("1");
        }


    }

    @Override
    protected void setLayoutView() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        save_tv.setOnClickListener(this);
        show_tv.setOnClickListener(this);
        done_tv.setOnClickListener(this);
        publish_tv.setOnClickListener(this);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        head.setOnClickListener(this);
        copyright_tv.setOnClickListener(this);
        download_bt.setOnClickListener(this);
        // Every control in the layout that reacts to taps is routed to the one onClick below; the
        // video frame tap opens the full-screen player.
        video_fl.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        // Without a network only a warning is shown and no data is requested, so both result beans
        // and mPackageBean stay null and the action buttons fall into their null branches.
        if (!checkNetwork()){
            MyToast.makeMyText(LookResultActivity.this,
                    getResources().getString(R.string.netstate_warn));
        }else {
            loadData();
            getCopyrightData();
            // An order that is already fully done cannot be reviewed again, so the finish button
            // is made unclickable and greyed out.
            if (mOrderStatus == ConstantOrderStatus.DONE_ALL){
                done_tv.setClickable(false);
                done_tv.setBackgroundResource(R.color.black_999999);
            }
        }
    }

    @Override
    protected void findExtras() {
        // Keys must match the ones the launching screen puts into the Intent; a missing string
        // extra gives null here.
        mOrderDetailId  =getIntent().getStringExtra("orderDetailId");
        mOrderStatus=getIntent().getIntExtra("orderStatus",0);
        mGoodid=getIntent().getStringExtra("goodid");
        mGoodName=getIntent().getStringExtra("goodName");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().setTitle("设计结果");
    }

    /**
     * 获取设计结果：图片和视频
     */
    private void loadData() {
        // The design item id is sent as a body parameter; the response is a list holding at most
        // one image and one video result.
        RequestParams params=NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/result/viewresult");
        params.addBodyParameter("itemid",mOrderDetailId);
        MyHttpManagerMiddle.postHttpCode(params, "获取我的设计结果接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<List<DesignResultBean>>() {
                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                    }

                    @Override
                    public void onSuccess(String code, String msg, List<DesignResultBean> listbean) {
                        dismissWaitDialog();
                        // The response code is compared with the app's success code string; any
                        // other code only shows the server message and leaves the views untouched.
                        if (getResources().getString(R.string.success_code).equals(code)){
                            if (listbean!=null && listbean.size()>0){ //类型1为图片，2为视频
                                // When several items share a type, the later one in the list
                                // overwrites the earlier, so the last image and the last video
                                // win; items of any other type are ignored.
                                for (int i = 0; i <listbean.size() ; i++) {
                                    if (1 == listbean.get(i).getType()){
                                        mDesignResultBean=listbean.get(i);
                                    }else if (2 == listbean.get(i).getType()){
                                        mDesignVideoResultBean=listbean.get(i);
                                    }
                                }
                            }

                            // The full image URL, not the thumbnail, is shown in the head view.
                            if (mDesignResultBean!=null){
                                GlideApp.with(LookResultActivity.this).load(mDesignResultBean.getUrl())
                                        .into(head);
                            }
                            // The video frame is shown only when a video result came back; Glide
                            // is given the video URL itself to draw the thumbnail.
                            if (mDesignVideoResultBean!=null){
                                video_fl.setVisibility(View.VISIBLE);
                                //视频略缩图
                                GlideApp.with(LookResultActivity.this).load(mDesignVideoResultBean.getUrl())
                                        .into(video_thumb);
                            }else {
                                video_fl.setVisibility(View.GONE);
                            }
                        }else{
                            MyToast.makeMyText(LookResultActivity.this,msg);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        // The TypeToken tells the HTTP helper how to parse the generic
                        // ResponseMessage body into the callback's list type.
                        return new TypeToken<ResponseMessage<List<DesignResultBean>>>(){}.getType();
                    }
                });
    }


    
    private int imgOrVideo(String url) {
        return 0;
    }
    private void showLoginDialog() {
        if (mLoginDialog == null) {
            mLoginDialog = new UILib_LoginDialog_v1();
        }
        try {
            // A dialog that is still added is removed first and then shown again; showing it after
            // the activity's state has been saved throws, and that exception is caught and only
            // logged.
            if (!mLoginDialog.isAdded()) {
                mLoginDialog.show(getSupportFragmentManager(), "LoginDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mLoginDialog).commit();
                mLoginDialog.show(getSupportFragmentManager(), "LoginDialog");
            }
        }catch (Exception e){
            Log.e("","在onSavedInstanceState调用后调用show导致错误");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Confirming receipt is always sent on this tap, while the image is saved to the album
            // only when an image result has been loaded.
            case R.id.save_tv:
                //1.确定收货
                fetchGood();
                //2.保存图片到本地相册
                if (mDesignResultBean!=null) downLoadPhoto(mDesignResultBean.getUrl());
                break;
            case R.id.show_tv:
                //分享图片到show
                shareDialog();
                showPicToshow();
                break;
            case R.id.done_tv:
                // The network check comes before disabling the button, so an offline tap leaves it
                // clickable.
                if (!checkNetwork()){
                    MyToast.makeMyText(LookResultActivity.this,
                            getString(R.string.netstate_warn));
                    return;
                }
                //1.提交评论，确定订单完成
                done_tv.setClickable(false);
                showWaitProgressDialog(false);
                sumbCommentData();
                break;
            // Stars map to indexes 0 to 4 in starsImageView, which showScoreLevel uses to compute
            // the score.
            case R.id.star1:
                showScoreLevel(0);
                break;
            case R.id.star2:
                showScoreLevel(1);
                break;
            case R.id.star3:
                showScoreLevel(2);
                break;
            case R.id.star4:
                showScoreLevel(3);
                break;
            case R.id.star5:
                showScoreLevel(4);
                break;
            case R.id.head:
                //查看大图图片 跳到图片全屏展示页面
                jumpToImgZoomActivity();
                break;
            case R.id.copyright_tv:
                MobclickAgent.onEvent(this,"copyright_buy");
                buyCopyRight();
                break;
            case R.id.download_bt:
                // Both the server record and the download need the video result, so neither runs
                // while it is null.
                if (mDesignVideoResultBean == null){
                    MyToast.makeMyText(LookResultActivity.this,"未获取到视频数据，暂不能下载");
                }else {
                    // The video is registered on the server and downloaded in the same tap; the
                    // two calls are independent and neither waits for the other.
                    showVideoToshow();
                    downLoadVideo();
                }

                break;
            case R.id.publish_tv:
                // When a video result exists it is published instead of the image, even if an
                // image result exists too; with neither result the tap does nothing.
                if (mDesignVideoResultBean!=null){//发布视频
                    if (!TextUtils.isEmpty(circle_title.getText().toString())){
                        showWaitProgressDialog(true);
                        List<String> videoKey=new ArrayList<>();
                        videoKey.add(mDesignVideoResultBean.getUrl());
                        // The list holds just the one video URL, and uploadVideoInfoToOwnServer
                        // reads only its first entry.
                        uploadVideoInfoToOwnServer(videoKey);
                    }else {
                        MyToast.makeMyText(LookResultActivity.this,"帖子标题不能为空哦，请填写标题！");
                    }
                }else if (mDesignResultBean!=null){ //发布图片消息
                    if (!TextUtils.isEmpty(circle_title.getText().toString())){
                        showWaitProgressDialog(true);
                        List<String> picKey=new ArrayList<>();
                        picKey.add(mDesignResultBean.getUrl());
                        uploadPicsInfoToOwnServer(picKey);
                    }else {
                        MyToast.makeMyText(LookResultActivity.this,"帖子标题不能为空哦，请填写标题！");
                    }
                }
                break;
            case R.id.video_fl:
                if (mDesignVideoResultBean!=null){
                    // Both orientations are set to portrait before the player starts, so
                    // full-screen playback does not rotate the screen.
                    Jzvd.FULLSCREEN_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    Jzvd.NORMAL_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    JzvdStd.startFullscreen(LookResultActivity.this, JzvdStd.class, mDesignVideoResultBean.getUrl(), " ");
                }

                break;
        }
    }
    private void showPicToshow() {
        if (mDesignResultBean == null){
            MyToast.makeMyText(LookResultActivity.this,"未获取到设计结果数据，暂不能分享");
        }else {
            // The share record goes out as query parameters and its response is only checked
            // against the success code; nothing on screen changes.
            RequestParams showParams=NetParamtProvider.getRequestParams("https://uc.shop.example/api/sfacecp/show/doshow");
            showParams.addQueryStringParameter("itemid",mOrderDetailId);//订单号
            showParams.addQueryStringParameter("goodsid",mGoodid);
            showParams.addQueryStringParameter("goodsname",mGoodName);
            // The thumbnail URL, not the full image URL, is sent as the result image.
            showParams.addQueryStringParameter("imgresult",mDesignResultBean.getThumburl());
            MyHttpManagerMiddle.postHttpCode(showParams, "分享图片到show模块接口：",
                    new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
                        @Override
                        public void onWaiting() {

                        }

                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {

                        }

                        @Override
                        public void onError(Throwable ex) {

                        }

                        @Override
                        public void onSuccess(String code, String msg, Integer listbean) {
                            if (getResources().getString(R.string.success_code).equals(code)){

                            }
                        }

                        @Override
                        public void onCancelled(String ex) {

                        }

                        @Override
                        public Type getType() {
                            return new TypeToken<ResponseMessage<Integer>>(){}.getType();
                        }
                    });
        }

    }

    private void showVideoToshow() {
        // Only reached from the download button once mDesignVideoResultBean is known to be
        // non-null; the response is checked but not shown.
        RequestParams showParams=NetParamtProvider.getRequestParams("https://uc.shop.example/api/sfacecp/minivideo/create");
        showParams.addQueryStringParameter("itemid",mOrderDetailId);//订单号
        showParams.addQueryStringParameter("goodsid",mGoodid);
        showParams.addQueryStringParameter("goodsname",mGoodName);
        showParams.addQueryStringParameter("menucode","301001");
        showParams.addQueryStringParameter("videourl",mDesignVideoResultBean.getUrl());
        MyHttpManagerMiddle.postHttpCode(showParams, "分享视频到抖画模块接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<Integer>() {
                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public void onSuccess(String code, String msg, Integer listbean) {
                        if (getResources().getString(R.string.success_code).equals(code)){

                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<Integer>>(){}.getType();
                    }
                });
    }

    private void jumpToImgZoomActivity() {
        // Nothing happens when the image result has not loaded yet.
        if (mDesignResultBean!=null){
            ViewImageData mViewImageData=new ViewImageData();
            List<ImageBean> imageBeanList=new ArrayList<>();
            ImageBean imageBean=new ImageBean();
            imageBean.setUrl(mDesignResultBean.getUrl());

            imageBeanList.add(imageBean);
            mViewImageData.setImageBeans(imageBeanList);
            Intent intent=new Intent(this, LocalImgGalleryActivity.class);
            // The gallery gets one image, so position 0 is the only valid start index.
            intent.putExtra("IMG_GALLERY_POSITION",0);
            intent.putExtra("IMG_GALLERY_URL",mViewImageData);
            startActivity(intent);
        }

    }

    /**
     * 根据点击的星星更新评分和星星状态
     * @param i 被点击星星的位置
     */
    private void showScoreLevel(int i) {
        // A star tagged "1" is lit. Tapping a lit star turns it and every star to its left off, so
        // the lit stars are always a run that ends at the fifth star. Example: all five lit, tap
        // index 1: score = 5 - 1 - 1 = 3, stars 0 and 1 go normal, stars 2 to 4 stay lit.
        if ("1".equals(starsImageView.get(i).getTag())){
            score=starsImageView.size()-i-1;
            for (int j = 0; j < i+1; j++) {
                starsImageView.get(j).setTag("0");
                starsImageView.get(j).setImageResource(R.mipmap.star_normal);
            }
        }else {
            // Tapping an unlit star lights it and every star to its right. Example: stars 2 to 4
            // lit, tap index 0: score = 5 - 0 = 5, stars 4 down to 0 are lit again.
            score=starsImageView.size()-i;
            for (int j = starsImageView.size()-1; j >=i; j--) {
                starsImageView.get(j).setTag("1");
                starsImageView.get(j).setImageResource(R.mipmap.star_pressed);
            }
        }

        // score can reach 0 (tap the lit fifth star) or 5, so the label index runs from 0 to 5.
        manyidu_tv.setText(scoresStr[score]);
    }
    /**
     * Target path of the current video download, set by downLoadVideo and read by
     * MyDownloadViewHolder.onSuccess for its toast.
     */
    private String localurl;
    /**
     * 分享图片到其他平台
     */
    private ArrayList<String> mUri=new ArrayList<>();
    private void shareDialog() {
        if (mDesignResultBean!=null){
            // Cache file name is the MD5 of the image URL plus ".jpg", so the same URL always maps
            // to the same file and a later call finds it already downloaded.
            String label = MD5.md5(mDesignResultBean.getUrl()) + ".jpg";
            String saveUrl = ConstantsMiddle.PICTURE_CACHE_PATH;
            final String filename = saveUrl + "/" + label;
            // The dialog and its listeners are built once; the listeners keep the filename from
            // that first call.
            if(mShareDialog == null) {
                mShareDialog = new ShareDialog();
                mShareDialog.setOnItemClickListener(new ShareDialog.OnItemClickListener() {
                    @Override
                    public void onWXClick() {
                        SystemShareUtils.shareWXImg(
                                LookResultActivity.this, filename, -1, null, 1);
                    }
                    @Override
                    public void onWXCircleClick() {
                        SystemShareUtils.shareWXImg(
                                LookResultActivity.this,filename, -1, null, 2);
                    }
                    @Override
                    public void onQQClick() {
                        SystemShareUtils.sharePicToQQ(LookResultActivity.this,filename,0);
                    }
                    @Override
                    public void onQzoneClick() {
                        SystemShareUtils.sharePicToQQ(LookResultActivity.this,filename,1);
                    }
                    @Override
                    public void onDouyinClick() {
                        // The path list is reused, so it is cleared to hold only the current image
                        // URL before being placed in the share request.
                        mUri.clear();
                        mUri.add(mDesignResultBean.getUrl());
                        Share.Request request = new Share.Request();
                        DYImageObject imageObject = new DYImageObject();
                        imageObject.mImagePaths = mUri;
                        DYMediaContent mediaContent = new DYMediaContent();
                        mediaContent.mMediaObject = imageObject;
                        request.mMediaContent = mediaContent;
                        request.mState = "ww";
                        TTOpenApiFactory.create(LookResultActivity.this).share(request);
                    }
                });
            }
            File file = new File(filename);
            // The share targets read a local file, so a missing copy is fetched first; if the
            // storage check fails, a warning dialog appears and the share sheet is not shown.
            if (!file.exists()){//文件本地不存在
                if (checkPermission()){//权限允许才去下载
                    //下载到本地获取  文件
                    Glide.with(this).asBitmap().load(mDesignResultBean.getUrl()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The share sheet is opened only after the bitmap has been written to
                            // the same path the listeners use, so they find the file.
                            BitmapUtils.saveBitmapToFile(resource,ConstantsMiddle.PICTURE_CACHE_PATH,MD5.md5(mDesignResultBean.getUrl()) + ".jpg", 100);
                            try {
                                if(!mShareDialog.isAdded()){
                                    mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
                                } else {
                                    getSupportFragmentManager().beginTransaction().remove(mShareDialog).commit();
                                    mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
                                }
                            }catch (Exception e){
                                Log.e("","在onSavedInstanceState调用后调用show导致错误");
                            }
                        }
                    });
                }
            }else {
                try {
                    if(!mShareDialog.isAdded()){
                        mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
                    } else {
                        getSupportFragmentManager().beginTransaction().remove(mShareDialog).commit();
                        mShareDialog.show(getSupportFragmentManager(), "ShareDialog");
                    }
                }catch (Exception e){
                    Log.e("","在onSavedInstanceState调用后调用show导致错误");
                }

            }
        }

    }

    private boolean checkPermission() {
        boolean hasSDCardPermission=false;
        try {
            // Storage access is tested by actually writing a small 10 by 10 bitmap as "test.jpg"
            // into the picture cache folder; a null result from saveBitmapToFile or any exception
            // counts as no permission and shows the warning dialog.
            Bitmap bitmap= Bitmap.createBitmap(10,10, Bitmap.Config.RGB_565);
            if (BitmapUtils.saveBitmapToFile(bitmap, ConstantsMiddle.PICTURE_CACHE_PATH, "test.jpg", 20)==null){ //有问题 提示用户设置
                sharePermisionWarnDialog();
            }else {
                hasSDCardPermission=true;
            }
        }catch (Exception e){
            sharePermisionWarnDialog();
        }
        return hasSDCardPermission;
    }

    private void sharePermisionWarnDialog() {
        // Built once; confirming opens the app's own settings page so the user can grant file
        // access, and cancelling only closes it.
        if (mPermisionWarnDialog == null) {
            mPermisionWarnDialog = new PermisionWarnDialog();
            mPermisionWarnDialog.setWarn_content("图片无法读取，请去设置页面开启应用的文件读写权限");
            mPermisionWarnDialog.setOnClickBtListner(new PermisionWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    //打开应用的设置页面
                    CheckPermisionUtil.openMyAppSettingPage(getApplicationContext());
                }

                @Override
                public void OnCancle() {
                }
            });
        }
        try {
            if (!mPermisionWarnDialog.isAdded()) {
                mPermisionWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            } else {
                getSupportFragmentManager().beginTransaction().remove(mPermisionWarnDialog).commit();
                mPermisionWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            }
        }catch (Exception e){
            Log.e("","在onSavedInstanceState调用后调用show导致错误");
        }
    }

    //下载图片到本地
    private void downLoadPhoto(String url) {
        if (TextUtils.isEmpty(url) && mDesignResultBean!=null){
            return;
        }
        // The cached copy is looked up at the cache path joined directly with the URL's MD5 and
        // ".jpg".
        final String localUrl=ConstantsMiddle.PICTURE_CACHE_PATH+MD5.md5(url)+".jpg";
        File file=new File(localUrl);
        if (file.exists()){//本地存在路径
            // The toast is shown before the copy is written, so it appears even if writing to DCIM
            // then fails.
            MyToast.makeMyText(LookResultActivity.this,getString(R.string.saveimg_warn)+"手机相册");
            // The cached file is decoded and saved again under the same name in the public DCIM
            // folder at full quality.
            BitmapUtils.saveBitmapToFile(BitmapUtils.getBitmap(file.getAbsolutePath()),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(),file.getName(), 100);
            //发广播，即时扫描显示在系统相册库中
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The media scanner broadcast makes the new DCIM file show up in the system gallery
            // right away.
            Uri uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/"+file.getName()));
            intent.setData(uri);
            sendBroadcast(intent);

        }else {
            if (checkPermission()){//权限允许才去下载
                //下载到本地获取  文件
                Glide.with(this).asBitmap().load(mDesignResultBean.getUrl()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                     BitmapUtils.saveBitmapToFile(resource,Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(),MD5.md5(mDesignResultBean.getUrl()) + ".jpg", 100);
                        //发广播，即时扫描显示在系统相册库中
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        String filepath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/"+(MD5.md5(mDesignResultBean.getUrl()) + ".jpg");
                        Uri uri = Uri.fromFile(new File(filepath));
                        intent.setData(uri);
                        sendBroadcast(intent);
                        MyToast.makeMyText(LookResultActivity.this,getString(R.string.saveimg_warn)+"手机相册");
                    }
                });
            }
        }
    }

    private void downLoadVideo() {
        if (mDesignVideoResultBean == null){
            return;
        }
        // The wait dialog is shown up front; each path below closes it: an existing file, a failed
        // permission check, or the download callbacks.
        showWaitProgressDialog(true);
        // Videos go to a subfolder of DCIM, named by the MD5 of the video URL plus ".mp4", so
        // downloading the same video twice finds the existing file and only reports its path.
        localurl=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/抖画/"+ MD5.md5(mDesignVideoResultBean.getUrl())+".mp4";
        File file=new File(localurl);
        if(file.exists()){
            dismissWaitDialog();
            MyToast.makeMyText(LookResultActivity.this,getString(R.string.savevideo_warn)+localurl);
        }else {
            // Downloading starts only after the storage write test succeeds; its outcome arrives
            // in MyDownloadViewHolder.
            if (checkPermission()){
                downLoadFile(mDesignVideoResultBean.getUrl(),localurl);
            }else {
                dismissWaitDialog();
            }
        }

    }

    // 确认收货接口
    private void fetchGood() {
        // Confirms receipt for this item; the result is only compared with the success code, and
        // no UI reacts to it.
        RequestParams fetchparams=NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/order/receive");
        fetchparams.addBodyParameter("itemid",mOrderDetailId);
        MyHttpManagerMiddle.postHttpCode(fetchparams, "用户确认已收货接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<MyOrderBean>() {
                    @Override
                    public void onSuccess(String code, String msg, MyOrderBean listbean) {
                        if (getResources().getString(R.string.success_code).equals(code)){

                        }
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

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<MyOrderBean>>(){}.getType();
                    }
                });
    }

    /**
     * 提交商品点评情况
     */
    private void sumbCommentData() {
        RequestParams params=NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/goods/review");
        params.addBodyParameter("itemid",mOrderDetailId);
        // Score 0 to 5 is scaled by 20 into 0 to 100; for example score 3 is sent as "60".
        params.addBodyParameter("csr",(""+20*score));
        params.addBodyParameter("text",comment.getText().toString());
        // Builds a comma-separated list of result URLs: image thumbnail first, then the video URL.
        // Example: thumbnail "a.jpg" and video "b.mp4" give "a.jpg,b.mp4"; with no image it is
        // just "b.mp4"; with neither result it is "".
        String urls=mDesignResultBean!=null?mDesignResultBean.getThumburl():"";
        if (mDesignVideoResultBean!=null) urls=(TextUtils.isEmpty(urls)?"":urls+",")+mDesignVideoResultBean.getUrl();
        // Unlike the other fields, the URLs are sent as a query parameter.
        params.addQueryStringParameter("imgurls",urls);

        MyHttpManagerMiddle.postHttpCode(params, "提交用户评价接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<MyOrderBean>() {
                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                        done_tv.setClickable(true);
                        MyToast.makeMyText(LookResultActivity.this,getString(R.string.failture_server));
                    }

                    @Override
                    public void onSuccess(String code, String msg, MyOrderBean listbean) {
                        dismissWaitDialog();
                        // On success an event with opertype 1000 is posted on the default EventBus
                        // before the activity finishes, so subscribers elsewhere can react to the
                        // completed review.
                        if (getResources().getString(R.string.success_code).equals(code)){
                            MyToast.makeMyText(LookResultActivity.this,"感谢您的评价，评价成功");
                            BaseEvent baseEvent=new BaseEvent();
                            baseEvent.setOpertype(1000);
                            EventBus.getDefault().post(baseEvent);
                            finish();
                        }else {
                            done_tv.setClickable(true);
                            MyToast.makeMyText(LookResultActivity.this,msg);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<MyOrderBean>>(){}.getType();
                    }
                });
    }

    private void getCopyrightData() {
        RequestParams copyparams=NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/goods/goodslist");
        copyparams.addQueryStringParameter("typecode","101710");
        MyHttpManagerMiddle.postHttpCode(copyparams, "获取商品列表接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<List<PackageBean>>() {

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public void onSuccess(String code, String msg, List<PackageBean> listbean) {
                        if (getResources().getString(R.string.success_code).equals(code)){
                            if (listbean!=null&&listbean.size()>0){
                                mPackageBean=listbean.get(0);
                                // saleprice is an integer string in hundredths; for example "1990"
                                // becomes 19.90f and is shown as "¥19.90".
                                price_tv.setText("¥"+String.format("%.2f",
                                        Integer.parseInt(listbean.get(0).getSaleprice())/100f));
                            }

                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<List<PackageBean>>>(){}.getType();
                    }
                });
    }

    private void buyCopyRight() {
        String emailstr=email.getText().toString();
        if (TextUtils.isEmpty(emailstr)){
            MyToast.makeMyText(LookResultActivity.this,"邮箱不能为空哦！");
            return;
        }
        if (!CheckoutUtil.checkIsEmail(emailstr)){
            MyToast.makeMyText(LookResultActivity.this,"请填写正确格式的邮箱哦！");
            return;
        }
        if (mPackageBean==null){
            MyToast.makeMyText(LookResultActivity.this,"版权数据未获取到，请重新进入该页面");
            return;
        }
        RequestParams copyparams=NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/order/buycopyright");
        copyparams.addQueryStringParameter("email",emailstr);
        copyparams.addQueryStringParameter("itemid",mOrderDetailId);
        copyparams.addQueryStringParameter("goodsid",mPackageBean.getGoodsid());
        copyparams.addQueryStringParameter("unitcoincode","VRMB");
        // The real price sent is the package sale price string exactly as the server returned it.
        copyparams.addQueryStringParameter("realprice",mPackageBean.getSaleprice());

        MyHttpManagerMiddle.postHttpCode(copyparams, "提交版权订单接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<PayBean>() {

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public void onSuccess(String code, String msg, PayBean listbean) {
                        // A success with a null body shows nothing. A session-timeout code shows
                        // the message and asks the user to log in again, and any other code only
                        // shows the message.
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            if (listbean!=null){
                                mPayBean=listbean;
                                showPayDialog();
                            }
                        } else if (getResources().getString(R.string.session_outtime).equals(code)) {
                            //token过时 重新登录
                            MyToast.makeMyText(LookResultActivity.this,msg);
                            showLoginDialog();
                        }else {
                            MyToast.makeMyText(LookResultActivity.this,msg);
                        }

                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<PayBean>>(){}.getType();
                    }
                });
    }

    private void showPayDialog() {
        // Built once with a click listener that dismisses it and starts the chosen payment; each
        // path is also recorded as a MobclickAgent event.
        if (payDialog == null) {
            payDialog = PayDialog.newInstance();
            payDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_alipay:
                            if (payDialog!=null) payDialog.dismiss();
                            MobclickAgent.onEvent(LookResultActivity.this,"copyright_ali_pay");
                            getPayZFBParams("Ali");
                            break;
                        case R.id.tv_wxpay:
                            if (payDialog!=null) payDialog.dismiss();
                            MobclickAgent.onEvent(LookResultActivity.this,"copyright_wx_pay");
                            getPayParams("Wechat");
                            break;
                        default:
                            break;
                    }
                }

            });
        }
        // Same remove-then-show handling as the other dialogs, but with no exception guard here.
        if (!payDialog.isAdded()){
            payDialog.show(getSupportFragmentManager(),"payDialog");
        } else {
            getSupportFragmentManager().beginTransaction().remove(payDialog).commit();
            payDialog.show(getSupportFragmentManager(),"payDialog");
        }
    }

    /**
     * 获取支付宝支付参数
     * @param paytype
     */
    private void getPayZFBParams(String paytype) {
        RequestParams params=NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/order/prepay");
        // mPayBean is set by buyCopyRight before the pay dialog can appear, and its order number
        // identifies what is being prepaid.
        params.addQueryStringParameter("ordernum", mPayBean.getOrdernum());
        params.addQueryStringParameter("bindtype", paytype);
        MyHttpManagerMiddle.postHttpCode(params, "获取支付参数接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<String>() {
                    @Override
                    public void onSuccess(String code, String msg, String listbean) {
                        dismissWaitDialog();
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            // For Alipay the response body is a plain sign string, which alipay()
                            // passes to the SDK.
                            mAliPaySign=listbean;
                            alipay();
                        } else if (getResources().getString(R.string.session_outtime).equals(code)) {
                            //token过时 重新登录
                            showLoginDialog();
                        }else {
                            MyToast.makeMyText(LookResultActivity.this,msg);
                        }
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

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<String>>() {
                        }.getType();
                    }
                });
    }

    /**
     * 获取微信支付参数
     * @param paytype
     */
    private void getPayParams(String paytype) {
        // Unlike the Alipay path, this one checks for a missing order before building the request.
        if (mPayBean==null){
            MyToast.makeMyText(this,"支付参数获取错误");
            return;
        }
        RequestParams params=NetParamtProvider.getRequestParams("https://uc.shop.example/api/smarket/order/prepay");
        params.addQueryStringParameter("ordernum", mPayBean.getOrdernum());
        params.addQueryStringParameter("bindtype", paytype);
        MyHttpManagerMiddle.postHttpCode(params, "获取支付参数接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<PayBean>() {
                    @Override
                    public void onSuccess(String code, String msg, PayBean listbean) {
                        dismissWaitDialog();
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            // The prepay response replaces the order bean, so later reads of
                            // mPayBean see the WeChat payment parameters.
                            mPayBean=listbean;
                            PayUtil.weixinPay(LookResultActivity.this, mPayBean);
                        } else if (getResources().getString(R.string.session_outtime).equals(code)) {
                            //token过时 重新登录
                            showLoginDialog();
                        }else {
                            MyToast.makeMyText(LookResultActivity.this,msg);
                        }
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

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<PayBean>>() {
                        }.getType();
                    }
                });
    }

    private void alipay() {
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread; the raw
        // result string is posted back as message 0.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(LookResultActivity.this);
                String result = alipay.pay(mAliPaySign, true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                mApliHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during construction with no looper given, so it is bound to the thread that built
     * the activity and handleMessage can show toasts there.
     */
    private Handler mApliHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // PayResult parses the raw string returned by PayTask; only the codes listed
                    // here get a toast, and 6001 and any other code show nothing.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    if (resultStatus.equals("9000")) {
                        Toast.makeText(LookResultActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (resultStatus.equals("4000")) {
                        Toast.makeText(LookResultActivity.this, "请安装支付宝", Toast.LENGTH_SHORT).show();
                    } else if (resultStatus.equals("4001")) {
                        Toast.makeText(LookResultActivity.this, "订单参数错误", Toast.LENGTH_SHORT).show();
                    } else if (resultStatus.equals("6001")) {
                        //用户取消支付，不提示
                    } else if (resultStatus.equals("6002")) {
                        Toast.makeText(LookResultActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private void downLoadFile(String url,String savedlocalpath){
        // The holder is an inner class, so its callbacks can close this activity's wait dialog and
        // show toasts.
        final MyDownloadViewHolder holder = new MyDownloadViewHolder();
        DownloadManager.getInstance().startDownload(
                url, savedlocalpath, true,
                false, holder);
    }
    public class MyDownloadViewHolder extends DownloadViewHolder {

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current) {
            Log.i("onLoading","文件总大小:"+total+";当前下载进度:"+current);
        }

        @Override
        public void onSuccess(File result) {
            dismissWaitDialog();
            // 发广播，即时扫描显示在系统相册库中
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The finished file is passed to the media scanner so the video shows up in the system
            // gallery.
            Uri uri = Uri.fromFile(result);
            intent.setData(uri);
            sendBroadcast(intent);

            // The toast shows the path stored in localurl by downLoadVideo, not the path of the
            // result file.
            MyToast.makeMyText(LookResultActivity.this,getString(R.string.savevideo_warn)+LookResultActivity.this.localurl);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed download only shows a toast and closes the wait dialog; the next tap starts
            // a new download.
            MyToast.makeMyText(LookResultActivity.this,"视频下载失败，请稍后重试");
            dismissWaitDialog();

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }
    }

    private boolean mVideoPaused;

    @Override
    protected void onPause() {
        super.onPause();
        // The flag lets onResume tell a return after a pause apart from the first resume.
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

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() reports it handled the press, the activity stays open; otherwise
        // the normal back handling runs.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 发布图片到论坛
     *
     * @param filekeys
     */
    private void uploadPicsInfoToOwnServer(List<String> filekeys) {
        // Each URL is wrapped in its own ImageSourcesBean, and the list is sent as JSON in
        // "imgsources".
        List<ImageSourcesBean> beanList=new ArrayList<>();
        for (String key:filekeys){
            ImageSourcesBean bean=new ImageSourcesBean();
            bean.setUrl(key);
            beanList.add(bean);
        }
        // A single fixed custom tag is attached to every post made from this screen.
        List<TagBean> tagBeans=new ArrayList<>();
        TagBean bean=new TagBean();
        bean.setDiytag("抖画种草");
        tagBeans.add(bean);
        RequestParams params= NetParamtProvider.getRequestParams("https://uc.shop.example/api/scontent/writer/createimage");
        // mMenuid is declared further down but is set when the activity is constructed, so it
        // already holds its value here.
        params.addBodyParameter("menuid",mMenuid);
        params.addBodyParameter("imgsources", JsonUtil.serialize(beanList));
        params.addBodyParameter("title",circle_title.getText().toString());
        params.addBodyParameter("tags", JsonUtil.serialize(tagBeans));
        params.addBodyParameter("goodsid",mGoodid);

        // Position info is added only when LoginHelperUtil has one; otherwise the field is left
        // out of the request.
        Posinfo posinfo= LoginHelperUtil.getPosinfo();
        if(posinfo!=null) {
            params.addBodyParameter("posinfos", JsonUtil.serialize(posinfo));
        }
        MyHttpManagerMiddle.postHttpCode(params, "上传图片信息接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<String>() {

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                        MyToast.makeMyText(LookResultActivity.this,getResources().getString(R.string.failture_server));
                    }

                    @Override
                    public void onSuccess(String code, String msg, String listbean) {
                        dismissWaitDialog();
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            MyToast.makeMyText(LookResultActivity.this,"抖画圈帖子发布成功");
                        } else {
                            MyToast.makeMyText(LookResultActivity.this,  msg);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<String>>(){}.getType();
                    }
                });

    }

    /**
     * 发布视频到抖画
     *  @param filekeys
     */
    private String mMenuid="220001";
    private void uploadVideoInfoToOwnServer(List<String> filekeys) {
        VideoBean videoBean=new VideoBean();
        // Only the first entry of the list is used; with a null or empty list the VideoBean is
        // sent without a URL.
        if (filekeys!=null&&filekeys.size()>0){
            videoBean.setUrl(filekeys.get(0));
        }
        List<TagBean> tagBeans=new ArrayList<>();
        TagBean bean=new TagBean();
        bean.setDiytag("抖画种草");
        tagBeans.add(bean);
        RequestParams params=null;
        params =NetParamtProvider.getRequestParams("https://uc.shop.example/api/scontent/writer/createvideo");
        params.addBodyParameter("menuid",mMenuid);
        // Unlike the image post, a single serialized VideoBean is sent rather than a list.
        params.addBodyParameter("videosources", JsonUtil.serialize(videoBean));
        params.addBodyParameter("title",circle_title.getText().toString());
        params.addBodyParameter("tags", JsonUtil.serialize(tagBeans));
        params.addBodyParameter("goodsid",mGoodid);

        Posinfo posinfo= LoginHelperUtil.getPosinfo();
        if(posinfo!=null) {
            params.addBodyParameter("posinfos", JsonUtil.serialize(posinfo));
        }
        MyHttpManagerMiddle.postHttpCode(params, "上传视频信息接口：",
                new MyHttpManagerMiddle.ResultProgressCallback<String>() {

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        dismissWaitDialog();
                        MyToast.makeMyText(LookResultActivity.this,getResources().getString(R.string.failture_server));
                    }

                    @Override
                    public void onSuccess(String code, String msg, String listbean) {
                        dismissWaitDialog();
                        if (getResources().getString(R.string.success_code).equals(code)) {
                            MyToast.makeMyText(LookResultActivity.this,"抖画圈帖子发布成功");
                        } else {
                            MyToast.makeMyText(LookResultActivity.this,  msg);
                        }
                    }

                    @Override
                    public void onCancelled(String ex) {

                    }

                    @Override
                    public Type getType() {
                        return new TypeToken<ResponseMessage<String>>(){}.getType();
                    }
                });

    }
}
