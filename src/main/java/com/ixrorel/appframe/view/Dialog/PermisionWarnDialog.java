/*
 * Shows a centered warning dialog with a message and two buttons, and reports button presses to an
 * OnClickBtListner. Callers store the message, button backgrounds and listener on the instance
 * before showing it. onCreateView then inflates the layout, and initView applies whatever was
 * stored. Tapping the root view or either button dismisses the dialog.
 */
package com.ixrorel.appframe.view.Dialog;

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

import com.ixrorel.appframe.R;

public class PermisionWarnDialog extends DialogFragment implements View.OnClickListener {
    private TextView sureBtn;
    private TextView cancleBtn;
    private OnClickBtListner mOnClickBtListner;
    private TextView content_tv;
    private String warn_content;
    /**
     * Background drawable resource ids for the two buttons, where -1 keeps the layout's own
     * background. Only initView reads them, so set them before the view is created.
     */
    private int sureId = -1;
    private int cancleId = -1;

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
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕尺寸
        // Width is the screen width in pixels from the activity's display and height fills the
        // window, so the window spans the whole screen.
        dialogWindow.setLayout(dm.widthPixels, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appframe_permision_dialog_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sureBtn = view.findViewById(R.id.sure_btn);
        cancleBtn = view.findViewById(R.id.cancle_btn);
        content_tv = view.findViewById(R.id.content_tv);
        if (sureId != -1) {
            sureBtn.setBackgroundResource(sureId);
        }
        if (cancleId != -1) {
            cancleBtn.setBackgroundResource(cancleId);
        }
        if (!TextUtils.isEmpty(warn_content)) {
            content_tv.setText(warn_content);
        }
        // A tap on the root view closes the dialog without notifying the listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sureBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
    }

    public void setOnClickBtListner(OnClickBtListner mOnClickBtListner) {
        this.mOnClickBtListner = mOnClickBtListner;
    }

    public interface OnClickBtListner {
        void OnSure();

        void OnCancle();
    }

    public void setSurebtnRes(int resid) {
        sureId = resid;
    }

    public void setCanclebtnRes(int resid) {
        cancleId = resid;
    }

    /**
     * Dismissal is requested before OnSure or OnCancle runs. With a null listener the press only
     * closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.sure_btn) {
            dismiss();
            if (mOnClickBtListner != null) {
                mOnClickBtListner.OnSure();
            }

        } else if (v.getId() == R.id.cancle_btn) {
            dismiss();
            if (mOnClickBtListner != null) {
                mOnClickBtListner.OnCancle();
            }
        }
    }

    /**
     * Stores the text for initView and, if the view already exists, updates it at once, so this
     * works before or after the dialog is shown.
     */
    public void setWarn_content(String warn_content) {
        this.warn_content = warn_content;
        if (content_tv != null) {
            content_tv.setText(warn_content);
        }
    }


}
