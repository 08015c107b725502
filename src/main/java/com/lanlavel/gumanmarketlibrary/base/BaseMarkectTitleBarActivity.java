/*
 * Base activity for market screens that gives each one the same themed status bar and title bar.
 * onCreate first lets the superclass set up the screen, then tints the status bar with the market
 * theme color. initTitleBar binds an empty title, a blank menu label and a back button with text
 * and an arrow icon, then styles all three text views in white with sizes from integer resources.
 * The title bar's three click callbacks forward to protected hooks that subclasses override.
 */
package com.lanlavel.gumanmarketlibrary.base;

import android.os.Bundle;

import com.lanlavel.gumanmarketlibrary.R;
import com.ixrorel.appframe.base.activity.BaseTitleBarActivity;
import com.ixrorel.appframe.utils.StatusBarUtil;
import com.ixrorel.appframe.view.titlebar.Titlebar;

public  abstract class BaseMarkectTitleBarActivity extends BaseTitleBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The color is read from resources each time an activity is created, so changing
		// market_theme_color retints every subclass.
		StatusBarUtil.setColor(this,getResources().getColor(R.color.market_theme_color),0);
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The styling calls below run on the views this titlebar returns, after the builder has
		// been bound.
		final Titlebar titlebar = getTitlebar();
		titlebar.bindValue(new Titlebar.TitleBuilder(this)
				.title("")
				.menuText(" ")
				.backButton(getString(R.string.market_return_txt), getResources().getDrawable(R.mipmap.market_return_arrow))
		);
		titlebar.setBackgroundResource(R.drawable.market_titlebarbgcolor);
		titlebar.getBackView().setTextColor(getResources().getColor(R.color.white));
		// The back text and the menu text share the market_titlebar_menu_size value, while the
		// title uses its own market_title_size.
		titlebar.getBackView().setTextSize(getResources().getInteger(R.integer.market_titlebar_menu_size));
		titlebar.getTitleView().setTextColor(getResources().getColor(R.color.white));
		titlebar.getTitleView().setTextSize(getResources().getInteger(R.integer.market_title_size));
		titlebar.getMenuView().setTextColor(getResources().getColor(R.color.white));
		titlebar.getMenuView().setTextSize(getResources().getInteger(R.integer.market_titlebar_menu_size));
		titlebar.setOnTitleBarListener(new Titlebar.OnTitleBarListener() {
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
	/**
	 * By default the back button behaves like the system back key; override this to run a step
	 * first or to stop the screen from closing.
	 */
	protected void onBackTitleBarClick() {
		onBackPressed();
	}

	/**
	 * The spare and menu hooks do nothing unless a subclass overrides them, so a tap on those
	 * areas is ignored by default.
	 */
	protected void onSpareBackTitleBarClick() {}

	protected void onMenuBackTitleBarClick() {}

	/**
	 * Nothing in this class calls this hook, including the title bar listener.
	 */
	protected void onClickEmpty() {}
}
