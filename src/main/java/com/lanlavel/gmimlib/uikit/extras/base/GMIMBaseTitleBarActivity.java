/*
 * Base activity that inserts a title bar at the top of its layout and fixes the setup order.
 * onCreate injects xUtils annotations, sets the layout, builds the title bar, then reads extras,
 * finds views and sets listeners. onPostCreate loads data and updates the UI, and onDestroy calls
 * clearMemory.
 */
package com.lanlavel.gmimlib.uikit.extras.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanlavel.gmimlib.uikit.extras.view.GMIMTitlebar;

import org.xutils.x;

/**
 * 所有的Activity的父类，方便统一管理，标题放在左边的页面可以继承此类
 */
public abstract class GMIMBaseTitleBarActivity extends FragmentActivity {

	// 标题栏
	private GMIMTitlebar mTitlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		// xUtils注解注入
		x.view().inject(this);
		// 设置布局
		setLayoutView();
		// 初始化标题栏
		initTitleBar();
		// 初始化extras
		findExtras();
		// 初始化控件
		findViews();
		// 初始化监听
		setListeners();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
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

	/**
	 * 初始化标题栏 getTitlebar()
	 */
	protected void initTitleBar() {
		// Any exception is swallowed, so the bar may stay unattached, or getTitlebar may return
		// null if construction failed.
		try {
			mTitlebar = new GMIMTitlebar(this);
			mTitlebar.bindView();
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mTitlebar.setLayoutParams(linearParams);
			mTitlebar.setFitsSystemWindows(true);
			// Needs setContentView to have run first: the bar is inserted at index 0 of the first
			// child of the content frame, which places it above the subclass layout.
			ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
					.getChildAt(0);
			rootView.addView(mTitlebar, 0);
		} catch (Exception e) {

		}
	}

	/**
	 * 获取标题栏
	 * 
	 * @return
	 */
	protected GMIMTitlebar getTitlebar() {
		return mTitlebar;
	}
}
