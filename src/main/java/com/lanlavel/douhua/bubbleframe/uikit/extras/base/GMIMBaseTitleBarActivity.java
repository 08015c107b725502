/*
 * Activity base that inserts a GMIMTitlebar above the subclass layout. It otherwise follows the
 * same hook order as the fragment-activity base: injection, layout, title bar, extras, views and
 * listeners in onCreate, then init and operationUI in onPostCreate. Subclasses reach the bar
 * through getTitlebar.
 */
package com.lanlavel.douhua.bubbleframe.uikit.extras.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanlavel.douhua.bubbleframe.uikit.extras.view.GMIMTitlebar;

import org.xutils.x;

/**
 * Describe: 基类Activity, 使用GMIMTitlebar组件支持
 */
public abstract class GMIMBaseTitleBarActivity extends FragmentActivity {

	/**
	 * 标题栏对象
	 */
	private GMIMTitlebar mTitlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.gc();

		x.view().inject(this);

		setLayoutView();

		// Runs after setLayoutView because the bar is inserted into the layout's root view, which
		// exists only once content has been set.
		initTitleBar();

		findExtras();
		findViews();
		setListeners();

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		init();
		operationUI();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMemory();
	}

	protected void initTitleBar() {
		try {
			mTitlebar = new GMIMTitlebar(this);
			mTitlebar.bindView();
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mTitlebar.setLayoutParams(linearParams);
			mTitlebar.setFitsSystemWindows(true);
			// The first child of the content frame is the subclass's root layout. Adding at index
			// 0 places the bar above everything in it, at full width and wrapped height.
			ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
			rootView.addView(mTitlebar, 0);
		} catch (Exception e) {
		}
	}

	protected GMIMTitlebar getTitlebar() {
		return mTitlebar;
	}

	protected abstract void clearMemory();

	protected abstract void setListeners();

	protected abstract void findViews();

	protected abstract void findExtras();

	protected abstract void setLayoutView();

	protected abstract void init();

	protected abstract void operationUI();

}
