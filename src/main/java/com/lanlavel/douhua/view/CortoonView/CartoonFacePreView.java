/*
 * Builds a face preview in an offscreen RGB_565 bitmap and copies it onto the view. Each frame it
 * paints white, then the result face, then the original face, then a template image stretched over
 * the whole area. Face rectangles come from a CartoonModelBean in template units (widthM by
 * heightM) and are scaled to the view size. initWAandH creates the bitmap and its canvas,
 * setCartoonModelBean creates the matrices, and setImage loads the bitmaps. onDraw paints only
 * white until both the bitmap and the model exist.
 */
package com.lanlavel.douhua.view.CortoonView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixrorel.middleware.utils.BitmapUtils;

/**
 * 卡通脸预览
 */
public class CartoonFacePreView extends View {

    private Context mContext;
    private Paint mPicPaint;
    private Canvas mBitmapCanvas;
    private Bitmap mBitmap;
    private Bitmap mResultBitmap;
    private Bitmap mOldBitmap;
    private Bitmap mMarkBitmap;
    /**
     * Zero until initWAandH runs; every position computed in onDraw is scaled by these two values.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private Matrix mMatrixResult;
    private Matrix mMatrixOld;
    private Matrix mMatrixMark;
    private CartoonModelBean mCartoonModelBean;

    public CartoonFacePreView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CartoonFacePreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public CartoonFacePreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        mPicPaint = new Paint(Paint.DITHER_FLAG);
        mPicPaint.setStyle(Paint.Style.STROKE);
        mPicPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (null != canvas) {
            canvas.drawColor(Color.parseColor("#ffffff"));
            if (null != mBitmapCanvas) {
                // The offscreen bitmap is cleared each frame so layers from an earlier draw do not
                // show through.
                mBitmapCanvas.drawColor(Color.parseColor("#ffffff"));
            }
            // mBitmapCanvas is created together with mBitmap, and the matrices together with the
            // model, so this check also covers them.
            if (null != mBitmap && null != mCartoonModelBean) {
                float top = 0f;
                float left = 0f;
                float width = 0f;
                float height = 0f;

                // 绘制换脸
                if (null != mResultBitmap && mCartoonModelBean.widthMIR > 0 && mCartoonModelBean.heightMIR > 0) {
                    // Example: topMIR 100, heightM 1000 and a view 500 high give top 50. The
                    // region is square, since height copies width, and heightMIR is only tested
                    // above.
                    top = mCartoonModelBean.topMIR / mCartoonModelBean.heightM * mViewHeight;
                    left = mCartoonModelBean.leftMIR / mCartoonModelBean.widthM * mViewWidth;
                    width = mCartoonModelBean.widthMIR / mCartoonModelBean.widthM * mViewWidth;
                    height = width;

                    mMatrixResult.setTranslate(0, 0);
                    // setScale replaces the whole matrix, so these two lines leave it at identity
                    // before the corner-anchored translate and scale below.
                    mMatrixResult.setScale(1f, 1f);
                    mMatrixResult.postTranslate(left, top);
                    // Scaling about (left, top) keeps the bitmap's top-left corner at that point
                    // while resizing it to width by width.
                    mMatrixResult.postScale(width / mResultBitmap.getWidth(), height / mResultBitmap.getHeight(), left, top);
                    mBitmapCanvas.drawBitmap(mResultBitmap, mMatrixResult, mPicPaint);
                } else if (null != mResultBitmap) {
                    mMatrixResult.setTranslate(0, 0);
                    // With no rectangle the result is drawn unscaled and centred using integer
                    // division; a 600-wide view and a 400-wide bitmap give an x offset of 100.
                    mMatrixResult.postTranslate((mViewWidth - mResultBitmap.getWidth()) / 2, (mViewHeight - mResultBitmap.getHeight()) / 2);
                    mBitmapCanvas.drawBitmap(mResultBitmap, mMatrixResult, mPicPaint);
                }

                // 绘制原脸
                if (null != mOldBitmap && mCartoonModelBean.widthMIO > 0 && mCartoonModelBean.heightMIO > 0) {
                    top = mCartoonModelBean.topMIO / mCartoonModelBean.heightM * mViewHeight;
                    left = mCartoonModelBean.leftMIO / mCartoonModelBean.widthM * mViewWidth;
                    width = mCartoonModelBean.widthMIO / mCartoonModelBean.widthM * mViewWidth;
                    height = width;

                    mMatrixOld.setTranslate(0, 0);
                    mMatrixOld.setScale(1f, 1f);
                    mMatrixOld.postTranslate(left, top);
                    mMatrixOld.postScale(width / mOldBitmap.getWidth(), height / mOldBitmap.getHeight(), left, top);
                    // The original face is also rotated by angMIO degrees around its bottom-left
                    // corner.
                    mMatrixOld.postRotate(mCartoonModelBean.angMIO, left, top + height);
                    mBitmapCanvas.drawBitmap(mOldBitmap, mMatrixOld, mPicPaint);
                }

                // 绘制模板
                if (null != mMarkBitmap) {
                    mMatrixMark.setScale(1, 1);
                    // The template is stretched to the view size on each axis separately and drawn
                    // last, so it lies over both faces.
                    mMatrixMark.postScale((float) mViewWidth / mMarkBitmap.getWidth(), (float) mViewHeight / mMarkBitmap.getHeight(), 0, 0);
                    mBitmapCanvas.drawBitmap(mMarkBitmap, mMatrixMark, mPicPaint);
                }
                canvas.drawBitmap(mBitmap, 0, 0, mPicPaint);
            }
        }
    }

    /**
     * The matrices are created here, not in init, so onDraw relies on this call; each call
     * replaces them.
     */
    public void setCartoonModelBean(CartoonModelBean cartoonModelBean) {
        this.mCartoonModelBean = cartoonModelBean;
        mMatrixResult = new Matrix();
        mMatrixOld = new Matrix();
        mMatrixMark = new Matrix();
    }

