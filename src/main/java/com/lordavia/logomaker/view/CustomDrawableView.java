/*
 * Draws a logo on a square canvas: either one drawable, or several copies spaced around a ring,
 * rotated as a group. Optional text goes at the top, centre or bottom, or along a circle, and can
 * be filled with a linear or radial gradient. Every setter stores its value and calls invalidate,
 * and onDraw reads all of it each frame, so settings may change in any order. Sizes are fixed in
 * pixels at construction from dp values, and drawing uses these fields rather than the laid-out
 * size, while the centred text baseline uses the measured height.
 */
package com.lordavia.logomaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lordavia.logomaker.util.DensityUtils;

public class CustomDrawableView extends View {

    private Drawable drawable;// 绘制的图形
    /**
     * A count of 1 draws a single centred copy; any other value lays copies out on a ring of the
     * given radius around the centre.
     */
    private int count = 10;// 图形的个数
    private int bgColor = Color.TRANSPARENT;
    private int textColor =Color.parseColor("#a48bda");
    private int drawableColor = Color.parseColor("#CDBAF8");

    private int drawableSize;// 图形的大小
    private int textTiltAngle; // 文字倾斜角度
    private Paint textPaint;// 文本画笔
    private Paint strokePaint;
    private Path ccwPath; // 逆时针变换路径
    private Path cwPath; // 顺时针变换路径
    RectF ringBounds; // 圆环外接矩形区域
    private String textContent; // 文本内容
    private Rect textBounds; // 文本外接矩形区域
    private Matrix tempMatrix;
    private int textSize;
    /**
     * Raw pixels, not converted from dp. It sets the inset of the top and bottom text lines and
     * the text circle's radius.
     */
    private int textOffset = 80; //文字距离边界的距离
    private RectF textRect;
    /**
     * 旋转角度
     */
    private float angle;
    private float radius;
    private int height;
    private Matrix scaleMatrix;
    private Context context;
    private boolean gradientEnabled; //是否渐变
    private Path basePath; //基础的圆环
    private Path arcPath; // 圆环上一段弧
    private int width;
    private int gradientType; // 0 线性 1 径向
    private int[] gradientColors; // 渐变颜色
    private int textPosition; //文字位置


    public CustomDrawableView(Context context) {
        this(context, null);
    }

    public CustomDrawableView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDrawableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The drawing area is 300dp square; width and height keep this size and are not updated
        // from layout.
        height = DensityUtils.dpToPx(context, 300.0f);
        width = height;
        radius = DensityUtils.dpToPx(context, 75.0f);
        drawableSize = DensityUtils.dpToPx(context, 150.0f);
        textSize = DensityUtils.dpToPx(context, 20.0f);

        textPaint = new Paint();
        strokePaint = new Paint();

        strokePaint.setColor(textColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        textContent = "";

        scaleMatrix = new Matrix();
        scaleMatrix.setScale(1.0f, 1.0f);
        tempMatrix = new Matrix();
        scaleMatrix.set(tempMatrix);

        textBounds = new Rect();
        textRect = new RectF();
        basePath = new Path();
        arcPath = new Path();
        ccwPath = new Path();
        cwPath = new Path();
        setClickable(true);
    }

    /***
     * View截屏
     */
    public Bitmap captureView(CustomDrawableView v) {
        // invalidate only schedules a later redraw; the bitmap is filled by the direct draw call
        // below, at the view's current laid-out size. A view not yet laid out has zero size, and
        // createBitmap throws for that.
        v.invalidate();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Resets the shared path to a counter-clockwise circle of the given radius around the centre
     * of an x by y area; it also replaces ringBounds.
     */
    public Path createCcwCirclePath(float x,float y,float radius) {
        // 移动到中心点
        ccwPath.reset();
        ccwPath.moveTo(x/2, y/2);
        // 添加逆时针方向的圆
        ringBounds = new RectF(textOffset, textOffset, x-textOffset, y-textOffset);
        ccwPath.addCircle(x/2,y/2,radius,Path.Direction.CCW);
        return ccwPath;
    }

    public void setGradientColors(int[] colors, int type) {
        this.gradientColors = colors;
        this.gradientType = type;
        invalidate();
    }

    /**
     * The clockwise twin of the counter-clockwise path; with drawTextOnPath, the direction decides
     * which way the text runs around the circle.
     */
    public Path createCwCirclePath(float x,float y, float radius) {
        // 移动到中心点
        cwPath.reset();
        cwPath.moveTo(x/2, y/2);
        // 添加顺时针方向的圆
        ringBounds = new RectF(textOffset, textOffset, x-textOffset, y-textOffset);
        cwPath.addCircle(x/2,y/2,radius,Path.Direction.CW);
        return cwPath;
    }

    public String getTextContent() {
        // A null value is reported as an empty string.
        return textContent==null? "":textContent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float circleX = width/2;
        float circleY = height/2;
        canvas.drawColor(bgColor);//设置背景颜色

        // sc records the save depth before the drawables, so restoreToCount below undoes the group
        // rotation and every per-copy save in one step.
        int sc = canvas.save();
        canvas.rotate(angle,circleX,circleY);

        if (count == 1){
            drawable.setBounds(width/2  - drawableSize/2, height/2 - drawableSize/2, width/2
                    + drawableSize/2, height/2 + drawableSize/2);
            drawable.draw(canvas);
        } else {
            // In ring mode the bounds are set once, centred horizontally and radius below the
            // centre. Each copy is the same drawable drawn under a different rotation.
            drawable.setBounds(width / 2 - drawableSize/2,
                    (int) (height / 2 + radius - drawableSize/2), width / 2 + drawableSize/2, (int)
                    (height / 2 + radius + drawableSize/2));

            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    drawable.draw(canvas);
                } else {
                    canvas.save();
                    // Rotations accumulate because no restore happens inside the loop, so each
                    // step turns a further 360 - 360/count degrees. With count 4 each step is 270,
                    // so the copies land at 0, 270, 180 and 90 degrees, one per quarter.
                    canvas.rotate(360.0f - 360.0f / count, width / 2, height / 2);
                    drawable.draw(canvas);
                }
                canvas.save();
            }
        }
        canvas.restoreToCount(sc);
        // Null or empty text ends the frame after the drawables.
        if(textContent == null || textContent.equals("")){
            return;
        }
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        canvas.save();
        canvas.rotate(textTiltAngle, width / 2, height / 2);
        // 通常文字内容在水平和数值居中的布置 水平居中 用getTextBounds来偏移 垂直居中 getTextBounds没有出来高度
        textPaint.getTextBounds(textContent, 0, textContent.length(), textBounds);
        // textBounds is moved to be centred on the drawing centre; only the gradient uses it, as
        // the region its colours span.
        textBounds.offsetTo(width / 2 - textBounds.width() / 2, height / 2 - textBounds.height() / 2);

