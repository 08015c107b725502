/*
 * Keeps the Uri given through setUri across recreation and hands it to the subclass's initFragment
 * once the view exists.
 */
package com.lanlavel.gmimlib.uikit.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * 通过Uri传入参数的Fragment基类（如 gmim://包名?targetId=xx&conversationType=Private）。
 * 视图创建完成后调用 initFragment(uri)，uri 随状态保存和恢复。
 */
public abstract class GMIMUriFragment extends GMIMBaseFragment {

    private static final String KEY_URI = "gmim_fragment_uri";

    private Uri mUri;

    public void setUri(Uri uri) {
        this.mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Uri set with setUri before onCreate wins; only a missing one is taken from saved
        // state. If neither exists, initFragment receives null.
        if (mUri == null && savedInstanceState != null) {
            mUri = savedInstanceState.getParcelable(KEY_URI);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so initFragment can be called again when the view is
        // rebuilt.
        initFragment(mUri);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_URI, mUri);
    }

    /**
     * 根据Uri里的参数初始化
     */
    protected abstract void initFragment(Uri uri);

    /**
     * 处理返回键，返回true表示已处理
     */
    public boolean onBackPressed() {
        return false;
    }
}
