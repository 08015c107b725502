/*
 * Sets up the shared title bar with an empty title, a blank menu label and a localized back
 * button. It colours all three text views white and takes their sizes from integer resources. It
 * also routes the bar's three click callbacks to hooks that subclasses may override. Of these,
 * only the back hook does anything by default, and it delegates to onBackPressed.
 */
package com.lanlavel.douhua.bubbleframe.uikit.extras.base;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.bubbleframe.uikit.extras.view.GMIMTitlebar;

public abstract class GMIMBaseMiddleTitleBarActivity extends GMIMBaseTitleBarActivity {

	@Override
	protected void initTitleBar() {
		// super creates and attaches the bar; without that call getTitlebar would return null, and
		// it may still return null if that step failed.
		super.initTitleBar();

		GMIMTitlebar mTitlebar = getTitlebar();

		mTitlebar.bindValue(new GMIMTitlebar.TitleBuilder(this)
				.title("")
				.menuText(" ")
				.backButton(getString(R.string.gmim_return_txt), getResources().getDrawable(R.drawable.gmim_return_arrow)));

		mTitlebar.setBackgroundResource(R.drawable.gmim_titlebarbgcolor);

		mTitlebar.getBackView().setTextColor(getResources().getColor(R.color.white));
		mTitlebar.getBackView().setTextSize(getResources().getInteger(R.integer.gmim_titlebar_menu_size));

		mTitlebar.getTitleView().setTextColor(getResources().getColor(R.color.white));
		mTitlebar.getTitleView().setTextSize(getResources().getInteger(R.integer.gmim_title_size));

		mTitlebar.getMenuView().setTextColor(getResources().getColor(R.color.white));
		mTitlebar.getMenuView().setTextSize(getResources().getInteger(R.integer.gmim_titlebar_menu_size));

		mTitlebar.setOnTitleBarListener(new GMIMTitlebar.OnTitleBarListener() {

			@Override
			public void onSpareClick() {
				onSpareBackTitleBarClick();
			}

			@Override
			public void onMenuClick() {
				onMenuBackTitleBarClick();
			}

			@Override
			public void onBackClick() {
				onBackTitleBarClick();
			}

		});
	}

	protected void onSpareBackTitleBarClick() {

	}

	protected void onMenuBackTitleBarClick() {

	}

	protected void onBackTitleBarClick() {
		onBackPressed();
	}

}