        // A quarter of the text circle's circumference, used as the start offset along the path.
        // Example: a width of 900 px and textOffset of 80 give a radius of 370 and about 581 px.
        float defaultLength = (float) (2 * Math.PI * (width / 2 - textOffset) / 4); // 默认的距离
        // Example: a measured height of 900 with font top -40 and bottom 10 gives (900 - 10 - 40)
        // / 2 + 40 = 465, so the glyph box from 425 to 475 is centred on 450.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top; // 偏移距离，原因是 getTextBounds 中没有返回准确高度，这里使用 Paint.FontMetrics 进行计算需要偏移距离
        float textRadius = width / 2 - textOffset;
        ccwPath = createCcwCirclePath(width,height,textRadius);
        cwPath = createCwCirclePath(width,height,textRadius);
        // The shader is cleared each frame, so turning the gradient off or leaving the colours
        // unset draws in the solid text colour.
        textPaint.setShader(null);
        if (gradientEnabled && null != gradientColors) {
            // Any type other than 0 is drawn radial. The radial shader mirrors its colours beyond
            // half the text width from the text centre, while the linear one spans the box
            // diagonal and clamps past it.
            if (gradientType == 0) { // 0 线性 1 径向
                LinearGradient linearGradient = new LinearGradient(textBounds.left, textBounds.top, textBounds.right, textBounds.bottom, gradientColors, null, Shader.TileMode.CLAMP);


                textPaint.setShader(linearGradient);
            } else {
                RadialGradient radialGradient = new RadialGradient(textBounds
                        .centerX(), textBounds.centerY(), (textBounds.width()) / 2, gradientColors, null, Shader.TileMode.MIRROR);
                textPaint.setShader(radialGradient);
            }
        }

        if (textPosition == 1) {//文字顶部
            // The baseline sits at textOffset, so the glyphs rise above that line.
            canvas.drawText(textContent, width / 2, textOffset, textPaint);
        } else if (textPosition == 2) {
            canvas.drawText(textContent, width / 2, baseline, textPaint);
        } else if (textPosition == 3) {
            // Positions 3 and 4 write along the text circle, starting a quarter circumference
            // along it from where addCircle begins.
            canvas.drawTextOnPath(textContent, ccwPath, defaultLength, 0, textPaint);
        } else if (textPosition == 4) {
            canvas.drawTextOnPath(textContent, cwPath, defaultLength, 0, textPaint);
        } else {
            // Position 0 and any unlisted value put the baseline textOffset above the bottom edge.
            canvas.drawText(textContent, width / 2, height - textOffset, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is replaced by the measured width, keeping the view square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    /**
     * 设置旋转角度
     *
     * @param angle 角度
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }
    public void setCount(int count) {
        this.count = count;
        invalidate();
    }
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }
    public void setDrawableColor(int color) {
        this.drawableColor = color;
        invalidate();
    }
    public void setDrawableSize(int size) {
        drawableSize = size;
        invalidate();
    }
    public void setGradient(boolean gradient) {
        this.gradientEnabled = gradient;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * 设置颜色
     *
     * @param color 颜色
     */
    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
        invalidate();
    }

    public void setTextPosition(int position) {
        this.textPosition = position;
        invalidate();
    }

    /**
     * This also changes the text circle's radius, which is half the width minus this offset.
     */
    public void setTextPositionOffset(int offset) {
        this.textOffset = offset;
        invalidate();
    }

    /**
     * Applies only when the text is non-null. The bounds are recomputed for the new size, then
     * shifted back so their centre stays where it was.
     */
    public void setTextSize(int textSize) {
        if (textContent != null) {
            this.textSize = textSize;
            textPaint.setTextSize(this.textSize);
            int centerX = textBounds.centerX();
            int centerY = textBounds.centerY();
            textPaint.getTextBounds(textContent, 0, textContent.length(), textBounds);
            textBounds.offset(centerX - textBounds.centerX(), centerY - textBounds.centerY());
            invalidate();
        }
    }

    /**
     * 设置文本倾斜角度
     * @param angle 角度
     */
    public void setTextTiltAngle(int angle){
        textTiltAngle = angle;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }
}
