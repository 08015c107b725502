/*
 * Shows one signature entry received as the serializable intent extra "data". The activity loads
 * its two images and two texts, and offers buttons to copy either text to the clipboard or save
 * either image into the public DCIM folder. findExtras fills mQzonSignBean, initUi renders it, and
 * onClick dispatches the four buttons. A save first looks for a local copy named by the MD5 of the
 * URL. If there is none, it checks that storage is writable and downloads the image through Glide.
 * After each save it broadcasts a media scan. A failed writability check shows a single reusable
 * dialog that leads to the app's settings page.
 */
package com.lanlavel.douhua.ui.modul2.qzonsign;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.net.bean.douhuaquan.QzonSignBean;
import com.ixrorel.appframe.GlideApp;
import com.ixrorel.appframe.view.Dialog.PermisionWarnDialog;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.utils.permision.CheckPermisionUtil;
import com.ixrorel.middleware.view.MyImageView.CircleImageView;
import com.ixrorel.middleware.view.MyImageView.RoundImageView;
import com.ixrorel.middleware.view.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_qzon_sign_detail)
public class QzonSignDetailActivity extends TempTitleBarActivity implements View.OnClickListener {

    @ViewInject(R.id.qzon_bg)
    private RoundImageView qzon_bg;

    @ViewInject(R.id.download_qzonbg)
    private TextView download_qzonbg;

    @ViewInject(R.id.download_avator)
    private TextView download_avator;

    @ViewInject(R.id.head)
    private CircleImageView head;

    @ViewInject(R.id.nickname)
    private TextView nickname;

    @ViewInject(R.id.sign)
    private TextView sign;

    @ViewInject(R.id.copy_nickname)
    private TextView copy_nickname;

    @ViewInject(R.id.copy_sign)
    private TextView copy_sign;

    /**
     * Set from the intent in findExtras; stays null when the extra is absent, in which case initUi
     * leaves the views untouched.
     */
    private QzonSignBean mQzonSignBean;
    private int mKeynum = 5;
    private String mDefaultTitle = "<html><body><font color=\"#00000\">点击广告可以获取</font><font color=\"#E60012\">" + mKeynum + "把</font><font color=\"#00000\">下载图片的金钥匙。</font></body></html>";
    private String mTitle = "<html><body><font color=\"#00000\">当前还剩余</font><font color=\"#E60012\">%1$d把</font><font color=\"#00000\">金钥匙。</font></body></html>";