    public void initWAandH(int width, int height) {
        this.mViewWidth = width;
        this.mViewHeight = height;
        // The bitmap is created only once, so a later call with a new size changes the scaling but
        // keeps the first bitmap's size.
        if (null == mBitmap) {
            mBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.RGB_565);
            mBitmap.eraseColor(Color.WHITE);
            mBitmapCanvas = new Canvas(mBitmap);
        }
    }

    /**
     * Each image loads only while its field is still null, so repeated calls keep the first
     * images; changeModel is the way to swap the template.
     */
    public void setImage(String newPicUrl, String oldPicUrl, int markResid) {
        if (null == mResultBitmap && !TextUtils.isEmpty(newPicUrl)) {
            mResultBitmap = BitmapUtils.getBitmap(newPicUrl);
        }
        if (null == mOldBitmap && !TextUtils.isEmpty(oldPicUrl)) {
            mOldBitmap = BitmapUtils.getBitmap(oldPicUrl);
        }
        if (null == mMarkBitmap) {
            mMarkBitmap = BitmapUtils.getBitmap(mContext, markResid);
        }
    }

    public void changeModel(int markResid) {
        // A resource id of zero or less removes the template, and getResultBitmap then returns the
        // bare result face.
        if (markResid > 0) {
            mMarkBitmap = BitmapUtils.getBitmap(mContext, markResid);
        } else {
            mMarkBitmap = null;
        }
    }

    public String saveResult(String savePath, String saveName) {
        if (!TextUtils.isEmpty(savePath)) {
            // Returns what saveBitmapToFile gives for the composite at quality 100; an empty path
            // returns null without saving.
            return BitmapUtils.saveBitmapToFile(mBitmap, savePath, saveName, 100);
        }
        return null;
    }

    public Bitmap getResultBitmap() {
        // With a template this is the composite; without one it is the unmodified result face
        // bitmap.
        return null != mMarkBitmap ? mBitmap : mResultBitmap;
    }

}
