/*
 * An abstract activity base for fragment-hosting screens; onCreate just defers to
 * BaseMiddleFragmentActivity.
 */
package com.lanlavel.douhua.base.activity;

import android.os.Bundle;

import com.ixrorel.middleware.base.activity.BaseMiddleFragmentActivity;

/**
 * 项目Activity模版，带Fragment可用
 */
public abstract class TempFragmentActivity extends BaseMiddleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
