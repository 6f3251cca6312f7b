/*
 * Draws a circular countdown: a filled disc, an arc that grows clockwise from the top as time
 * passes, and in the centre either the remaining whole seconds or a skip label. run() sleeps, so
 * it must run on its own thread. It lowers remaining in 100 ms steps, posts an invalidate at each
 * step and calls the time-out listener at the end. onMeasure picks the size and precomputes the
 * text sizes and arc bounds that onDraw reads, so drawing depends on a prior measure pass.
 * setDuration resets the countdown.
 */
package com.lordavia.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lordavia.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳过计时器
 */
public class SkipCounterView extends View implements Runnable {
    /**
     * Index 0 is the skip label and index 1 is a digit sample; onDraw picks between them by
     * remaining time.
     */
    private List<TextItem> texts = null;
    private long duration = 6000;
    /**
     * Starts equal to duration, so the arc starts at zero degrees.
     */
    private long remaining = duration;

    private boolean running = false;
    private RectF arcBounds;
    private Paint arcPaint, circlePaint;
    private TextPaint textPaint;
    private OnTimeOutListener timeOutListener;

    public interface OnTimeOutListener {
        void onTimeOut();
    }

    public SkipCounterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        arcBounds = new RectF();
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.SANS_SERIF);

        arcPaint.setColor(Color.WHITE);
        circlePaint.setColor(Color.BLACK);

        texts = new ArrayList<>();
        texts.add(new TextItem(getContext().getString(R.string._skip)));
        // One digit sets the size and bounds used for the seconds text; onDraw draws the real
        // number with this item's metrics.
        texts.add(new TextItem("9"));

        // In the layout editor remaining is 0, so the preview shows a full ring and the skip
        // label.
        if (isInEditMode()) {
            remaining = 0;
        }
    }

    /**
     * The 2 px inset is half the 4 px stroke width, which keeps the arc's stroke inside the view.
     */
    private void setArcBounds(int width, int height) {
        arcBounds.left = 2;
        arcBounds.right = width - 2;
        arcBounds.top = 2;
        arcBounds.bottom = height - 2;
    }

    /**
     * Starts from a text size equal to the box height and shrinks it in proportion only if the
     * text is too wide. For example, with height 60, width 60 and a measured width of 90, the size
     * becomes 60 * 60 / 90 = 40, and bounds are measured again at 40 so onDraw can centre the
     * text.
     */
    private void fitText(int width, int height, TextItem item) {
        float textSize = height;
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(item.text, 0, item.text.length(), item.bounds);
        if (item.bounds.width() > width) {
            textSize = textSize * width / item.bounds.width();
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(item.text, 0, item.text.length(), item.bounds);
        }
        item.textSize = textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // The cast comes before the division to avoid integer division; with duration 6000 and
        // remaining 4500 this gives 1500 / 6000 * 360 = 90 degrees.
        float sweepAngle = (float) (duration - remaining) / duration * 360;
        // draw background circle
        canvas.drawCircle(cx, cy, cx, circlePaint);
        // draw progress
        canvas.drawArc(arcBounds, 270, sweepAngle, false, arcPaint);

        // At 1000 ms or more it draws remaining / 1000 with the digit item (3400 draws "3"); below
        // that it draws the skip label. Centring uses the chosen item's stored bounds.
        TextItem textItem = texts.get(remaining >= 1000 ? 1 : 0);
        textPaint.setTextSize(textItem.textSize);
        canvas.drawText(remaining < 1000 ? textItem.text : Long.toString(remaining / 1000),
                cx - textItem.bounds.width() / 2 - textItem.bounds.left,
                cy - textItem.bounds.height() / 2 - textItem.bounds.top, textPaint);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 90 px is the size used when the parent does not constrain the view.
        int minSize = 30 * 3;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width, height;
        width = height = minSize;
        // EXACTLY takes the given size, AT_MOST caps the 90 px default, and UNSPECIFIED keeps 90.
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(minSize, widthSize);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(minSize, heightSize);
        }
        setMeasuredDimension(width, height);

        // Text is fitted into two thirds of each side; integer division runs first, so a width of
        // 100 gives 100 / 3 * 2 = 66.
        int innerWidth = width / 3 * 2;
        int innerHeight = height / 3 * 2;
        for (TextItem item : texts) {
            fitText(innerWidth, innerHeight, item);
        }

        // Recomputed on every measure, so the arc follows size changes.
        setArcBounds(width, height);
    }

    @Override
    public void run() {
        running = true;
        try {
            // Each pass invalidates, subtracts 100 and sleeps 100 ms, so 6000 ms takes 60 passes.
            // A value that is not a multiple of 100 ends below zero.
            while (running && remaining > 0) {
                postInvalidate();
                remaining -= 100;
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
        }
        // An interrupt is swallowed, and the check still runs. The listener fires while running is
        // still true, or when remaining has reached 100 or less.
        if (timeOutListener != null && (running || remaining <= 100)) {
            timeOutListener.onTimeOut();
        }
    }

    /**
     * Also resets remaining, so the arc starts again from zero; call it before starting run() or
     * the default 6000 ms is used.
     */
    public void setDuration(long durationMillis) {
        duration = durationMillis;
        remaining = duration;
    }

    public void setOnTimeOutListener(OnTimeOutListener timeOutListener) {
        this.timeOutListener = timeOutListener;
    }

    /**
     * Holds a string together with the size and bounds that fitText measured for it.
     */
    private final class TextItem {
        String text;
        float textSize;
        Rect bounds;

        TextItem(String text) {
            this.text = text;
            this.bounds = new Rect();
        }
    }
}
