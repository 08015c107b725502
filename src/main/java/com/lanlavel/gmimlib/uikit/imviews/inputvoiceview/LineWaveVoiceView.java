/*
 * Draws a time label at the centre and, on each side, a mirrored row of rounded vertical bars
 * whose heights come from a fixed-length list of ratios. setVolume only stores a clamped target.
 * run pushes that target to the front of the list and drops the oldest, so each call shifts the
 * bars one step outward, and resetList returns every bar to the minimum.
 */
package com.lanlavel.gmimlib.uikit.imviews.inputvoiceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.Locale;

/**
 * 录音时的音量波形：中间显示已录时长，左右两侧是随音量跳动的竖线。
 * 每次 setVolume 后调用 run，新的音量从中间进入，旧的向两侧移动。
 */
public class LineWaveVoiceView extends View {

    /**
     * 每侧竖线的数量
     */
    private static final int LINE_COUNT = 10;
    /**
     * 静音时竖线的高度比例
     */
    private static final float MIN_RATIO = 0.1f;
    /**
     * 音量的最大值，setVolume 传入的值按此换算成高度比例
     */
    private static final int MAX_VOLUME = 30;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    /**
     * Holds LINE_COUNT ratios between MIN_RATIO and 1, with index 0 being the bar nearest the
     * label.
     */
    private final LinkedList<Float> ratios = new LinkedList<>();

    private int lineColor = 0xFF727DEF;
    private float lineWidth;
    private float lineSpace;
    private float textSize;
    private String text = "00:00";
    private float targetRatio = MIN_RATIO;

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = 2 * density;
        lineSpace = 4 * density;
        textSize = 14 * density;
        linePaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF666666);
        resetList();
    }

    /**
     * 设置已录时长（毫秒）
     */
    public void setTime(long time) {
        long seconds = time / 1000;
        // 125000 ms gives 125 s, shown as "02:05". Minutes are not wrapped into hours, so 3725 s
        // shows as "62:05".
        text = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        invalidate();
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        invalidate();
    }

    /**
     * 设置当前音量，下一次 run 时生效
     */
    public void setVolume(int volume) {
        float ratio = (float) volume / MAX_VOLUME;
        // Clamps the ratio to [0.1, 1]: a volume of 15 gives 0.5, 0 gives 0.1, and 45 gives 1.
        targetRatio = Math.max(MIN_RATIO, Math.min(1f, ratio));
    }

    /**
     * 把当前音量推入波形并刷新
     */
    public void run() {
        ratios.addFirst(targetRatio);
        // Trimming from the end keeps the list at LINE_COUNT entries after each push.
        while (ratios.size() > LINE_COUNT) {
            ratios.removeLast();
        }
        invalidate();
    }

    /**
     * 波形回到静音状态
     */
    public void resetList() {
        ratios.clear();
        for (int i = 0; i < LINE_COUNT; i++) {
            ratios.add(MIN_RATIO);
        }
        targetRatio = MIN_RATIO;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting the average of ascent and descent centres the text vertically on centerY.
        canvas.drawText(text, centerX, centerY - (fm.ascent + fm.descent) / 2f, textPaint);

        // The bars start two line spaces past the label's half-width, so they do not overlap the
        // time text.
        float textHalfWidth = textPaint.measureText(text) / 2f + lineSpace * 2;
        float maxHeight = getHeight() * 0.8f;
        linePaint.setColor(lineColor);
        for (int i = 0; i < ratios.size(); i++) {
            // Bar height is the ratio times 80% of the view height, but never less than the line
            // width: a 100 px view at ratio 0.1 gives an 8 px bar.
            float half = Math.max(lineWidth, maxHeight * ratios.get(i)) / 2f;
            // Each later bar sits one line width plus one space further out; at density 2, bar i
            // starts 12·i px beyond the first.
            float offset = textHalfWidth + i * (lineWidth + lineSpace);
            // 右侧
            rectF.set(centerX + offset, centerY - half, centerX + offset + lineWidth, centerY + half);
            canvas.drawRoundRect(rectF, lineWidth / 2f, lineWidth / 2f, linePaint);
            // 左侧
            rectF.set(centerX - offset - lineWidth, centerY - half, centerX - offset, centerY + half);
            canvas.drawRoundRect(rectF, lineWidth / 2f, lineWidth / 2f, linePaint);
        }
    }
}
