/*
 * Renders a circular avatar preview. onMeasure records the view size and creates a 400x400 white
 * RGB_565 backing bitmap with its own canvas, once. setImage decodes a file, shrinking large ones
 * first, and passes it to drawAvatorBitmap, which crops it to a circle inside that bitmap. onDraw
 * paints a pink background, then the backing bitmap centred, then the sign text. The backing
 * canvas exists only after the first measure pass, so images must be set after layout.
 */
package com.lanlavel.douhua.view.painttool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanlavel.douhua.global.Constants;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.utils.file.FileUtils;

import java.io.File;

/**
 * Shows a fixed 400x400 avatar bitmap centred in the view over a pink fill, with optional sign
 * text drawn over it.
 */
public class CircleAvatorPreView extends View {

    /**
     * Cut-off for the value FileUtils.getFileSizeFloat returns; at or above it, setImage
     * compresses the file before decoding it.
     */
    private final float THRESHOLD = 0.5f;

    private Bitmap mBitmap;

    private Canvas mBitmapCanvas;

    private BitmapShader mBitmapShader;

    private Paint mPicPaint;

    private Paint mTxtPaint;

    private String mPicUrl; // 头像路径

    private String mSign; // 签名文字

    /**
     * Defaults to 0, which puts the text baseline on the avatar's top edge.
     */
    private float mSignY; // 签名显示位置相对头像高度的比例

    private int mColor = Color.BLACK;

    private int mAvatorWidth = 400;

    private int mAvatorHeight = 400;

    private int mViewWidth = 0;

    private int mViewHeight = 0;

    private float mTextSize = 50;

    private File mFontTypeFile; // 字体文件

    public CircleAvatorPreView(Context context) {
        super(context);
        init();
    }

    public CircleAvatorPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleAvatorPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPicPaint = new Paint(Paint.DITHER_FLAG);
        mPicPaint.setStyle(Paint.Style.FILL);
        mPicPaint.setAntiAlias(true);
        mTxtPaint = new Paint(Paint.DITHER_FLAG);
        mTxtPaint.setColor(mColor);
        mTxtPaint.setTextSize(mTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are kept whatever the mode and are used only to centre the avatar in
        // onDraw.
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The null check keeps the backing bitmap, and any avatar already drawn into it, across
        // repeated measure passes.
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(mAvatorWidth, mAvatorHeight, Bitmap.Config.RGB_565);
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
            // Integer centring: in a 1080x1200 view the avatar's top-left corner lands at (340,
            // 400).
            canvas.drawBitmap(mBitmap, mViewWidth / 2 - mAvatorWidth / 2, mViewHeight / 2
                    - mAvatorHeight / 2, mPicPaint);
            if (!TextUtils.isEmpty(mSign)) {
                // mSignY is a fraction of the avatar height; 0.5 puts the text baseline 200 px
                // below the avatar's top.
                int txtY = (int) (mAvatorHeight * mSignY);
                // Text starts at the avatar's left edge rather than centred, and it is drawn on
                // the view canvas, so it never enters the backing bitmap.
                canvas.drawText(mSign, mViewWidth / 2 - mAvatorWidth / 2,
                        mViewHeight / 2 - mAvatorHeight / 2 + txtY, mTxtPaint);
            }
        }
    }

    public void setImage(String url) {
        // Any exception, including a failed decode or a call made before the backing canvas
        // exists, is caught and only printed.
        try {

            float sizeInMb = FileUtils.getFileSizeFloat(url, 3);
            if (sizeInMb >= THRESHOLD) {
                // 大文件，先压缩
                String tofileName = System.currentTimeMillis() + "";
                String yasuoUrl = BitmapUtils.big2Small(url,
                        Constants.CACHEURL_CONFIG.PICTURE_CACHE_PATH, tofileName, 400, 400);
                // The temporary compressed file, named by the current time, is deleted once
                // decoded because only the Bitmap is kept.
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
        // Centres the source in the 400x400 bitmap; for example, a 300x200 image goes at (50,
        // 100), and images larger than 400 get negative offsets and are clipped.
        mBitmapCanvas.drawColor(Color.WHITE);
        mBitmapCanvas.drawBitmap(bitmap, (mAvatorWidth - bitmap.getWidth()) / 2,
                (mAvatorHeight - bitmap.getHeight()) / 2, mPicPaint);
        // The shader samples a copy of mBitmap, so the circle drawn next is filled with the
        // avatar's own pixels.
        mBitmapShader = new BitmapShader(mBitmap.copy(Bitmap.Config.RGB_565, false),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPicPaint.setShader(mBitmapShader);
        // Clearing to white before drawing the circle leaves only a radius-200 circle showing the
        // avatar, with white corners.
        mBitmapCanvas.drawColor(Color.WHITE);
        mBitmapCanvas.drawCircle(mAvatorWidth / 2, mAvatorHeight / 2, mAvatorHeight / 2, mPicPaint);
        invalidate();
    }

    public void setSignTxt(String sign) {
        mSign = sign;
        invalidate();
    }

    public void ajustSignHeight(float height) {
        mSignY = height;
        invalidate();
    }

}
