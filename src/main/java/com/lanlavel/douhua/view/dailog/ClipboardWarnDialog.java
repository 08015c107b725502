/*
 * A dialog fragment that shows copied text and offers to open WeChat. onCreate sets a titleless
 * style and makes it cancelable. onStart stretches the window to screen width and parent height.
 * onCreateView inflates the layout and shows warn_content if it is set. Any click, whether
 * confirm, cancel or the background, dismisses the dialog first. Only confirm then looks up
 * WeChat's launch intent and either starts it or shows a toast asking the user to install WeChat.
 */
package com.lanlavel.douhua.view.dailog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.ixrorel.middleware.view.MyToast;

/**
 * 复制到剪贴板后的提示：显示复制的内容，可直接打开微信
 */
public class ClipboardWarnDialog extends DialogFragment implements View.OnClickListener {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private TextView content_tv;
    private String warn_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.appframe_bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window fills the screen, so taps around the content land on the root view and close
        // the dialog.
        dialogWindow.setLayout(dm.widthPixels, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clipboard_warn_dialog, null);
        content_tv = view.findViewById(R.id.content_tv);
        // Text set before the view existed is applied here.
        if (!TextUtils.isEmpty(warn_content)) {
            content_tv.setText(warn_content);
        }
        view.findViewById(R.id.sure_btn).setOnClickListener(this);
        view.findViewById(R.id.cancle_btn).setOnClickListener(this);
        //点空白处关闭
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before checking the id closes the dialog whichever view was tapped.
        dismiss();
        if (v.getId() == R.id.sure_btn) {
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(WEIXIN_PACKAGE);
            // getLaunchIntentForPackage returns null when WeChat is not installed or has no
            // launcher activity.
            if (intent != null) {
                startActivity(intent);
            } else {
                MyToast.makeMyText(getActivity(), "请先安装微信");
            }
        }
    }

    /**
     * 显示的内容，界面创建前后都可以设置
     */
    public void setWarn_content(String warn_content) {
        this.warn_content = warn_content;
        // Once the view exists, the new text is shown at once.
        if (content_tv != null) {
            content_tv.setText(warn_content);
        }
    }
}
