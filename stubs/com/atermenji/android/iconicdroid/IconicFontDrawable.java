/* Stand-in for IconicDroid's IconicFontDrawable, which no registry here serves: only the members this app calls, written from its callers. */
package com.atermenji.android.iconicdroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.atermenji.android.iconicdroid.icon.Icon;

/** Draws an icon's glyph, fitted and centred in its bounds, in a colour or a gradient, with an optional contour. */
public class IconicFontDrawable extends Drawable {

    private static final int GRADIENT_RADIAL = 0;
    private static final int GRADIENT_LINEAR = 1;

    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Icon icon;
    private int iconColor = 0xFF000000;
    private int iconPadding;
    private int intrinsicWidth = -1;
    private int intrinsicHeight = -1;
    private boolean contourOn;
    private int contourColor = 0xFF000000;
    private int contourWidth = 1;
    private boolean gradientOn;
    private int[] gradientColors;
    private int gradientStyle = GRADIENT_RADIAL;
    private float rotation;
    private int alpha = 255;

    /** The context is not needed: the glyphs use the default typeface. */
    public IconicFontDrawable(Context context) {
        glyphPaint.setStyle(Paint.Style.FILL);
        glyphPaint.setTextAlign(Paint.Align.LEFT);
        contourPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setTextAlign(Paint.Align.LEFT);
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        invalidateSelf();
    }

    public void setIcon(Icon icon, int color, int size) {
        this.icon = icon;
        this.iconColor = color;
        this.intrinsicWidth = size;
        this.intrinsicHeight = size;
        invalidateSelf();
    }

    public void setIconColor(int color) {
        iconColor = color;
        invalidateSelf();
    }

    public void setIconPadding(int padding) {
        iconPadding = padding;
        invalidateSelf();
    }

    public void setIntrinsicWidth(int width) {
        intrinsicWidth = width;
        invalidateSelf();
    }

    public void setIntrinsicHeight(int height) {
        intrinsicHeight = height;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    public void drawContour(boolean draw) {
        contourOn = draw;
        invalidateSelf();
    }

    public void setContour(int color, int width) {
        contourColor = color;
        contourWidth = width;
        invalidateSelf();
    }

    public void drawGradient(boolean draw) {
        gradientOn = draw;
        invalidateSelf();
    }

    /** @param style 0 radial, 1 linear (top to bottom) */
    public void setGradient(int[] colors, int style) {
        gradientColors = colors == null ? null : colors.clone();
        gradientStyle = style;
        invalidateSelf();
    }

    public void setRotation(float degrees) {
        rotation = degrees;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect area = getBounds();
        if (area.isEmpty()) {
            area = new Rect(0, 0, Math.max(0, intrinsicWidth), Math.max(0, intrinsicHeight));
        }
        drawGlyph(canvas, area, true, true);
    }

    /** Draws the glyph (fill and/or contour) into the area, turned by the rotation about its centre. */
    private void drawGlyph(Canvas canvas, Rect area, boolean fill, boolean contour) {
        if (icon == null || area.isEmpty()) {
            return;
        }
        RectF box = new RectF(area.left + iconPadding, area.top + iconPadding,
                area.right - iconPadding, area.bottom - iconPadding);
        if (box.width() <= 0 || box.height() <= 0) {
            return;
        }
        String glyph = String.valueOf(icon.getIconUtfValue());

        // fit the text size so the glyph's own bounds fill the box
        float size = box.height();
        glyphPaint.setTextSize(size);
        Rect glyphBounds = new Rect();
        glyphPaint.getTextBounds(glyph, 0, glyph.length(), glyphBounds);
        if (glyphBounds.width() > 0 && glyphBounds.height() > 0) {
            size *= Math.min(box.width() / glyphBounds.width(), box.height() / glyphBounds.height());
            glyphPaint.setTextSize(size);
            glyphPaint.getTextBounds(glyph, 0, glyph.length(), glyphBounds);
        }
        float x = box.centerX() - (glyphBounds.left + glyphBounds.width() / 2f);
        float y = box.centerY() - (glyphBounds.top + glyphBounds.height() / 2f);

        int saved = canvas.save();
        canvas.rotate(rotation, box.centerX(), box.centerY());
        if (fill) {
            glyphPaint.setShader(makeShader(box));
            glyphPaint.setColor(iconColor);
            glyphPaint.setAlpha(Color.alpha(iconColor) * alpha / 255);
            canvas.drawText(glyph, x, y, glyphPaint);
            glyphPaint.setShader(null);
        }
        if (contour && contourOn) {
            contourPaint.setTextSize(size);
            contourPaint.setColor(contourColor);
            contourPaint.setStrokeWidth(contourWidth);
            contourPaint.setAlpha(Color.alpha(contourColor) * alpha / 255);
            canvas.drawText(glyph, x, y, contourPaint);
        }
        canvas.restoreToCount(saved);
    }

    private Shader makeShader(RectF box) {
        if (!gradientOn || gradientColors == null || gradientColors.length < 2) {
            return null;
        }
        if (gradientStyle == GRADIENT_LINEAR) {
            return new LinearGradient(box.centerX(), box.top, box.centerX(), box.bottom,
                    gradientColors, null, Shader.TileMode.CLAMP);
        }
        float radius = Math.max(1f, Math.max(box.width(), box.height()) / 2f);
        return new RadialGradient(box.centerX(), box.centerY(), radius,
                gradientColors, null, Shader.TileMode.CLAMP);
    }

    /**
     * A bitmap of this drawable's size (bounds if set, else intrinsic size) holding the glyph's shape
     * filled with the picture, which is scaled to cover it; the contour, when on, is drawn on top.
     */
    public Bitmap createMaskedBitmap(Bitmap picture) {
        Rect bounds = getBounds();
        int width = bounds.isEmpty() ? intrinsicWidth : bounds.width();
        int height = bounds.isEmpty() ? intrinsicHeight : bounds.height();
        width = Math.max(1, width);
        height = Math.max(1, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect area = new Rect(0, 0, width, height);
        if (picture == null) {
            drawGlyph(canvas, area, true, true);
            return result;
        }
        drawGlyph(canvas, area, true, false);

        float scale = Math.max((float) width / picture.getWidth(), (float) height / picture.getHeight());
        float drawnWidth = picture.getWidth() * scale;
        float drawnHeight = picture.getHeight() * scale;
        RectF target = new RectF((width - drawnWidth) / 2f, (height - drawnHeight) / 2f,
                (width + drawnWidth) / 2f, (height + drawnHeight) / 2f);
        Paint picturePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        picturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, null, target, picturePaint);

        drawGlyph(canvas, area, false, true);
        return result;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        glyphPaint.setColorFilter(colorFilter);
        contourPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
