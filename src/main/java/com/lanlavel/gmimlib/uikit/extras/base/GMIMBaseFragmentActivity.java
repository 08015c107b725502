/*
 * Abstract base for title-less fragment activities that fixes the setup order. onCreate injects
 * xUtils annotations, sets the layout, reads extras, finds views and sets listeners. onPostCreate
 * then loads data and updates the UI, and onDestroy hands cleanup to clearMemory.
 */
package com.lanlavel.gmimlib.uikit.extras.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * 所有的Activity的父类，方便统一管理，没有标题栏的页面可以继承此类
 */
public abstract class GMIMBaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		// xUtils注解注入
		x.view().inject(this);
		// 设置布局
		setLayoutView();
		// 初始化extras
		findExtras();
		// 初始化控件
		findViews();
		// 初始化监听
		setListeners();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Runs after onCreate and onStart, so init and operationUI see the views and extras
		// prepared earlier.
		super.onPostCreate(savedInstanceState);

		// 初始化数据
		init();
		// 初始化view的UI
		operationUI();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMemory();

	}

	// 设置布局
	protected abstract void setLayoutView();

	// 获取Intent上的extras和其他
	protected abstract void findExtras();

	// 获取控件
	protected abstract void findViews();

	// 初始化数据
	protected abstract void init();

	// 操作UI
	protected abstract void operationUI();

	// 设置监听
	protected abstract void setListeners();

	// 清除内存
	protected abstract void clearMemory();
}
