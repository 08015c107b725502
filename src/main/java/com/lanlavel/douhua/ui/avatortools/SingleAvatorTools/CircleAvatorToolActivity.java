/*
 * Previews a round avatar with a text signature: the chosen picture and the typed text both feed
 * one preview view. Views are bound by field injection from the content layout, so setListeners
 * can use them directly. Tapping the choose-avatar view opens the image picker for one image under
 * request code 1, and the result handler puts the first returned path into the preview. Each edit
 * of the signature field pushes the full text to the preview and resets the signature height to
 * 0.5.
 */
package com.lanlavel.douhua.ui.avatortools.SingleAvatorTools;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.view.painttool.CircleAvatorPreView;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.global.ConstantsMiddle;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 圆形头像签名
 */
@ContentView(R.layout.activity_circle_avator_tool)
public class CircleAvatorToolActivity extends TempTitleBarActivity implements View.OnClickListener
{
    @ViewInject(R.id.choose_avator)
    private TextView           choose_avator;
    @ViewInject(R.id.choose_fontcolor)
    private TextView           choose_fontcolor;
    @ViewInject(R.id.choose_fonttype)
    private TextView           choose_fonttype;
    @ViewInject(R.id.choose_position)
    private TextView           choose_position;
    @ViewInject(R.id.sign_et)
    private EditText           sign_et;
    /**
     * Single render target: both the picked image and the signature text are written into this
     * view.
     */
    @ViewInject(R.id.avator_preview)
    private CircleAvatorPreView avator_preview;

    @Override
    protected void setLayoutView()
    {

    }

    @Override
    protected void findViews()
    {

    }

    @Override
    protected void init()
    {

    }

    @Override
    protected void setListeners()
    {
        choose_avator.setOnClickListener(this);
        sign_et.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // afterTextChanged sees the whole field, so the preview always gets the complete
                // current text, including an empty string when the field is cleared. The height is
                // set back to the fixed 0.5 on every edit.
                String str = s.toString();
                avator_preview.setSignTxt(str);
                avator_preview.ajustSignHeight(0.5f);
            }
        });
    }

    @Override
    protected void operationUI()
    {

    }

    @Override
    protected void findExtras()
    {

    }

    @Override
    protected void clearMemory()
    {

    }

    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        getTitlebar().setTitle("圆形签名头像");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.choose_avator:  //选择头像
                // Arguments are at most one image, no crop, and request code 1, which
                // onActivityResult matches to route the result into the preview.
                imgChoose(1, false, 1);
                break;
            default:
                break;
        }
    }

    /**
     * When isCrop is true, the picker is also told to crop to a 1:1 aspect with a 300 by 300
     * output; with false, as in the call from onClick, those settings stay at the config's
     * defaults.
     */
    private void imgChoose(int num, boolean isCrop, int requstcode)
    {
        ArrayList<String> pathList = new ArrayList<>();
        MyImageConfig myImageConfig = new MyImageConfig();
        myImageConfig.setPathList(pathList);
        myImageConfig.setShowCamera(true);
        myImageConfig.setFilePath(ConstantsMiddle.PICTURE_CACHE_PATH);
        myImageConfig.setMutiSelect(true);
        myImageConfig.setMaxSize(num);
        if (isCrop) //图片是否裁剪
        {
            myImageConfig.setCrop(isCrop);
            myImageConfig.setAspectX(1);
            myImageConfig.setAspectY(1);
            myImageConfig.setOutputX(300);
            myImageConfig.setOutputY(300);
        }
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("config", myImageConfig);
        startActivityForResult(intent, requstcode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (RESULT_OK == resultCode)
        {
            ArrayList<String> heads = data.getStringArrayListExtra("select_result");
            // Request code 1 is the picker launch from onClick; only the first path is used, and
            // an empty or missing list leaves the preview unchanged.
            if (requestCode == 1 && heads != null && heads.size() > 0)
            {
                avator_preview.setImage(heads.get(0));
            }
        }

    }
}
