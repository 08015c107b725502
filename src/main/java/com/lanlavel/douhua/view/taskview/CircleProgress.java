/*
 * A custom view that draws a circular progress indicator from progress and max, with radius,
 * colors, stroke width, draw style and max read from XML attributes. In style 0 it draws a ring
 * with a clockwise arc for the completed share. In any other style it draws a filled sector for
 * the remaining share. setProgress and setMax store values and request a redraw.
 */
package com.lanlavel.douhua.view.taskview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanlavel.douhua.R;

/**
 * * 绘制圆弧加载的背景和前景进度条
 * 
 */
public class CircleProgress extends View {
	/** 圆形的半径 **/
	private int radius;
	/** 背景圆形的颜色 **/
	private int bgColor;
	/** 圆弧的颜色 **/
	private int fgColor;
	/** 绘制时的模式 **/
	private int drawStyle;
	/** 当前进度 **/
	public int progress = 0;
	/** 绘制圆形的宽度 **/
	private int strokeWidth;
	/** 绘制用的画笔 **/
	private Paint paint = new Paint();
	/** 圆弧是否连接圆心（扇形填充模式） **/
	private boolean useCenter = false;
	/** 进度条最大值 **/
	private int max;

	private Context context;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		// Values are read by position in the styleable array; the defaults are radius 10, stroke
		// width 10, max 100, gray background, red foreground and style 0 (ring).
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		radius = tArray.getInteger(4, 10);
		bgColor = tArray.getColor(0, Color.GRAY);
		fgColor = tArray.getColor(2, Color.RED);
		drawStyle = tArray.getInt(1, 0);
		strokeWidth = tArray.getInteger(5, 10);
		max = tArray.getInteger(3, 100);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The center's y uses half the width as well, so the circle is centered at (w/2, w/2).
		int xCenter = getWidth() / 2;
		int yCenter = xCenter;
		// Paint is shared, so the background color and stroke width are reset at the start of each
		// draw.
		paint.setColor(bgColor);
		paint.setStrokeWidth(strokeWidth);
		RectF rectF = new RectF(xCenter - radius,
				yCenter - radius,
				xCenter + radius,
				yCenter + radius);
		if (drawStyle == 0) {
			paint.setStyle(Paint.Style.STROKE);
			useCenter = false;
			canvas.drawCircle(xCenter, yCenter, radius, paint);// 绘制背景空心圆
			paint.setColor(fgColor);
			// The sweep starts at 270 degrees (12 o'clock) and multiplies before dividing so
			// integer math keeps precision, e.g. progress 25, max 100 gives 90 degrees.
			canvas.drawArc(rectF, 270, 360 * progress / max, useCenter, paint);// 绘制圆弧
		} else {
			paint.setStyle(Paint.Style.FILL);
			useCenter = true;
			// Paint still holds the background color here, and the negative sweep runs
			// counter-clockwise over the remaining share, e.g. progress 25, max 100 gives -270,
			// shrinking to 0 at max.
			canvas.drawArc(rectF, 270, -360 * (max - progress) / max, useCenter, paint);
		}
	}

	/**
	 * 设置当前的进度值，负值和超过最大值的值被忽略
	 * 
	 * @param progress
	 */
	synchronized public void setProgress(int progress) {
		if (progress >= 0) {
			if (progress > this.max) {
				// This only changes the parameter, so the stored progress stays as it was for any
				// value above max.
				progress = this.max;
			}
			else
				this.progress = progress;
		}
		// Redraws with the new value; postInvalidate is safe off the UI thread too.
		postInvalidate();
	}

	/**
	 * 获取进度条的最大值
	 * 
	 * @return
	 */
	public int getMax() {
		return max;
	}

	/**
	 * 设置进度条的最大值
	 * 
	 * @param max
	 */
	public void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

}
