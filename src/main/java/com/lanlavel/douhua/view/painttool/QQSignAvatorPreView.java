/*
 * Renders an avatar preview whose sign text is drawn into the avatar bitmap itself, so it can be
 * saved with the image. onMeasure creates a 400x400 white backing bitmap and canvas, once.
 * drawAvatorBitmap and scaleAvator paint the source image into it through mAvatorMatrix and keep
 * the source in mRestBitmap. onDraw writes the text into that bitmap, then copies the bitmap,
 * centred, over a pink background. Because text accumulates in the backing bitmap, each text
 * setter calls restAvator first to repaint white plus the scaled avatar, which wipes earlier text.
 */
package com.lanlavel.douhua.view.painttool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanlavel.douhua.global.Constants;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.utils.file.FileUtils;

import java.io.File;

public class QQSignAvatorPreView extends View {

	private final float THRESHOLD = 0.5f;

	private Bitmap mBitmap;

	private Canvas mBitmapCanvas;

	private Paint mPicPaint;

	private Paint mTxtPaint;

	private String mPicUrl; // 头像路径

	private String mSign; // 签名文字

	/**
	 * Defaults to 0, where the baseline sits mTxtHeight below the bitmap's top.
	 */
	private float mSignY; // 签名显示位置相对头像高度的比例

	private int mColor = Color.BLACK;

	private int mAvatorWidth = 400;

	private int mAvatorHeight = 400;

	private int mViewWidth = 0;

	private int mViewHeight = 0;

	private float mTextSize = 50;

	/**
	 * Cached text extent used to centre and place the text; setSignTxt and setTxtSize refresh it.
	 */
	private int mTxtWidth = 0;

	private int mTxtHeight = 0;

	private Matrix mAvatorMatrix;

	private float mAvatorScale = 1;

	/**
	 * Source image kept so the avatar can be repainted at mAvatorScale whenever the backing bitmap
	 * must be cleared.
	 */
	private Bitmap mRestBitmap;

	public QQSignAvatorPreView(Context context) {
		super(context);
		init();
	}

