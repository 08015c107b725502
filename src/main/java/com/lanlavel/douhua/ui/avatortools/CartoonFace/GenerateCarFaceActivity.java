/*
 * Turns a local head image into a cartoon face through three chained asynchronous steps: fetch an
 * upload token, upload the file through the Qiniu upload manager, then post the uploaded key to
 * the generation request and show the image url it returns. Each step starts the next only from
 * its success callback, and each error or non-success reply ends in onGenerateFail, which closes
 * the wait dialog opened in operationUI. mResultUrl is the only state the callbacks leave behind.
 * Saving reads the picture already drawn into result_iv rather than fetching the url again.
 */
package com.lanlavel.douhua.ui.avatortools.CartoonFace;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.uploadfile.UploadToken;
import com.lanlavel.douhua.utils.qiniuCloud.QiniuUploadUtil;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.NetConstants;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.ixrorel.middleware.utils.time.TimeUtil;
import com.ixrorel.middleware.view.MyToast;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.lang.reflect.Type;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 生成漫画脸：extra "head" 为裁剪好的本地头像。
 * 头像传到七牛后请求服务器生成漫画脸，显示结果，可保存到本地；生成成功后记下今天已用过免费次数。
 */
@ContentView(R.layout.activity_generate_carface)
public class GenerateCarFaceActivity extends TempTitleBarActivity {

    @ViewInject(R.id.head_iv)
    private ImageView head_iv;
    @ViewInject(R.id.result_iv)
    private ImageView result_iv;
    @ViewInject(R.id.state_tv)
    private TextView state_tv;

    /**
     * Local path from the "head" extra. Null or empty stops the flow in operationUI before any
     * request.
     */
    private String mHead;
    /**
     * Set only after a successful generate reply, and checked before saving.
     */
    private String mResultUrl;

    @Override
    protected void setLayoutView() {
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The menu button labelled 保存 is the save action handled in onMenuBackTitleBarClick.
        getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
                .title("变漫画脸")
                .menuButton("保存", null)
                .backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));
    }

    @Override
    protected void findExtras() {
        mHead = getIntent().getStringExtra("head");
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void init() {
    }

    @Override
    protected void operationUI() {
        Glide.with(this).load(mHead).into(head_iv);
        if (TextUtils.isEmpty(mHead)) {
            state_tv.setText("没有获取到图片");
            return;
        }
        // The dialog opened here stays up across all three network steps, until generate succeeds
        // or onGenerateFail runs.
        showWaitProgressDialog(false);
        getUploadToken();
    }

    @Override
    protected void clearMemory() {
    }

    /**
     * 保存生成的漫画脸
     */
    @Override
    protected void onMenuBackTitleBarClick() {
        // Both checks are needed: the url can already be set while Glide has not finished drawing
        // into result_iv.
        if (TextUtils.isEmpty(mResultUrl) || result_iv.getDrawable() == null) {
            MyToast.makeMyText(this, "漫画脸还没有生成");
            return;
        }
        // The bitmap comes from the view, so the file holds the image as Glide placed it in
        // result_iv, not the downloaded original.
        Bitmap bitmap = BitmapUtils.drawable2Bitmap(result_iv.getDrawable());
        // The millisecond timestamp in the name keeps repeated saves from sharing a name.
        String path = BitmapUtils.saveBitmapToFile(bitmap, ConstantsMiddle.PICTURE_CACHE_PATH, "cartoonface_" + System.currentTimeMillis() + ".jpg", 100);
        // A null path from the save helper means nothing was written.
        if (path != null) {
            MyToast.makeMyText(this, "已保存到" + path);
        } else {
            MyToast.makeMyText(this, "保存失败");
        }
    }

    private void getUploadToken() {
        MyHttpManagerMiddle.postHttpCode(NetParamtProvider.getRequestParams(NetConstants.plugin_uptoken), "获取七牛云文件上传令牌接口：", new MyHttpManagerMiddle.ResultProgressCallback<UploadToken>() {
            @Override
            public void onSuccess(String code, String msg, UploadToken listbean) {
                // Success needs both the success code and a parsed body. A success code with no
                // token still counts as failure.
                if (getResources().getString(R.string.success_code).equals(code) && listbean != null) {
                    // The token is used at once and not kept, so a retry would request a new one.
                    uploadHead(listbean.getUptoken());
                } else {
                    onGenerateFail(msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // The exception is not shown. The user gets the generic server failure text.
                onGenerateFail(getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {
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
            public Type getType() {
                // The TypeToken hands the http helper the full generic type.
                // ResponseMessage<UploadToken> is erased at runtime, and a plain class could not
                // carry it.
                return new TypeToken<ResponseMessage<UploadToken>>() {
                }.getType();
            }
        });
    }

    private void uploadHead(String token) {
        // The key is the day, the user id and a random UUID joined by slashes. Uploads group by
        // day and user, and keys are unlikely to collide.
        String filekey = TimeUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + LoginHelperUtil.getUserId() + "/" + UUID.randomUUID().toString();
        // The last argument is the upload options, left null for the defaults.
        QiniuUploadUtil.getQiniuUploadManager().put(mHead, filekey, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.i("文件上传", "key=" + key + "|info=" + info);
                // Only the storage key goes on to the next step. The image itself is not sent
                // again.
                if (info.isOK()) {
                    generate(key);
                } else {
                    onGenerateFail("图片上传失败");
                }
            }
        }, null);
    }

    /**
     * 请求服务器生成漫画脸，返回结果图片地址
     */
    private void generate(String filekey) {
        RequestParams params = NetParamtProvider.getRequestParams(NetConstants.avator_selfieanime);
        // imgurl carries the storage key from the upload, not a full address.
        params.addBodyParameter("imgurl", filekey);
        MyHttpManagerMiddle.postHttpCode(params, "生成漫画脸接口：", new MyHttpManagerMiddle.ResultProgressCallback<String>() {
            @Override
            public void onSuccess(String code, String msg, String listbean) {
                dismissWaitDialog();
                // listbean is the result image url as a plain string here. An empty string counts
                // as failure.
                if (getResources().getString(R.string.success_code).equals(code) && !TextUtils.isEmpty(listbean)) {
                    mResultUrl = listbean;
                    state_tv.setText("生成成功，点击右上角保存");
                    // Glide shows the result from the url. Saving waits until this draw has put a
                    // drawable in result_iv.
                    Glide.with(GenerateCarFaceActivity.this).load(mResultUrl).into(result_iv);
                    //今天的免费次数已用
                    SharedPreferencesUtil.getInstance(GenerateCarFaceActivity.this).putString("cartoon_face_time", "" + System.currentTimeMillis());
                } else {
                    onGenerateFail(msg);
                }
            }

            @Override
            public void onError(Throwable ex) {
                onGenerateFail(getString(R.string.failture_server));
            }

            @Override
            public void onCancelled(String ex) {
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
            public Type getType() {
                return new TypeToken<ResponseMessage<String>>() {
                }.getType();
            }
        });
    }

    private void onGenerateFail(String msg) {
        // Shared end for each failure path. msg may be the server's text or a generic string, and
        // it is shown as a toast while state_tv shows a fixed label.
        dismissWaitDialog();
        state_tv.setText("生成失败");
        MyToast.makeMyText(this, msg);
    }
}
