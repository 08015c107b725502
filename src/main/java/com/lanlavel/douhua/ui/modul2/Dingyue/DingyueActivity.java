/*
 * Shows a titled screen whose only body is a GuanzhuFragment. init calls initFragment, which puts
 * that fragment into container_frameLayout of the layout given by the ContentView annotation, and
 * initTitleBar sets the title bar text.
 */
package com.lanlavel.douhua.ui.modul2.Dingyue;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.uilib_getfragment_module)
public class DingyueActivity extends TempTitleBarActivity {


	
	@Override
	protected void init() {
		
		initFragment();
		
	}

	@Override
	protected void setLayoutView() {
		
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void operationUI() {
		
	}

	@Override
	protected void findExtras() {
		
	}

	@Override
	protected void clearMemory() {
		
	}

	@Override
	protected void initTitleBar() {
		// The base title bar setup runs first and the title is set after it, so this text replaces
		// any title the base setup applied.
		super.initTitleBar();
		getTitlebar().setTitle("订阅");
	}
	
	/***
	 * 加载显示界面
	 */
	private void initFragment(){
		GuanzhuFragment douhuaQuanFragment = new GuanzhuFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace removes any fragment already in the container, so running this again still
		// leaves only one fragment there.
		transaction.replace(R.id.container_frameLayout,douhuaQuanFragment);
		transaction.commit();
	}
}