    private int mTtype = 1;//点击类型，1是头像，2是背景图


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
        // All four buttons share this activity's onClick, which tells them apart by view id.
        download_avator.setOnClickListener(QzonSignDetailActivity.this);
        download_qzonbg.setOnClickListener(QzonSignDetailActivity.this);
        copy_nickname.setOnClickListener(QzonSignDetailActivity.this);
        copy_sign.setOnClickListener(QzonSignDetailActivity.this);
    }

    @Override
    protected void operationUI() {
        initUi();
    }

    @Override
    protected void findExtras() {
        mQzonSignBean = (QzonSignBean) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitlebar().bindValue(new Titlebar.TitleBuilder(QzonSignDetailActivity.this)
                .title("空间签名")
                .menuDrawable(null)
                .backButton("返回", getResources().getDrawable(R.mipmap.return_arrow)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy_nickname: {
                // Copies the text currently shown in the view, not the bean field, so it matches
                // what the user sees.
                clipboaedText(nickname.getText().toString());
                MyToast.makeMyText(QzonSignDetailActivity.this, "已将昵称复制到粘贴板");
            }
            break;

            case R.id.copy_sign: {
                clipboaedText(sign.getText().toString());
                MyToast.makeMyText(QzonSignDetailActivity.this, "已将签名复制到粘贴板");

            }
            break;

            case R.id.download_avator: {
                // The analytics event is recorded before the download starts, whatever its
                // outcome.
                MobclickAgent.onEvent(QzonSignDetailActivity.this, "download_avator");
                mTtype = 1;
                downLoadPhoto(mQzonSignBean.getThumburl());

            }
            break;

            case R.id.download_qzonbg: {
                MobclickAgent.onEvent(QzonSignDetailActivity.this, "download_qzonbg");
                mTtype = 2;
                downLoadPhoto(mQzonSignBean.getBackgroundurl());
            }
            break;
        }
    }

    /**
     * 复制文字到粘贴板
     *
     * @param text 要复制的文字
     */
    private void clipboaedText(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard contents with plain text.
        cm.setText(text);
    }

    /**
     * 初始化ui
     */
    private void initUi() {
        // Guards against a missing extra. Each image load has its own error placeholder: grey for
        // the background, the default head for the avatar.
        if (mQzonSignBean != null) {

            GlideApp.with(QzonSignDetailActivity.this).load(mQzonSignBean.getBackgroundurl()).error(R.color.black_999999).into(qzon_bg);

            GlideApp.with(QzonSignDetailActivity.this).load(mQzonSignBean.getThumburl()).error(R.mipmap.middle_default_head_image).into(head);

            nickname.setText(mQzonSignBean.getNickname());

            sign.setText(mQzonSignBean.getSignname());
        }
    }


    /**
     * 下载图片
     *
     * @param url 图片地址
     */
    private void downLoadPhoto(final String url) {

        // A null or empty URL does nothing, with no message.
        if (!TextUtils.isEmpty(url)) {

            // The file name is the MD5 hex of the URL plus ".jpg", so the same URL always maps to
            // the same name. The DCIM copy uses that name too, so saving the same image again
            // overwrites it.
            String localurl = ConstantsMiddle.PICTURE_CACHE_PATH + MD5.md5(url) + ".jpg";
            File file = new File(localurl);

            //判断缓存中有没有
            if (file.exists()) {
                // With a local copy, the file is decoded and re-encoded into DCIM at quality 100;
                // this path does not call checkPermission.
                MyToast.makeMyText(QzonSignDetailActivity.this, getString(R.string.saveimg_warn) + "手机相册");
                BitmapUtils.saveBitmapToFile(BitmapUtils.getBitmap(file.getAbsolutePath()), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), file.getName(), 100);
                // The media scanner broadcast makes the new DCIM file appear in gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + file.getName()));
                intent.setData(uri);
                sendBroadcast(intent);
            } else if (checkPermission()) {
                // asBitmap delivers a decoded Bitmap; saving, the scan broadcast and the toast all
                // happen only in onResourceReady.
                Glide.with(QzonSignDetailActivity.this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapUtils.saveBitmapToFile(resource, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), MD5.md5(url) + ".jpg", 100);

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                        String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + MD5.md5(url) + ".jpg";

                        Uri uri = Uri.fromFile(new File(filepath));
                        intent.setData(uri);
                        QzonSignDetailActivity.this.sendBroadcast(intent);

                        MyToast.makeMyText(QzonSignDetailActivity.this, getString(R.string.saveimg_warn) + "手机相册");
                    }
                });
            }

        }
    }


    /**
     * 检查存储权限
     *
     * @return 能否写入文件
     */
    private boolean checkPermission() {
        // Writability is checked by saving a 10x10 RGB_565 bitmap at quality 20 as test.jpg in the
        // picture cache folder, not by querying the permission.
        boolean result = false;
        try {
            Bitmap originalBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            String file = BitmapUtils.saveBitmapToFile(originalBitmap, ConstantsMiddle.PICTURE_CACHE_PATH, "test.jpg", 20);
            // A null path from the save, or any exception thrown while saving, counts as not
            // writable.
            if (file == null) {
                sharePermisionWarnDialog();
            } else result = true;
        } catch (Exception ex) {
            sharePermisionWarnDialog();
        }
        return result;
    }

    /**
     * Created on first use and reused afterwards, so repeated failures show the same dialog
     * fragment.
     */
    private PermisionWarnDialog mPermisionWarnDialog;

    private void sharePermisionWarnDialog() {
        if (mPermisionWarnDialog == null) {
            mPermisionWarnDialog = new PermisionWarnDialog();
            mPermisionWarnDialog.setWarn_content("图片无法读取，请去设置页面开启应用的文件读写权限");
            mPermisionWarnDialog.setOnClickBtListner(new PermisionWarnDialog.OnClickBtListner() {

                @Override
                public void OnSure() {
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
                // If the fragment is already added, it is removed first and then shown again, so
                // it is never added twice.
                getSupportFragmentManager().beginTransaction().remove(mPermisionWarnDialog).commit();
                mPermisionWarnDialog.show(getSupportFragmentManager(), "PermisionWarnDialog");
            }
        } catch (Exception e) {
            // Showing a dialog fragment after the activity's state has been saved throws; the
            // error is caught and only logged.
            Log.e("", "在onSavedInstanceState调用后调用show导致错误");
        }

    }
}
