/*
 * Shows one video in a pager page. The host passes the URL and page index through the setters
 * before the view is built; init then sets up the player and starts it at once only for index 0.
 * Later pages start when the host calls play, and the isBuild flag keeps init from starting a
 * video that play already started. On memory cleanup, the player stops playback only when it owns
 * the current media and is not in fullscreen. The close button ends the hosting activity.
 */
package com.lanlavel.douhua.ui.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserAction;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.lanlavel.douhua.R;
import com.lanlavel.douhua.base.fragment.TempSupportFragment;
import com.lanlavel.douhua.view.videoplayer.ManhuaJzvdStd;
import com.ixrorel.middleware.view.MyImageView.CircleImageView;
import com.ixrorel.middleware.view.shinebutton.ShineButton;

public class VideoPlayerItemFragment extends TempSupportFragment implements View.OnClickListener {

	private ManhuaJzvdStd jz_video;
	private ShineButton love;
	private TextView love_tv;
	private TextView comment;
	private ImageView close_bt;
	private RelativeLayout buy_dialog;
	private ImageView mading_iv;
	private CircleImageView singer_head;
	private ImageView product_thumb;
	private TextView product_title;
	private TextView product_indroduce;
	private TextView indroduce;
	private boolean isBuild = false;
	Handler mHandler = new Handler();
	private int mIndex;
	private String videoUrl;

	@Override
	protected void init() {
		initUi();
	}

	@Override
	protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_videoplayer_item_layout, container, false);
		return view;
	}

	@Override
	protected void findViews(View view) {
		jz_video = (ManhuaJzvdStd) view.findViewById(R.id.jz_video);
		close_bt = (ImageView) view.findViewById(R.id.close_bt);
	}

	@Override
	protected void setListeners() {
		jz_video.setJzUserAction(new JZUserAction() {
			@Override
			public void onEvent(int type, Object url, int screen, Object... objects) {
			}
		});
		close_bt.setOnClickListener(this);

	}

	@Override
	protected void operationUI() {

	}

	@Override
	protected void findExtras(Bundle savedInstanceState) {

	}

	@Override
	protected void clearMemory() {
		releaseVideo();
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setIndex(int mIndex) {
		this.mIndex = mIndex;
	}


	private void initUi() {
		// With a null or empty URL the player is never set up and nothing plays.
		if (!TextUtils.isEmpty(videoUrl)) {
			jz_video.setUp(videoUrl, "",
			               Jzvd.SCREEN_WINDOW_NORMAL);
			// Only the first page (index 0) starts here, and only if play has not already run for
			// it; any other index waits for the host to call play.
			if (!TextUtils.isEmpty(videoUrl) && mIndex == 0 && !isBuild) {
				play();
			}
		}
	}

	/**
	 * 播放
	 */
	public void play() {
		// Set before starting, so a later init sees this video as already started and does not
		// start it again.
		isBuild = true;
		jz_video.startVideo();
	}

	private void releaseVideo() {
		if (jz_video == null)
			return;
		// Acts only when the global media manager is playing this player's URL, so a page that is
		// not playing does not stop another page's video.
		if (jz_video.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
			Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
			// A fullscreen player keeps running; otherwise every video is released, not only this
			// one.
			if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
				Jzvd.releaseAllVideos();
			}
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close_bt:
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	private void showBuyDialog() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				indroduce.setVisibility(View.GONE);
				buy_dialog.setVisibility(View.VISIBLE);
			}
		}, 2000);
	}


}
