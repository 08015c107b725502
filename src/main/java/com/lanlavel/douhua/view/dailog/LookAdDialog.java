/*
 * Shows a bottom-anchored dialog with an HTML title and, in one mode, a single ad view picked at
 * random from a list supplied by the caller. Callers set the title, ad list and key count before
 * the view is created, because initView reads them once to decide whether to render an ad or hide
 * the ad container. renderAdUi adds the chosen ad to the container, and unbindAdView removes it
 * again, both on the close button and when the view is destroyed.
 */
package com.lanlavel.douhua.view.dailog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;
import java.util.Random;

public class LookAdDialog extends DialogFragment implements View.OnClickListener {
    private ImageView close_bt;
    NativeExpressADView adView;
    private FrameLayout express_ad_container;
    private TextView title_tv;
    private List<NativeExpressADView> mAdList;
    private String title;
    private String mAnswer;
    /**
     * Zero means show an ad and any other value hides the ad container; only the value present
     * when the view is built counts.
     */
    private int mKeynums = 0;
    private Random mRand = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.appframe_bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        //底部弹出
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        //全屏显示
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.look_ad_dailog, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        close_bt = view.findViewById(R.id.close_bt);
        close_bt.setOnClickListener(this);
        express_ad_container = view.findViewById(R.id.express_ad_container);
        title_tv = view.findViewById(R.id.title_tv);
        // A title set before the view exists is applied here; setTitle covers titles set
        // afterwards.
        if (!TextUtils.isEmpty(title)) {
            title_tv.setText(Html.fromHtml(title));
        }
        // The ad path is taken only when checkModeVersion returns false and mKeynums is zero;
        // every other combination hides the container.
        if (!OnlineConfigUtil.checkModeVersion()) {
            if (mKeynums == 0) {
                renderAdUi();
            } else {
                showAnswer();
            }
        } else {
            showAnswer();
        }
    }

    public void showAnswer() {
        express_ad_container.setVisibility(View.GONE);
    }

    private void renderAdUi() {
        express_ad_container.setVisibility(View.VISIBLE);
        if (mAdList != null && mAdList.size() > 0) {
            // nextInt(size) yields 0 to size-1, so with three ads index 0, 1 or 2 may be shown.
            adView = mAdList.get(mRand.nextInt(mAdList.size()));
            if (null != adView) {
                express_ad_container.addView(adView);
                adView.render();
                // The cast holds because addView into a FrameLayout always gives the child
                // FrameLayout.LayoutParams; the negative margins pull the ad 36 pixels left and 24
                // pixels up.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                layoutParams.setMargins(-36, -24, 0, 0);
                adView.setLayoutParams(layoutParams);
            }
        } else {
            // With no ad list, or an empty one, there is nothing to display, so the dialog closes
            // itself.
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_bt:
                unbindAdView();
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The ad is detached before the view is torn down, since a view that still has a parent
        // cannot be added to another container later.
        unbindAdView();
        super.onDestroyView();
    }

    public void unbindAdView() {
        if (express_ad_container != null) {
            // The null check skips both removals when the view was never created.
            express_ad_container.removeView(adView);
            express_ad_container.removeView(mMineAdView);
            mMineAdView = null;
        }
    }

    public void setAdList(List<NativeExpressADView> adList) {
        mAdList = adList;
    }

    public void setKeynums(int keynums) {
        mKeynums = keynums;
    }

    public void setTitle(String title) {
        this.title = title;
        if (!TextUtils.isEmpty(title) && title_tv != null) {
            title_tv.setText(Html.fromHtml(title));
        }
    }

    public void setAnswer(String answer) {
        mAnswer = answer;
    }

    private OnClickMineAdLinster mOnClickMineAdLinster;
    private ImageView mMineAdView;

    public void setOnClickMineAdLinster(OnClickMineAdLinster onClickMineAdLinster) {
        this.mOnClickMineAdLinster = onClickMineAdLinster;
    }

    public interface OnClickMineAdLinster {
        void onClickAd(String msg);
    }
}
