/*
 * Abstract activity base that fixes the order of setup hooks. During onCreate it runs xUtils view
 * injection, then layout, extras, views and listeners. After creation completes, onPostCreate runs
 * init and then operationUI, and onDestroy hands cleanup to clearMemory.
 */
package com.lanlavel.douhua.bubbleframe.uikit.extras.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

public abstract class GMIMBaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.gc();
		
		x.view().inject(this);
		
		// The layout is set before findViews so that views can be looked up.
		setLayoutView();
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

	protected abstract void clearMemory();

	protected abstract void setListeners();

	protected abstract void findViews();

	protected abstract void findExtras();

	protected abstract void setLayoutView();
	
	protected abstract void init();
	
	protected abstract void operationUI();

}
