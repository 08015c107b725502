/*
 * Wraps one video item in a frame that shows a cover picture, can host a LocalVideoPlayView passed
 * in from outside, and reports taps on its set-wallpaper button. The child layout is inflated in
 * onFinishInflate, which Android calls only when the wrap is built from XML. loadData stores the
 * item and fills the cover; addPlayView moves the player into this wrap and play starts it on the
 * stored item's URL, so loadData must come first. removePlayView takes the player out and shows
 * the cover again, and modelChange switches the attached player between two modes.
 */
package com.lanlavel.douhua.ui.mine.wallpaper.localwallpaperplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.douhua.DouhuaBean;
import com.lanlavel.douhua.view.videoplayer.videoplayview.mode.IMode;
import com.ixrorel.appframe.utils.DeviceUtil;

public class LocalVideoPlayWrap extends FrameLayout implements View.OnClickListener,IMode {
    private String mTag;//实例标识

    private DouhuaBean mVideoBean;
    private View mCover;
    private FrameLayout mContainer;
    private ImageView mCoverImg;
    private TextView wallpaper_bt;

    private Context mContext;
    private int mScreenWidth;

    private LocalVideoPlayView mPlayView;

    /**
     * Set by loadData and cleared by clearData; getVideoInfo checks it.
     */
    private boolean mUsing; //标志是否正在使用


    private ActionListener mActionListener;



    public LocalVideoPlayWrap(Context context) {
        this(context, null);
    }

    public LocalVideoPlayWrap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalVideoPlayWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTag = String.valueOf(this.hashCode());
        mContext = context;
        // Used to size the cover height for landscape bitmaps.
        mScreenWidth = DeviceUtil.getScreenWidth(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated with this wrap as parent so layout params resolve, then added explicitly
        // because attachToRoot is false.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_local_video_wrap, this, false);
        addView(view);
        mContainer = view.findViewById(R.id.container);
        mCover = view.findViewById(R.id.cover);
        mCoverImg = view.findViewById(R.id.coverImg);
        wallpaper_bt=view.findViewById(R.id.wallpaper_bt);
        wallpaper_bt.setOnClickListener(this);
    }



   public void loadData(final DouhuaBean bean)
   {
       mUsing = true;
       if (bean != null) {
           mVideoBean = bean;
           Glide.with(mContext)
                   .asBitmap().load(bean.getVideourl()).into(new SimpleTarget<Bitmap>() {
               @Override
               public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                   // The bitmap is dropped if the wrap has been loaded with another item
                   // meanwhile, and it is not applied while the cover is hidden.
                   if (mVideoBean == bean && mCoverImg != null && mCover != null) {
                       if (mCover.getVisibility() == VISIBLE) {
                           // The cast requires the cover image's parent to be a RelativeLayout.
                           RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCoverImg.getLayoutParams();
                           float width = bitmap.getWidth();
                           float height = bitmap.getHeight();
                           // Example: 1920x1080 on a 1080-wide screen gives a height of
                           // 1080*1080/1920 = 607. A square bitmap also takes this branch;
                           // portrait bitmaps fill the parent height.
                           if (width >= height) {
                               params.height = (int) (mScreenWidth * height / width);
                           } else {
                               params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                           }
                           mCoverImg.setLayoutParams(params);
                           mCoverImg.requestLayout();
                           mCoverImg.setImageBitmap(bitmap);
                       }
                   }
               }
           });
       }
   }

    public void showBg() {
        if (mCover.getVisibility() != VISIBLE) {
            mCover.setVisibility(VISIBLE);
        }
    }

    public void hideBg() {
        if (mCover.getVisibility() == VISIBLE) {
            mCover.setVisibility(INVISIBLE);
        }
    }

    public void removePlayView() {
        // The player is removed only if this wrap holds one and the container has children; the
        // cover is shown again in every case.
        if (mContainer.getChildCount() > 0) {
            if (mPlayView != null) {
                mContainer.removeView(mPlayView);
                mPlayView = null;
            }
        }
        showBg();
    }

    public void addPlayView(LocalVideoPlayView playView) {
        mPlayView = playView;
        // The player gets a reference back to the wrap that now hosts it.
        playView.setPlayWrap(this);
        // A view can have only one parent, so the player is detached from its previous wrap first;
        // otherwise addView throws IllegalStateException.
        ViewGroup parent = (ViewGroup) playView.getParent();
        if (parent != null) {
            parent.removeView(playView);
        }
        mContainer.addView(playView);
    }

    public void play() {
        if (mPlayView != null) {
            // Requires loadData to have set mVideoBean.
            mPlayView.play(mVideoBean.getVideourl());
        }
    }

    /**
     * Unlike release, this also marks the wrap as no longer in use.
     */
    public void clearData() {
        mUsing = false;
        if (mCoverImg != null) {
            mCoverImg.setImageDrawable(null);
        }
    }


    public void getVideoInfo() {
        if (mUsing && mVideoBean != null) {
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap on the button does nothing.
        if (v.getId() == R.id.wallpaper_bt && mActionListener!=null) {
            mActionListener.onSetWallpaperClick(this,mVideoBean);
        }
    }

    public DouhuaBean getVideoBean() {
        return mVideoBean;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    public void release() {
        if (mCoverImg != null) {
            mCoverImg.setImageDrawable(null);
        }
    }
    private void forwardHtml(String referhref) {
    }

    @Override
    public void modelChange(int videoModel) {
        // Requires a player attached through addPlayView. Mode 1 makes the player unstoppable and
        // gives it an empty click listener that swallows taps; mode 2 makes it stoppable again and
        // removes that listener.
        if(videoModel==1)
        {
            mPlayView.setCanStopPlay(false);
            mPlayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        else if(videoModel==2)
        {
            mPlayView.setCanStopPlay(true);
            mPlayView.setOnClickListener(null);
        }
    }

    public void setActionListener(ActionListener listener)
    {
        this.mActionListener=listener;
    }

    public interface ActionListener
    {
        void onSetWallpaperClick(LocalVideoPlayWrap v,DouhuaBean video);
    }
}
