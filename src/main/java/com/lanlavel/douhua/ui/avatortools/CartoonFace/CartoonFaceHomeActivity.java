/*
 * Lets the user pick one photo, cropped square, and hands its path to GenerateCarFaceActivity to
 * be turned into a cartoon face. A tap on the start image checks a saved timestamp: if it falls on
 * today, the user is asked to trade coins for another try, otherwise storage permission is checked
 * and the picker opens. The coin path posts a payment request and opens the same permission check
 * and picker on success. A permission request that has to wait finishes in
 * onRequestPermissionsResult, which opens the picker itself.
 */
package com.lanlavel.douhua.ui.avatortools.CartoonFace;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.invite.SignNewActivity;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.Dialog.TwoBtWarnDialog;
import com.ixrorel.middleware.view.MyToast;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotation supplies the layout, and ViewInject binds done_im from it, so done_im is
 * set before setListeners runs.
 */
@ContentView(R.layout.activity_cartoonface_home)
public class CartoonFaceHomeActivity extends TempTitleBarActivity implements View.OnClickListener {
    /**
     * The same request code is passed by both permission requests and matched in
     * onRequestPermissionsResult.
     */
    public  static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    @ViewInject(R.id.done_im)
    private ImageView done_im;
    /**
     * Coin price of one extra try; with 60, the dialog text names 60 coins and spendCoin sends the
     * amount "60".
     */
    private int coinNum=60;
    /**
     * Created on first use and reused, so its listener is set only once.
     */
    private TwoBtWarnDialog mWarnDialog;
    private TwoBtWarnDialog mCoinWarnDialog;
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
        // The only click handled; onClick switches on this view's id.
        done_im.setOnClickListener(this);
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

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title string is set after the base class has prepared the title bar.
        getTitlebar().setTitle("变漫画脸");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.done_im:
                //如果不为空并且时间在同一天，弹出使用金币兑换次数的dialog
                String cartoon_face_time = SharedPreferencesUtil.getInstance(CartoonFaceHomeActivity.this).getString("cartoon_face_time");
                // The saved value must be a decimal millisecond timestamp for Long.parseLong; an
                // empty or missing one goes straight to the picker.
                if(!TextUtils.isEmpty(cartoon_face_time)&& TimeUtil.isSameData(System.currentTimeMillis(),Long.parseLong(cartoon_face_time))){
                    showCoinExchangeDialog();
                }else{
                    // When this returns false, the picker waits until the permission result comes
                    // back.
                    if(checkPermissionREAD_EXTERNAL_STORAGE(this)){
                        imgChoose(1,1,true);
                    }
                }
                break;
        }
    }

    /**
     * num is the maximum number of images and code is the request code returned to onActivityResult.
     */
    private void imgChoose(int num, int code,boolean needCrop) {
        // Starts empty, so no images are preselected in the picker.
        ArrayList<String> mSelectPath = new ArrayList<String>();
        MyImageConfig imageConfig = new MyImageConfig();
        imageConfig.setPathList(mSelectPath);
        imageConfig.setShowCamera(true);
        // The cache directory is created first so the path handed to the config exists.
        File parent = new File(ConstantsMiddle.PICTURE_CACHE_PATH);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        imageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        // Multi-select is on, but setMaxSize(num) caps it; the callers pass 1.
        imageConfig.setMutiSelect(true);
        imageConfig.setMaxSize(num);
        imageConfig.setCrop(needCrop);
        // With crop on, the result is a 1:1 image of 300 by 300 pixels.
        if(needCrop){
            imageConfig.setAspectX(1);
            imageConfig.setAspectY(1);
            imageConfig.setOutputX(300);
            imageConfig.setOutputY(300);
        }
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("config", imageConfig);
        startActivityForResult(intent, code);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any OK result carrying "select_result" starts generation;
        // data is used as non-null whenever the result is OK.
        if(resultCode==RESULT_OK){
            ArrayList<String> image = data.getStringArrayListExtra(
                    "select_result");
            if(image!=null&&image.size()>0){
                Intent generateCarFaceForCamraIntent=new Intent(CartoonFaceHomeActivity.this,GenerateCarFaceActivity.class);
                // Only the first path is used, passed under the "head" extra.
                generateCarFaceForCamraIntent.putExtra("head",image.get(0));
                startActivity(generateCarFaceForCamraIntent);
            }else{
                MyToast.makeMyText(this,"没有获取到图片");
            }
        }
    }
    /**
     * The context is cast to Activity, so callers must pass an Activity. Below API 23 it returns
     * true at once.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        boolean result=true;
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            // Both read and write must be granted; either one missing counts as not granted.
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)||ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The rationale dialog re-requests the permission passed in, here read
                    // storage, together with write storage.
                    showDialog("文件读取",context,Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    // Both permissions are requested together, so grantResults[0] in the result
                    // handler is the read permission.
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                // False means a request or rationale dialog is now showing, and the caller must
                // not open the picker yet.
                result= false;
            } else {
                result= true;
            }

        } else {
            result= true;
        }
        return result;
    }

    /**
     * msg is the permission's display name; the fixed text after it tells the user the permission
     * must be enabled.
     */
    public void showDialog(String msg, final Context context, final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        // Cancelable with no negative button, so closing the dialog requests nothing and the
        // picker stays closed.
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("权限提醒");
        alertBuilder.setMessage(msg + "权限是必须要开启的，请在手机系统设置里打开该权限");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The permission passed in goes first in the array, so the result handler reads
                // its outcome from grantResults[0].
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Write is checked directly, not through grantResults; if read is granted but
                    // write is not, nothing happens and no toast is shown.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        imgChoose(1,1,true);
                    }
                } else {
                    MyToast.makeMyText(this,"文件读取权限被禁止,请在系统设置里手动开启");
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showCoinExchangeDialog() {
        // Built once; later calls reuse the same fragment and listener.
        if(mWarnDialog==null){
            mWarnDialog=new TwoBtWarnDialog();
            mWarnDialog.setWarn_content("今天的次数已经用完，您可以使用金币兑换使用次数\n"+coinNum+"枚金币兑换一次");
            mWarnDialog.setSureTxt("兑换");
            mWarnDialog.setCancleTxt("不兑换");
            mWarnDialog.setOnClickBtListner(new TwoBtWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    // A logged-out user is sent to login, and no payment is made from this tap.
                    if(LoginHelperUtil.isLogined()){
                        spendCoin(""+coinNum);
                    }else{
                        startActivity(new Intent(CartoonFaceHomeActivity.this, LoginActivity.class));
                    }
                }

                @Override
                public void OnCancle() {
                    // Refusing the exchange closes the whole screen.
                    finish();
                }
            });
        }
        // A fragment that is already added is removed first, so the same instance is not added
        // twice under the same tag.
        if(!mWarnDialog.isAdded()){
            mWarnDialog.show(getSupportFragmentManager(),"mLoginOutWarnDialog");
        }else{
            getSupportFragmentManager().beginTransaction().remove(mWarnDialog).commit();
            mWarnDialog.show(getSupportFragmentManager(),"mLoginOutWarnDialog");
        }
    }
    private void showCoinDailog() {
        if(mCoinWarnDialog==null){
            mCoinWarnDialog=new TwoBtWarnDialog();
            mCoinWarnDialog.setWarn_content("您当前的金币不足，请去任务中心赚取更多金币");
            mCoinWarnDialog.setSureTxt("去赚金币");
            mCoinWarnDialog.setCancleTxt("取消");
            mCoinWarnDialog.setOnClickBtListner(new TwoBtWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    // Sends the user to earn coins; the cancel callback below is empty.
                    startActivity(new Intent(CartoonFaceHomeActivity.this, SignNewActivity.class));
                }

                @Override
                public void OnCancle() {

                }
            });
        }
        if(!mCoinWarnDialog.isAdded()){
            mCoinWarnDialog.show(getSupportFragmentManager(),"mCoinWarnDialog");
        }else{
            // Same remove-then-show step as the exchange dialog, so a repeat call shows it again
            // instead of adding it twice.
            getSupportFragmentManager().beginTransaction().remove(mCoinWarnDialog).commit();
            mCoinWarnDialog.show(getSupportFragmentManager(),"mCoinWarnDialog");
        }
    }
    private void  spendCoin(String amount){
        // The request starts from the shared parameter provider; the coin code and amount are then
        // added as body fields.
        RequestParams requestParams = NetParamtProvider.getRequestParams("https://api.example/api/smarket/fund/coinpay");
        requestParams.addBodyParameter("coincode","PJIFEN");
        requestParams.addBodyParameter("coinamount",""+amount);
        MyHttpManagerMiddle.postHttpCode(requestParams, "直接消费金币接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                // Success is decided by comparing against the success_code resource, then the flow
                // joins the normal permission-then-picker path.
                if (getResources().getString(R.string.success_code).equals(code)) {
                    if(checkPermissionREAD_EXTERNAL_STORAGE(CartoonFaceHomeActivity.this)){
                        imgChoose(1,1,true);
                    }
                }else if("501".equals(code)){//金币不足
                    MyToast.makeMyText(CartoonFaceHomeActivity.this,msg);
                    // After the server's message is shown, the user is offered the way to earn
                    // coins.
                    showCoinDailog();
                } else {
                    MyToast.makeMyText(CartoonFaceHomeActivity.this,msg);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                dismissWaitDialog();
                // Transport failures show a generic server-failure text, not a message from the
                // server.
                MyToast.makeMyText(CartoonFaceHomeActivity.this,getResources().getString( R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {
            }

            @Override
            public Type getType() {
                // Tells the HTTP helper to parse the reply as ResponseMessage<String>, whose
                // fields arrive as code, msg and listbean in onSuccess.
                return new TypeToken<ResponseMessage<String>>(){}.getType();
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
}