	public QQSignAvatorPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QQSignAvatorPreView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mAvatorMatrix = new Matrix();
		mPicPaint = new Paint(Paint.DITHER_FLAG);
		mPicPaint.setStyle(Paint.Style.STROKE);
		mPicPaint.setAntiAlias(true);
		mTxtPaint = new Paint(Paint.DITHER_FLAG);
		mTxtPaint.setColor(mColor);
		mTxtPaint.setTextSize(mTextSize);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		mViewHeight = MeasureSpec.getSize(heightMeasureSpec);

		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(mAvatorWidth, mAvatorHeight,
					Bitmap.Config.RGB_565);
			mBitmap.eraseColor(Color.WHITE);
			mBitmapCanvas = new Canvas(mBitmap);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.parseColor("#ffb0ba"));
		if (mBitmap != null) {
			if (!TextUtils.isEmpty(mSign)) {
				int txtY = (int) (mAvatorHeight * mSignY);
				// Drawn into mBitmap rather than the view canvas, so the text stays there until
				// restAvator repaints it; for example, a 200 px wide sign starts at x = 100.
				mBitmapCanvas.drawText(mSign, (mAvatorWidth - mTxtWidth) / 2,
						mTxtHeight + txtY, mTxtPaint);
			}
			canvas.drawBitmap(mBitmap, mViewWidth / 2 - mAvatorWidth / 2,
					mViewHeight / 2 - mAvatorHeight / 2, mPicPaint);
		}
	}

	public void setImage(String url) {
		// Failures, including a call made before onMeasure creates the backing canvas, are caught
		// and only printed.
		try {

			float sizeInMb = FileUtils.getFileSizeFloat(url, 3);
			if (sizeInMb >= THRESHOLD) {
				// 大文件，先压缩
				String tofileName = System.currentTimeMillis() + "";
				String yasuoUrl = BitmapUtils.big2Small(url,
						Constants.CACHEURL_CONFIG.PICTURE_CACHE_PATH, tofileName, 400,
						400);
				drawAvatorBitmap(BitmapUtils.getBitmap(yasuoUrl));
				File file = new File(yasuoUrl);
				if (file.exists()) {
					file.delete();
				}
			} else {
				drawAvatorBitmap(BitmapUtils.getBitmap(url));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawAvatorBitmap(Bitmap bitmap) {
		mRestBitmap = bitmap;
		mBitmapCanvas.drawColor(Color.WHITE); // 白底背景
		// setTranslate replaces whatever the matrix already holds; scaleAvator and restAvator
		// reset it through setScale.
		mAvatorMatrix.setTranslate((mAvatorWidth - bitmap.getWidth()) / 2,
				(mAvatorHeight - bitmap.getHeight()) / 2);
		// Draws the image unscaled and centred; a stored mAvatorScale is applied only by later
		// scaleAvator or restAvator redraws.
		mBitmapCanvas.drawBitmap(bitmap, mAvatorMatrix, mPicPaint);
		invalidate();
	}

	public void scaleAvator(float scale) {
		mAvatorScale = scale;
		// If nothing can be drawn yet, the scale is still stored for restAvator to use later.
		if (mBitmapCanvas != null && mRestBitmap != null) {
			mBitmapCanvas.drawColor(Color.WHITE); // 白底背景
			// Scaling about the centre and then shifting maps source x to scale*x + (400 -
			// scale*w)/2, which keeps the scaled image centred; for example, a 200x200 source at
			// scale 2 spans 0 to 400.
			mAvatorMatrix.setScale(scale, scale, mAvatorWidth / 2,
					mAvatorHeight / 2);
			mAvatorMatrix.postTranslate(
					(mAvatorWidth - mRestBitmap.getWidth()) * scale / 2,
					(mAvatorHeight - mRestBitmap.getHeight()) * scale / 2);
			mBitmapCanvas.drawBitmap(mRestBitmap, mAvatorMatrix, mPicPaint);
			invalidate();
		}

	}

	public void setSignTxt(String sign) {
		mSign = sign;
		mTxtWidth = getStringWidth(mSign);
		mTxtHeight = getStringHeight(mSign);
		restAvator();
		invalidate();
	}

	public void ajustSignHeight(float height) {
		mSignY = height;
		restAvator();
		invalidate();
	}

	/**
	 * 求出字符串的宽度
	 * 
	 * @param str
	 * @return 字符串宽度
	 */
	private int getStringWidth(String str) {
		return mTxtPaint != null ? (int) mTxtPaint.measureText(str) : 0;
	}

	/**
	 * 求出字符串的高度
	 * 
	 * @param str
	 * @return 字符串高度
	 */

	private int getStringHeight(String str) {
		int height = 0;
		if (mTxtPaint != null) {
			Paint.FontMetrics fr = mTxtPaint.getFontMetrics();
			// Measures from the font's top to its descent, rounded up, plus 2 px; onDraw adds this
			// to the baseline so the tallest glyphs stay inside the bitmap's top edge.
			height = (int) Math.ceil(fr.descent - fr.top) + 2;
		}
		return height;
	}

	private void restAvator() {
		if (mBitmapCanvas != null && mRestBitmap != null) {
			mBitmapCanvas.drawColor(Color.WHITE); // 白底背景
			mAvatorMatrix.setScale(mAvatorScale, mAvatorScale, mAvatorWidth / 2,
					mAvatorHeight / 2);
			mAvatorMatrix.postTranslate(
					mAvatorScale * (mAvatorWidth - mRestBitmap.getWidth()) / 2,
					mAvatorScale * (mAvatorHeight - mRestBitmap.getHeight()) / 2);
			mBitmapCanvas.drawBitmap(mRestBitmap, mAvatorMatrix, mPicPaint);
		} else if (mBitmapCanvas != null) {
			mBitmapCanvas.drawColor(Color.WHITE); // 白底背景
		}
	}

	public void setTxtColor(int color) {
		mColor = color;
		restAvator();
		mTxtPaint.setColor(mColor);
		invalidate();
	}

	public void setTxtFontType(File fontType) {
		restAvator();
		// The cached text extent keeps the previous typeface's measurements until setSignTxt or
		// setTxtSize runs.
		mTxtPaint.setTypeface(Typeface.createFromFile(fontType));
		invalidate();
	}

	public void setTxtSize(float size) {
		restAvator();
		mTxtPaint.setTextSize(size);
		if (!TextUtils.isEmpty(mSign)) {
			mTxtWidth = getStringWidth(mSign);
			mTxtHeight = getStringHeight(mSign);
		}
		invalidate();
	}

	public String saveAvator(String outUrl) {
		if (mBitmapCanvas == null) {
			return null;
		}
		mBitmapCanvas.save(Canvas.ALL_SAVE_FLAG);
		mBitmapCanvas.restore();
		// The file is named by the current time with a .jpg suffix at quality 100. It holds the
		// text only as last drawn by onDraw, because restAvator clears the text.
		String time = System.currentTimeMillis() + "";
		String relPath = BitmapUtils.saveBitmapToFile(mBitmap, outUrl, time
				+ ".jpg", 100);
		return relPath;
	}
}
