package com.lordavia.logomaker.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable at its intrinsic size.
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        // mutate so that the alpha of this sticker is not shared with other drawables
        this.drawable = drawable.mutate();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        applyTransform(canvas);
        // Bounds and alpha are set on every draw, so a change of alpha or of the drawable shows at
        // the next draw.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha(getAlpha());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // At least 1, because a drawable without an intrinsic size reports -1. This keeps the
        // placement scale finite.
        return Math.max(drawable.getIntrinsicWidth(), 1);
    }

    @Override
    public int getHeight() {
        return Math.max(drawable.getIntrinsicHeight(), 1);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
