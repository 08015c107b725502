/*
 * Hosts a pager of video fragments, built from the URL in the intent extras as a single page at
 * index 0, so that page starts playing by itself. Selecting a page starts its video, reaching the
 * last page advances the page counter, and pull-to-refresh is allowed only on the first page.
 * Playback follows the activity lifecycle through the player library's static pause and resume
 * calls, and the screen stays on while the activity is shown. operationUI needs findExtras to have
 * filled videoUrl first.
 */
package com.lanlavel.douhua.ui.videoplayer;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.WindowManager;

import cn.jzvd.JzvdStd;
import cn.youngkaaa.yviewpager.YFragmentStatePagerAdapter;
import cn.youngkaaa.yviewpager.YViewPager;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.activity.TempFragmentActivity;
import com.ixrorel.appframe.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_videoplayer_list)
public class VideoPlayerListActivity extends TempFragmentActivity {

	@ViewInject(R.id.viewpager)
	private YViewPager viewpager;
	private List<Fragment> mFragments;


	private final int PAGESIZE = 2;
	private final int START_PAGE_NUM = 0;
	private int mPageNum = START_PAGE_NUM;
	@ViewInject(R.id.swiperefresh)
	private SwipeRefreshLayout swiperefresh;


	private int mIndexPage = 0;
	private String videoUrl;
	private String articleid;

	@Override
	protected void init() {
		mFragments = new ArrayList<>();

	}

	@Override
	protected void setLayoutView() {
		// On KitKat and later, when the Flyme light-mode call returns false, the status bar is
		// made transparent with light mode; otherwise it takes the theme color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), false)) {
			//状态栏透明，字体颜色为灰色
			StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
			StatusBarUtil.StatusBarLightMode(this, StatusBarUtil.StatusBarLightMode(this), true);
		} else {
			StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {
		// Refresh starts disabled; onPageSelected turns it on only when page 0 is selected.
		swiperefresh.setEnabled(false);
	}

	@Override
	protected void operationUI() {
		VideoPlayerItemFragment loveWallItemFragment = new VideoPlayerItemFragment();
		loveWallItemFragment.setVideoUrl(videoUrl);
		// The index is the list size before adding, so this first fragment gets 0 and plays as
		// soon as it is set up.
		loveWallItemFragment.setIndex(mFragments.size());
		mFragments.add(loveWallItemFragment);
		FragmentAdapter myViewPagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		viewpager.setAdapter(myViewPagerAdapter);
		viewpager.addOnPageChangeListener(mPageListener);
	}

	@Override
	protected void findExtras() {
		videoUrl = getIntent().getStringExtra("videoUrl");
		articleid = getIntent().getStringExtra("articleid");
	}

	@Override
	protected void clearMemory() {

	}

	class FragmentAdapter extends YFragmentStatePagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}


		@Override
		public int getCount() {
			return mFragments.size();
		}
	}

	private boolean mVideoPaused;

	@Override
	protected void onPause() {
		super.onPause();
		mVideoPaused = true;
		// Pauses playback with the activity. Playback resumes in onResume.
		JzvdStd.goOnPlayOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumed on every return, also after a pause without a stop, but only once onPause
		// has paused it here: on the first resume the current video is the opener's.
		if (mVideoPaused) {
			JzvdStd.goOnPlayOnResume();
		}
	}

	/**
	 * 滑动到下一个的监听
	 */
	private YViewPager.OnPageChangeListener mPageListener = new YViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			mIndexPage = position;

			// The bounds check skips positions past the list; the cast holds because only
			// VideoPlayerItemFragment instances are added to mFragments.
			if (position < mFragments.size()) {
				VideoPlayerItemFragment tempfragment = (VideoPlayerItemFragment) mFragments.get(position);
				tempfragment.play();
			}

			// With one fragment, page 0 is also the last page, so selecting it calls loadMore.
			if (position == mFragments.size() - 1) {
				loadMore();
			}
			if (mIndexPage == 0) {
				swiperefresh.setEnabled(true);
			} else {
				swiperefresh.setEnabled(false);

			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private void loadMore() {
		// Only advances the page number; no fragments are added, so the list stays at its current
		// size.
		mPageNum++;


	}


}
