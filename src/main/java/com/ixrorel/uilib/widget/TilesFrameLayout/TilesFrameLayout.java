/*
 * Replaces its children with a bitmap snapshot that breaks into a grid of square tiles, each
 * shrinking toward its centre and fading out. startAnimation takes the snapshot, hides the
 * children and drives mProgress from 0 to 1 with a ValueAnimator. Every update invalidates the
 * view, and onDraw works out each tile's size and alpha from mProgress. At the end the snapshot is
 * recycled and the listener is called. onPause and onResume forward to the animator.
 */
package com.ixrorel.uilib.widget.TilesFrameLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixrorel.uilib.widget.TilesFrameLayout.interfaces.TilesFrameLayoutListener;

/**
 * 方块消散动画布局
 *
 * startAnimation 时把当前内容截成一张图并切成方块，方块按从左上到右下的顺序
 * 缩小淡出，全部消失后回调 TilesFrameLayoutListener。
 */
public class TilesFrameLayout extends FrameLayout {

    /** 每行方块数 */
    private static final int TILES_PER_ROW = 8;
    /** 整个动画时长 */
    private static final long ANIMATION_DURATION = 1200L;
    /** 单个方块动画占整个进度的比例 */
    private static final float TILE_FRACTION = 0.4f;

    private TilesFrameLayoutListener mListener;
    private ValueAnimator mAnimator;
    private Bitmap mSnapshot;
    private float mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect mSrc = new Rect();
    private final Rect mDst = new Rect();

    public TilesFrameLayout(Context context) {
        this(context, null);
    }

    public TilesFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TilesFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default, and without this call the tiles would never be
        // drawn.
        setWillNotDraw(false);
    }

    public void setOnAnimationFinishedListener(TilesFrameLayoutListener listener) {
        this.mListener = listener;
    }

    /**
     * 开始方块消散动画
     */
    public void startAnimation() {
        // A call while the animation runs is ignored, so no new snapshot replaces the one being
        // drawn.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        // The snapshot must be taken before the children are hidden, or it would capture an empty
        // layout. It is null if the view has no size yet: the animation still runs and the
        // listener still fires, but nothing is drawn.
        mSnapshot = takeSnapshot();
        // 内容由方块代替绘制
        for (int i = 0; i < getChildCount(); i++) {
            // Nothing in this class makes the children visible again after the animation.
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSnapshot != null) {
                    mSnapshot.recycle();
                    mSnapshot = null;
                }
                invalidate();
                if (mListener != null) {
                    mListener.onAnimationFinished();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * 暂停动画（跟随页面onPause）
     */
    public void onPause() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.pause();
        }
    }

    /**
     * 继续动画（跟随页面onResume）
     */
    public void onResume() {
        if (mAnimator != null && mAnimator.isPaused()) {
            mAnimator.resume();
        }
    }

    private Bitmap takeSnapshot() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSnapshot == null) {
            return;
        }
        int width = mSnapshot.getWidth();
        int height = mSnapshot.getHeight();
        // For an 800 × 1200 snapshot this gives tileSize = 100, rows = 12 and diagonals = 19. The
        // width splits into 8 columns, and the last row may be cut short.
        int tileSize = (int) Math.ceil(width / (float) TILES_PER_ROW);
        int rows = (int) Math.ceil(height / (float) tileSize);
        int diagonals = TILES_PER_ROW + rows - 1;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < TILES_PER_ROW; col++) {
                // 按对角线先后开始，每个方块在自己的时间段内缩小淡出
                float start = diagonals > 1 ? (row + col) / (float) (diagonals - 1) * (1 - TILE_FRACTION) : 0f;
                // Each tile animates over 0.4 of the progress, starting somewhere between 0 and
                // 0.6 according to its diagonal. In the 800 × 1200 example, tile (0,0) runs from 0
                // to 0.4, tile (5,4) from 0.3 to 0.7, and the last tile (11,7) from 0.6 to 1.0.
                float t = (mProgress - start) / TILE_FRACTION;
                t = Math.max(0f, Math.min(1f, t));
                // Finished tiles are skipped outright rather than drawn at zero size.
                if (t >= 1f) {
                    continue;
                }
                int left = col * tileSize;
                int top = row * tileSize;
                mSrc.set(left, top, Math.min(left + tileSize, width), Math.min(top + tileSize, height));
                float scale = 1f - t;
                int cx = mSrc.centerX();
                int cy = mSrc.centerY();
                int halfW = (int) (mSrc.width() * scale / 2);
                int halfH = (int) (mSrc.height() * scale / 2);
                mDst.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
                // scale both shrinks the tile about its centre and sets its alpha: at t = 0.25 the
                // tile is drawn at 75% size with alpha 191.
                mPaint.setAlpha((int) (255 * scale));
                canvas.drawBitmap(mSnapshot, mSrc, mDst, mPaint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            // Listeners are removed before cancel, so cancelling does not run onAnimationEnd and a
            // detached view does not call the listener.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
    }
}
