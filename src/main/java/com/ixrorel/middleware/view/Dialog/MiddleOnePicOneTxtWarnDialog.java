/*
 * Bottom-anchored dialog fragment that shows an optional HTML title, HTML text, a drawable image
 * and one action button, plus a close icon. Callers set the text, image id and listener through
 * setters before showing it. initView copies whatever has been set into the inflated views, so
 * only the title setter also affects a dialog that is already displayed. Tapping the action button
 * dismisses and then calls onSureAd, while the close icon only dismisses.
 */
package com.ixrorel.middleware.view.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.middleware.R;
import com.ixrorel.middleware.utils.BitmapUtils;

/**
 * 中间 图片一个 文字内容
 */

public class MiddleOnePicOneTxtWarnDialog extends DialogFragment implements View.OnClickListener {

    private TextView title_tv;
    private TextView txt_content;
    private ImageView pic_content;
    private TextView bt;
    private ImageView close_bt;
    private String title;
    private String content;
    /**
     * -1 means no image. initView loads a drawable only when some other id has been set.
     */
    private int resid = -1;
    private String btContent;
    private OnClickMineAdLinster mOnClickMineAdLinster;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Dialog的样式为Dialog的全屏，需要注意的是，该样式需要在代码设置Dialog主体内容之前设置才有效果
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.appframe_bottom_dialog);
        // Lets the dialog be cancelled with the back key.
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取Dialog所在的窗口对象
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        //这里设置MATCH_PARENT可以看到整个Window窗口最大化了，没有边距了
        // 获取屏幕的宽高度
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the screen width in pixels so the window spans the full width, with its height set
        // to MATCH_PARENT.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置Dialog的宽高度，我这里是宽度和屏幕一致，高度按实际情况输入得了，
        getDialog().getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not applied; the window
        // size is set in onStart instead.
        View view = inflater.inflate(R.layout.middle_opicotxt_warn_dailog, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        close_bt = (ImageView) view.findViewById(R.id.close_bt);
        bt = (TextView) view.findViewById(R.id.bt);
        pic_content = (ImageView) view.findViewById(R.id.pic_content);
        txt_content = (TextView) view.findViewById(R.id.txt_content);
        close_bt.setOnClickListener(this);
        bt.setOnClickListener(this);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        // Title and content are parsed as HTML, so their tags are rendered. Null or empty values
        // keep the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            title_tv.setText(Html.fromHtml(title));
        }
        if (!TextUtils.isEmpty(content)) {
            txt_content.setText(Html.fromHtml(content));
        }
        if (!TextUtils.isEmpty(btContent)) {
            bt.setText(btContent);
        }
        // The drawable is converted to a bitmap through BitmapUtils before it is shown.
        if (resid != -1) {
            pic_content.setImageBitmap(BitmapUtils.drawable2Bitmap(getResources().getDrawable(resid)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_bt) {
            dismiss();
        } else if (v.getId() == R.id.bt) {
            // dismiss runs before the callback, so the listener runs while the dialog is already
            // closing.
            dismiss();
            if (mOnClickMineAdLinster != null) {
                mOnClickMineAdLinster.onSureAd();
            }
        }
    }

    /**
     * Unlike the other setters, this also updates the title view when it already exists, so it
     * takes effect after the dialog is shown.
     */
    public void setTitle(String title) {
        this.title = title;
        if (!TextUtils.isEmpty(title) && title_tv != null) {
            title_tv.setText(Html.fromHtml(title));
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }


    public void setBtContent(String btContent) {
        this.btContent = btContent;
    }

    public void setOnClickMineAdLinster(OnClickMineAdLinster mOnClickMineAdLinster) {
        this.mOnClickMineAdLinster = mOnClickMineAdLinster;
    }

    public interface OnClickMineAdLinster {
        void onSureAd();
    }
}
