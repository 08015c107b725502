/*
 * Shows an empty or error overlay inside the fragment's root view, which is cast to ViewGroup.
 * showEmptyImage inflates a layout, inserts it at a given child index, may hide another child, and
 * routes container clicks to onClickEmpty. hideEmptyImage undoes this using the two remembered
 * indices, with -1 meaning unset. Nothing happens while mRootView is null.
 */
package com.lanlavel.douhua.base.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlavel.douhua.R;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;

/**
 * 基础的Fragment带v4
 * 1，有空缺界面加载时
 * 2，有错误界面时
 */
public abstract class TempSupportFragment extends BaseMiddleSupportFragment {
    /**
     * A value of -1 means no overlay is inserted; isShowingEmpty reads exactly this.
     */
    private int mEmptyPos = -1;
    private int mHideViewPos = -1;

    /**
     * 可以用来，用于显示空白界面。也可以用来显示错误界面
     * @param resid 空界面资源图。为-1则表示加载默认的图
     * @param pos 空白界面在布局中的位置
     * @param hidePos 哪个需要隐藏
     */
    public void showEmptyImage(int pos, int hidePos, int resid, String warntext){
        if(mRootView != null){
            // Call hideEmptyImage before showing again, because an earlier overlay's indices are
            // overwritten here and that overlay is then never removed.
            mEmptyPos = pos;
            mHideViewPos = hidePos;
            ViewGroup mContainer = (ViewGroup) mRootView;
            View loading_view = LayoutInflater.from(getActivity()).inflate(R.layout.loading_and_empty_activity, null);
            LinearLayout.LayoutParams loadParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            );
            loadParams.gravity = Gravity.CENTER;
            loading_view.setLayoutParams(loadParams);
            mContainer.addView(loading_view,pos);
            // The listener is set on the whole container, not the overlay, and is cleared again in
            // hideEmptyImage.
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEmpty();
                }
            });

            TextView warnning_tv = (TextView)loading_view.findViewById(R.id.warnning_tv);
            warnning_tv.setVisibility(View.VISIBLE);
            warnning_tv.setText(warntext);

            if(hidePos != -1 ){
                // hidePos is resolved after the insertion, so children at or after pos have
                // shifted. With pos 0, hidePos 1 hides the view that was at index 0 before.
                mContainer.getChildAt(hidePos).setVisibility(View.GONE);
            }
            ImageView loading_iv = (ImageView)loading_view.findViewById(R.id.loading_iv);

            try {
                // With resid -1, Glide loads the default image. Any exception while loading is
                // swallowed and the image is left unset.
                if(resid != -1){
                    loading_iv.setImageResource(resid);
                }else{
                    Glide.with(this).load(R.mipmap.middle_empty).into(loading_iv);
                }

            }catch (Exception e){ }
        }

    }

    /**
     * 用于隐藏空白页
     */
    public void hideEmptyImage() {
        if(mRootView != null){
            ViewGroup mContainer = (ViewGroup) mRootView;
            // The indices are only valid if the container's children before them have not changed
            // since showEmptyImage.
            if(mHideViewPos != -1){
                mContainer.getChildAt(mHideViewPos).setVisibility(View.VISIBLE);
            }
            if(mEmptyPos != -1){
                mContainer.removeViewAt(mEmptyPos);
                mContainer.setOnClickListener(null);
            }
            mHideViewPos = -1;
            mEmptyPos = -1;
        }
    }

    /**
     * 判断是否在显示空白页
     */
    public boolean isShowingEmpty(){
        return mEmptyPos != -1;
    }

    /**
     * 若显示了空界面，当界面被点击时会进行回调
     */
    protected void onClickEmpty(){

    }
}
