/*
 * Adds a centred, white-text title bar and a reusable loading dialog on top of the left-title base
 * activity. initTitleBar first lets the parent create and attach the bar, then rebinds it with an
 * empty title, a blank menu and a back button. It also routes the bar's back, menu and spare
 * clicks to overridable hooks. By default back calls onBackPressed, while menu and spare do
 * nothing. showWaitProgressDialog and dismissWaitDialog share one dialog field.
 */
package com.lanlavel.gmimlib.uikit.extras.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlavel.gmimlib.R;
import com.lanlavel.gmimlib.uikit.extras.view.GMIMTitlebar;

/**
 * 所有的Activity的父类，方便统一管理，标题放在中间的页面可以继<br>
 * 承此类,另注意，视频组件会全屏，所以继承此类的activity要有操作Jzvd
 * 的onBackPressed需要在onBackPressed()函数中加入
 *    if (!Jzvd.backPress()) {
 *             super.onBackPressed();
 *     }
 * ,暂停时需在onPause中加入Jzvd.resetAllVideos();
 */
public abstract class GMIMBaseMiddleTitleBarActivity extends GMIMBaseTitleBarActivity {

	// 等待框
	private Dialog mWaitDailog;

	@Override
	protected void initTitleBar() {
		// Must run first, because getTitlebar returns the bar the parent has just created.
		super.initTitleBar();
		final GMIMTitlebar titlebar = getTitlebar();
		 titlebar.bindValue(new GMIMTitlebar.TitleBuilder(this).title("")
				 .menuText(" ")
				 .backButton(getString(R.string.gmim_return_txt),getResources().getDrawable(R.drawable.gmim_return_arrow)));
		 titlebar.setBackgroundResource(R.drawable.gmim_titlebarbgcolor);
		 titlebar.getBackView().setTextColor(getResources().getColor(R.color.white));
		 titlebar.getBackView().setTextSize(getResources().getInteger(R.integer.gmim_titlebar_menu_size));
		 titlebar.getTitleView().setTextColor(getResources().getColor(R.color.white));
		 titlebar.getTitleView().setTextSize(getResources().getInteger(R.integer.gmim_title_size));
		 titlebar.getMenuView().setTextColor(getResources().getColor(R.color.white));
		 titlebar.getMenuView().setTextSize(getResources().getInteger(R.integer.gmim_titlebar_menu_size));
		 titlebar.setOnTitleBarListener(new GMIMTitlebar.OnTitleBarListener() {
			@Override
			public void onSpareClick() {
				GMIMBaseMiddleTitleBarActivity.this.onSpareBackTitleBarClick();
			}
			
			@Override
			public void onMenuClick() {
			   GMIMBaseMiddleTitleBarActivity.this.onMenuBackTitleBarClick();	
			}
			
			@Override
			public void onBackClick() {
				GMIMBaseMiddleTitleBarActivity.this.onBackTitleBarClick();
			}
		});
	}

	/**
	 * Default back handling; subclasses override the menu and spare hooks below to react to those
	 * buttons.
	 */
	protected void onBackTitleBarClick(){
		onBackPressed();
	}

	protected void onSpareBackTitleBarClick(){
		
	}

	protected void onMenuBackTitleBarClick(){
		
	}

	/**
	 * 显示进度条对话框
	 */
	public  void showWaitProgressDialog(boolean shouldCanceledOnTouchOutside) {
		// Reuses a dialog that was created and not yet dismissed; after dismissWaitDialog the
		// field is null and a new dialog is built.
		if (mWaitDailog != null){
			mWaitDailog.show();
		}else{
			mWaitDailog = createLoadingDialog(this, null,false);
			mWaitDailog.show();
		}
		// The flag is applied with setCancelable, so it governs the back key; dialogs built here
		// always get false for touching outside.
		mWaitDailog.setCancelable(shouldCanceledOnTouchOutside);
	}

	/**
	 * 隐藏进度条对话框
	 */
	public  void dismissWaitDialog() {
		if (mWaitDailog != null && mWaitDailog.isShowing()) {
			mWaitDailog.dismiss();
			// Clearing the field makes the next show build a new dialog; a dialog that is not
			// showing is kept for reuse.
			mWaitDailog = null;
		}
	}

	public Dialog createLoadingDialog(Context context, String text,boolean isTouchOutside) {
		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context,  R.style.GMIMWaitProgressDialog);
		// 获取布局
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.gmim_dialog_loading, null);
		// 设置可取消及点击外部是否退出
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(isTouchOutside);
		// 设置布局
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

}
