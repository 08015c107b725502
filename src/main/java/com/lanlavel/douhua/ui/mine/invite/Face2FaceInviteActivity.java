/*
 * Face-to-face invite screen. When the UI is set up, it renders a QR code for a fixed download
 * link with the app logo bitmap and writes it as face_code.jpg in the public DCIM directory. It
 * then asks the media scanner to index that file and shows the same bitmap on screen. The save
 * button only shows a confirmation toast, because the file has already been written.
 */
package com.lanlavel.douhua.ui.mine.invite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.utils.code.CodeUtil;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.view.MyToast;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_facetoface)
public class Face2FaceInviteActivity extends TempTitleBarActivity implements View.OnClickListener{

    @ViewInject(R.id.invite_code_iv)
    private ImageView invite_code_iv;

    @ViewInject(R.id.save_code_bt)
    private TextView save_code_bt;

    /**
     * Link encoded into the QR code.
     */
    String invateUrl = "http://oms.app.example/api/common/download/010000000009";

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
        save_code_bt.setOnClickListener(this);
    }

    @Override
    protected void operationUI() {
        generateCode();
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
        getTitlebar().setTitle("面对面邀请");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save_code_bt:
                // No file is written here; the image was saved to DCIM by generateCode during
                // operationUI.
                MyToast.makeMyText(this,"二维码已经保存到相册");

                break;
        }
    }

    //生成二维码
    private void generateCode(){

        //生成的文件路径
        String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()  + "/face_code.jpg";

        Bitmap logomap = BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.logo_i));
        // Encodes invateUrl with 150 and the logo bitmap; the same Bitmap is both saved to the
        // file and displayed.
        Bitmap codeBit = CodeUtil.createQRImage(invateUrl, 150, logomap);
        // The directory plus file name here must name the same file as filepath, which the scan
        // below uses; changing one without the other scans the wrong path.
        BitmapUtils.saveBitmapToFile(codeBit,Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()  + "/", "face_code.jpg", 100);

        //通知图库更新
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filepath));
        scanIntent.setData(uri);
        // The scan broadcast makes the saved file show up in the gallery.
        sendBroadcast(scanIntent);

        //显示二维码
        invite_code_iv.setImageBitmap(codeBit);

    }
}
