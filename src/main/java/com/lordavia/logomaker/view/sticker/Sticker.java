package com.lordavia.logomaker.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A sticker shown by {@link StickerView}: its content of getWidth() x getHeight() pixels is
 * drawn through its matrix, mirrored horizontally when flipped, with its alpha.
 */
public abstract class Sticker {
    /**
     * Maps content coordinates (0..width, 0..height) to view coordinates. getMatrix() returns this
     * instance itself, so changing it moves the sticker.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Reused by contains() so a touch test does not allocate a matrix.
     */
    private final Matrix inverse = new Matrix();
    private boolean flipped;
    private int alpha = 255;

    /** Set by StickerView once the sticker has been centred in the laid out view. */
    boolean placed;
    /** Size of the sticker when it was placed, to keep its centre on size changes. */
    int placedWidth;
    int placedHeight;

    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        // Copies the values, so the caller may go on changing its own matrix.
        this.matrix.set(matrix);
        return this;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public Sticker setFlipped(boolean flipped) {
        this.flipped = flipped;
        return this;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * @param alpha 0 (transparent) to 255 (opaque)
     */
    public Sticker setAlpha(int alpha) {
        // Out-of-range values are clamped: 300 becomes 255 and -5 becomes 0.
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    /**
     * The corners top-left, top-right, bottom-left, bottom-right as x, y pairs in view coordinates.
     */
    public float[] getMappedBoundPoints() {
        // The order is fixed because StickerView uses the pair index as the corner number for
        // icons and for the border.
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** The bounding box of the sticker in view coordinates. */
    public RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        // mapRect gives the axis-aligned box, which grows under rotation: a 100x100 sticker turned
        // 45 degrees gives about 141x141.
        matrix.mapRect(bound);
        return bound;
    }

    public PointF getMappedCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** Whether the view point (x, y) lies on the sticker. */
    public boolean contains(float x, float y) {
        // A matrix with zero scale cannot be inverted, so such a sticker can never be hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The flip is left out because mirroring about the centre maps the rectangle onto itself.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /** Applies the matrix and the flip to the canvas; the caller saves and restores it. */
    protected void applyTransform(Canvas canvas) {
        canvas.concat(matrix);
        if (flipped) {
            // Mirrors about the content centre, so flipping keeps the sticker in the same place.
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
    }
}
