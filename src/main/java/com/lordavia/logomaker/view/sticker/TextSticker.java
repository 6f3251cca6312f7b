/*
 * Draws a text sticker: an optional background drawable sized to its intrinsic bounds, or a 300 by
 * 150 fallback, with text laid out by a StaticLayout centred across and down inside it. Setters
 * that change the text, typeface or drawable drop the cached layout, and draw rebuilds it lazily
 * at the paint's current size. resizeText instead picks a size by shrinking from the maximum one
 * pixel at a time. The paint is shared state: createLayout sets its size as a side effect, so the
 * last layout built decides the size that later layouts reuse.
 */
package com.lordavia.logomaker.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sticker showing a text centred in a background drawable (the box the text is fitted into).
 */
public class TextSticker extends Sticker {
    /** Box size used when there is no drawable or it has no intrinsic size. */
    private static final int DEFAULT_WIDTH = 300;
    private static final int DEFAULT_HEIGHT = 150;

    /**
     * One paint serves every layout and measurement, so its text size is whatever the last
     * createLayout call set.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private final float minTextSize;
    private Drawable drawable;
    /**
     * Cached layout; null means a text, typeface or drawable change made it stale.
     */
    private StaticLayout staticLayout;
    private String text = "";
    private int textColor = Color.BLACK;

    public TextSticker(Context context) {
        // Scaled density follows the user's font scale, so the bounds are 48 and 8 in sp; at a
        // scaled density of 2 they become 96 and 16 pixels.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        maxTextSize = 48 * scaledDensity;
        minTextSize = 8 * scaledDensity;
        textPaint.setTextSize(maxTextSize);
    }

    /** Sets the background box; the text is laid out inside it. */
    public TextSticker setDrawable(Drawable drawable) {
        // mutate lets setBounds and setAlpha in draw change this drawable without touching others
        // that share its state.
        this.drawable = drawable == null ? null : drawable.mutate();
        staticLayout = null;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        staticLayout = null;
        return this;
    }

    public String getText() {
        return text;
    }

    /**
     * The layout is not dropped: the colour is put on the shared paint just before each draw, and
     * the layout draws with that paint.
     */
    public TextSticker setTextColor(int color) {
        textColor = color;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        staticLayout = null;
        return this;
    }

    /**
     * Uses the largest text size between the max and the min size with which the text fits
     * into the box, without breaking a word.
     */
    public TextSticker resizeText() {
        // Steps down by one pixel until the layout fits or the minimum is reached; from 96 to 16
        // that is at most 80 rebuilds. At the minimum, the last layout is kept even if it does not
        // fit.
        float size = maxTextSize;
        StaticLayout layout = createLayout(size);
        while (size > minTextSize && !fits(layout)) {
            size = Math.max(size - 1, minTextSize);
            layout = createLayout(size);
        }
        staticLayout = layout;
        return this;
    }

    private boolean fits(StaticLayout layout) {
        if (layout.getHeight() > getHeight()) {
            return false;
        }
        // StaticLayout would split a word wider than the box across lines, which the height check
        // alone cannot see, so every word is measured at the current paint size. Empty text splits
        // to one empty word of width 0.
        for (String word : text.split("\\s+")) {
            if (textPaint.measureText(word) > getWidth()) {
                return false;
            }
        }
        return true;
    }

    private StaticLayout createLayout(float textSize) {
        textPaint.setTextSize(textSize);
        return new StaticLayout(text, textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        applyTransform(canvas);
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.setAlpha(getAlpha());
            drawable.draw(canvas);
        }
        if (staticLayout == null) {
            // Built at the paint's current size, which is the maximum until resizeText or another
            // layout changes it.
            staticLayout = createLayout(textPaint.getTextSize());
        }
        textPaint.setColor(textColor);
        // Scales the colour's own alpha by the sticker alpha; for example, 200 and 128 give 200 *
        // 128 / 255 = 100.
        textPaint.setAlpha(Color.alpha(textColor) * getAlpha() / 255);
        // Centres the text down the box; for example, a box of 150 and a layout of 90 shift it by
        // 30. A layout taller than the box gives a negative shift, so it spills equally above and
        // below.
        canvas.translate(0, (getHeight() - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // Drawables without an intrinsic size report -1, which falls back to the default; the
        // layout width and the word check both use this value.
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_WIDTH;
    }

    @Override
    public int getHeight() {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_HEIGHT;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
