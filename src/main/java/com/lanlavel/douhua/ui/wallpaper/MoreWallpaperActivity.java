/*
 * Shows two wallpaper lists, a static one and a dynamic one, as pages of a view pager under a tab
 * strip placed in the title bar. Tapping a tab jumps straight to that page without animation. A
 * page change moves the tab highlight and tells the second fragment which page is now shown. Tab
 * titles and fragments are added in the same order, so tab position and page position match.
 */
package com.lanlavel.douhua.ui.wallpaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempTitleBarActivity;
import com.lanlavel.douhua.ui.wallpaper.staticwallpaper.StaticWallpaperAllFragment;
import com.ixrorel.appframe.view.titlebar.Titlebar;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_more_wallpaper)
public class MoreWallpaperActivity extends TempTitleBarActivity {


	//Title
	private MyHorizontalScrollView myHorisonScollview;
	@ViewInject(R.id.myviewpager)
	private ViewPager myviewpager;
	List<Fragment> mFragments;

	@Override
	protected void init() {

		initViewPager();

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		View titleview = LayoutInflater.from(this).inflate(R.layout.title_tab_view, null);
		getTitlebar().bindValue(new Titlebar.TitleBuilder(this)
				                        .title(titleview)
				                        .menuText(" ")
				                        .backButton(getString(R.string.return_txt),
				                                    getResources().getDrawable(R.mipmap.return_arrow)));
		// Kept in a field because the page listener moves the highlight through it; a page
		// selection before initTitleBar runs would find it null.
		myHorisonScollview = (MyHorizontalScrollView) titleview.findViewById(R.id.myHorisonScollview);
		myHorisonScollview.setLineColor(R.drawable.douhua_menu_focus_bg);
		myHorisonScollview.setSelectColor(R.color.theme_text_color);
		myHorisonScollview.setUnselectColor(R.color.color_757575);
		myHorisonScollview.setLineWidthCom(28);
		myHorisonScollview.setLineHeight(8);
		myHorisonScollview.setOnMenuItemClickListener(new MyHorizontalScrollView.OnMenuItemClickListener() {
			@Override
			public void onClick(int pos) {
				myviewpager.setCurrentItem(pos, false);
			}
		});
		myHorisonScollview.setTextSize(16);
		// Tab order must match the fragment order in initViewPager: index 0 is the static list and
		// index 1 is the dynamic one.
		String[] menu = new String[]{"静态", "动态"};
		for (int i = 0; i < menu.length; i++) {
			myHorisonScollview.addTextViewTitle(menu[i], this);
		}
		myHorisonScollview.initLine();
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

	//初始化fragment
	private void initViewPager() {
		mFragments = new ArrayList<>();
		StaticWallpaperAllFragment bbsFragment = new StaticWallpaperAllFragment();
		// Index 0 is the static list; the page listener depends on WallpaperFragment staying at
		// index 1.
		mFragments.add(bbsFragment);
		WallpaperFragment wallpaperFragment = new WallpaperFragment();
		mFragments.add(wallpaperFragment);
		MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
		// The adapter holds this same list, so getItem and getCount read mFragments directly.
		myViewPagerAdapter.setFragments(mFragments);
		myviewpager.setAdapter(myViewPagerAdapter);
		myviewpager.addOnPageChangeListener(mPageListener);
	}


	public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> mViews;

		public MyViewPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		/**
		 * Must be called before the adapter is given to the pager, since getItem and getCount read
		 * this list and fail while it is null.
		 */
		public void setFragments(List<Fragment> views) {
			this.mViews = views;
		}

		@Override
		public Fragment getItem(int position) {
			return mViews.get(position);
		}

		@Override
		public int getCount() {
			return mViews.size();
		}


	}

	private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			myHorisonScollview.setPagerChangeListenerToTextView(position);
			// Fetched by the fixed index 1 and told about every selected position, including 0,
			// not only its own page.
			WallpaperFragment wallpaperFragment = (WallpaperFragment) mFragments.get(1);
			wallpaperFragment.onOuterPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

}
