/*
 * A view that inflates a layout holding a CircleProgress and two text views and drives the
 * progress with a Handler loop ticking every 100 ms. Ticks count only while the user is logged in
 * and the timer is not paused. Each time progress reaches the circle's max it wraps to zero and
 * calls the TimeCompleteListner. The loop is posted from init, reposted on attach and by
 * pauseTime(false), and removed on detach. The view also shows a warning when logged out and can
 * play a floating "+N 金币" animation.
 */
package com.lanlavel.douhua.view.taskview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlavel.douhua.R;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;

/**
 * 这是一个可定时提醒的view 带动画效果
 * 
 */
public class RedTimeView extends FrameLayout {
	/*** 动画 **/
	private AnimationSet mSignAniSet;
	private Context context;
	private CircleProgress circleProgress;

	private int progress = 0;
	private TextView praise_success;
	private TextView warn_txt;
	/**
	 * While true, the runnable returns without reposting itself, so the loop stays stopped until
	 * pauseTime(false) or a reattach posts it again.
	 */
	private boolean isPause = false;
	/**
	 * A no-argument Handler uses the looper of the thread that builds the view, so ticks and
	 * listener calls run on that thread.
	 */
	Handler handler = new Handler();
	private TimeCompleteListner mTimeCompleteListner;

	/**
	 * 是否暂停了计时，返回true
	 * @return
	 */
	public boolean isPause() {
		return isPause;
	}

	/**
	 * 暂停或恢复计时
	 * @param pause
	 */
	public void pauseTime(boolean pause) {
		// Pausing only sets the flag; a tick already pending runs once, sees the flag and ends the
		// loop.
		isPause = pause;
		if (!pause) {
			// 避免重复投递导致计时加速
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 100);
		}

	}

	/**
	 * 构建一个定时器view
	 * 
	 * @param context
	 */
	public RedTimeView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 构建一个定时器view
	 * 
	 * @param context
	 * @param attrs
	 */
	public RedTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttrs(context, attrs);
		init();
	}

	/**
	 * 构建一个定时器view
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public RedTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initAttrs(context, attrs);
		init();
	}

	private void initAttrs(Context context, AttributeSet attrs) {

	}

	private void init() {
		// Passing this as the parent attaches the layout to this view, so the returned root is
		// this view itself.
		View root = inflate(context, R.layout.red_time_view_layout, this);
		circleProgress = (CircleProgress) root.findViewById(R.id.circleProgress);
		// init posts the first tick, and onAttachedToWindow removes and reposts it, so only one
		// tick is pending.
		handler.postDelayed(runnable, 100);
		praise_success = (TextView) root.findViewById(R.id.praise_success);
		warn_txt = (TextView) root.findViewById(R.id.warn_txt);
		// initState repeats this check so callers can refresh the warning after the login state
		// changes.
		if (LoginHelperUtil.isLogined()) {
			warn_txt.setVisibility(GONE);
		} else {
			warn_txt.setVisibility(VISIBLE);
		}
		initSignAni();
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// A logged-out tick also ends the loop, and logging in later does not restart it
			// unless pauseTime(false) is called or the view is reattached.
			if (isPause || !LoginHelperUtil.isLogined())
				return;
			circleProgress.setProgress(progress);
			circleProgress.invalidate();
			// Reaching or passing max resets. Ticks run every 100 ms, so with max 100 a cycle lasts
			// about 10 s. The first cycle shows 0 to max, later ones 1 to max.
			if (progress >= circleProgress.getMax()) {
				progress = 0;
				if (mTimeCompleteListner != null) {
					mTimeCompleteListner.onTimeComplete();
				}
			}
			progress++;
			// Reposting itself is what keeps the loop running; each stop point above skips this
			// line.
			handler.postDelayed(this, 100);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps the tick posted by init from running a second loop beside this one.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 100);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the tick on detach stops the loop from running while the view is off screen.
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	public void setTimeCompleteListner(TimeCompleteListner timeCompleteListner) {
		this.mTimeCompleteListner = timeCompleteListner;

	}

	/**
	 * 定时时间回调接口
	 * 
	 */
	public interface TimeCompleteListner {
		public void onTimeComplete();
	}

	/**
	 * 设置定时器的周期，以100毫秒为一个单位
	 * 
	 * @param timeinterval
	 */
	public void setTimeInterval(int timeinterval) {
		// For example, 300 gives a cycle of about 30 s. If the current progress is already at or
		// above the new max, the next tick wraps it and calls the listener.
		circleProgress.setMax(timeinterval);
	}

	public void doAnimation(int praiseNum) {
		// The text is made visible before the animation starts; the alpha animation's end listener
		// hides it again.
		praise_success.setVisibility(View.VISIBLE);
		praise_success.startAnimation(mSignAniSet);
		praise_success.setText("+" + praiseNum + "金币");
	}

	public void initState() {
		if (LoginHelperUtil.isLogined()) {
			warn_txt.setVisibility(GONE);
		} else {
			warn_txt.setVisibility(VISIBLE);
		}
	}

	private void initSignAni() {
		int left = praise_success.getLeft();
		int top = praise_success.getTop();
		// The values are offsets from the view's own position, and the end y is 100 pixels less
		// than the start y, so the text rises 100 pixels over 2 s while it fades.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				left, left, top, top - 100);
		translateAnimation.setDuration(2000);

		AlphaAnimation mAlphaAni = new AlphaAnimation(1.0f, 0.0f);
		mAlphaAni.setDuration(2000);
		mAlphaAni.setFillAfter(true);

		mAlphaAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				praise_success.setVisibility(View.GONE);
			}
		});

		// Both children last 2000 ms, so the rise and the fade run together. false lets each keep
		// its own interpolator.
		mSignAniSet = new AnimationSet(false);
		mSignAniSet.addAnimation(translateAnimation);
		mSignAniSet.addAnimation(mAlphaAni);
	}
}
