/*
 * Frame layout that draws a list of stickers over its children and lets the user select, drag,
 * pinch, delete, flip and resize them by touch. Touch down picks a mode (icon, drag or none),
 * records the start point and copies the sticker's matrix into downMatrix. Each move rebuilds
 * moveMatrix from that snapshot and writes it to the sticker, so error does not build up across
 * events. Touch up ends the mode and reports the result to the listener. handlingSticker is the
 * selected sticker: it gets the border and icons, and every gesture acts on it. Stickers added
 * before layout are placed on the first size change.
 */
package com.lordavia.logomaker.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lordavia.logomaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout drawing movable stickers above its children. The current sticker gets a border and,
 * after {@link #setupDefaults()}, the icons delete (top-left), flip (top-right) and
 * zoom-and-turn (bottom-right).
 */
public class StickerView extends FrameLayout {

    /**
     * Mode of the current gesture. It is set on touch down or second pointer down, read on move
     * and up, and reset to MODE_NONE when a gesture ends or is cancelled.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_WITH_TWO_FINGER = 2;
    private static final int MODE_ICON = 3;

    /**
     * Icon actions. Each StickerIcon carries one of them, and the move and up handlers branch on
     * it.
     */
    private static final int ICON_DELETE = 0;
    private static final int ICON_ZOOM = 1;
    private static final int ICON_FLIP = 2;

    /**
     * Drawing follows list order, so later stickers appear on top. findSticker walks the list
     * backwards for the same reason.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Snapshot of the sticker's matrix at the start of a gesture. Moves transform a copy of it
     * rather than the live matrix.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    /**
     * Distance in pixels a finger must travel before a drag counts as a move rather than a tap.
     */
    private final int touchSlop;

    private Sticker handlingSticker;
    private StickerIcon currentIcon;
    private OnStickerOperationListener listener;
    private boolean constrained;
    /**
     * Cleared only while createBitmap draws, so exported images leave out the border and icons.
     */
    private boolean drawSelection = true;
    private int currentMode = MODE_NONE;
    /**
     * Stays true once the finger has left the touch slop. On touch up it decides between a
     * drag-finished report and a click.
     */
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * Pivot for scaling and rotating, always the sticker's centre in view coordinates, never the
     * point between the fingers.
     */
    private PointF midPoint = new PointF();
    private float oldDistance;
    private float oldRotation;
    /**
     * The last single tap, used to spot a second tap on the same sticker.
     */
    private Sticker lastTapSticker;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Semi-transparent grey border 2 dp wide; at density 3 the stroke is 6 px.
        borderPaint.setColor(Color.argb(200, 128, 128, 128));
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Creates the default icons of the current sticker. */
    public void setupDefaults() {
        // Clearing first makes repeated calls replace the icons rather than add duplicates. Delete
        // goes on corner 0, flip on 1 and zoom on 3; corner 2 stays free.
        icons.clear();
        icons.add(new StickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_close), ICON_DELETE, 0));
        icons.add(new StickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_flip), ICON_FLIP, 1));
        icons.add(new StickerIcon(ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_scale), ICON_ZOOM, 3));
    }

    /** When on, the centre of a dragged sticker stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the sticker as the current one. It is centred and scaled to fit half the view, at
     * once if the view has a size, otherwise as soon as it gets one.
     */
    public void addSticker(Sticker sticker) {
        // Without a size, the sticker stays unplaced, and onSizeChanged positions it later.
        if (getWidth() > 0 && getHeight() > 0) {
            placeSticker(sticker, getWidth(), getHeight());
        }
        stickers.add(sticker);
        // The new sticker takes the selection from any previous one.
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Redraws a sticker whose look changed, keeping its centre if its size changed. */
    public void updateSticker(Sticker sticker) {
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        // When a placed sticker's content size changes, the matrix is pre-translated by half the
        // change in sticker coordinates, so the centre stays put. For example, growing from 100 to
        // 140 wide shifts x by -20 before the existing scale and rotation. Unplaced stickers are
        // skipped, since placeSticker will read the new size.
        if (sticker.placed && (width != sticker.placedWidth || height != sticker.placedHeight)) {
            sticker.getMatrix().preTranslate((sticker.placedWidth - width) / 2f, (sticker.placedHeight - height) / 2f);
            sticker.placedWidth = width;
            sticker.placedHeight = height;
        }
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    /** The background and the stickers, without the border and icons of the current sticker. */
    public Bitmap createBitmap() {
        // Width and height are raised to at least 1 because Bitmap.createBitmap rejects zero. The
        // normal draw pass runs with the selection off, and it is turned back on afterwards.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        drawSelection = false;
        draw(new Canvas(bitmap));
        drawSelection = true;
        return bitmap;
    }

    private void placeSticker(Sticker sticker, int width, int height) {
        int stickerWidth = sticker.getWidth();
        int stickerHeight = sticker.getHeight();
        // Fits the sticker into half the view on both axes while keeping its aspect ratio. For
        // example, a 400x200 sticker in a 1000x800 view gets min(500/400, 400/200) = 1.25, so
        // small stickers are enlarged too. The matrix first centres the unscaled sticker, then
        // scales about the view centre, so the sticker stays centred.
        float scale = Math.min(width / 2f / stickerWidth, height / 2f / stickerHeight);
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postTranslate((width - stickerWidth) / 2f, (height - stickerHeight) / 2f);
        matrix.postScale(scale, scale, width / 2f, height / 2f);
        // The placed size lets updateSticker keep the centre when the content size changes later.
        sticker.placed = true;
        sticker.placedWidth = stickerWidth;
        sticker.placedHeight = stickerHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only stickers never placed are positioned. Placed stickers keep their matrix when the
        // view resizes.
        if (w > 0 && h > 0) {
            for (Sticker sticker : stickers) {
                if (!sticker.placed) {
                    placeSticker(sticker, w, h);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // a dialog (e.g. the text editor) may have changed a sticker without redrawing
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the stickers, border and icons appear above them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (drawSelection && handlingSticker != null) {
            // Corners come as top-left, top-right, bottom-left, bottom-right. The four lines
            // therefore go 0-1, 1-3, 3-2, 2-0 to trace the outline even when the sticker is
            // rotated.
            float[] p = handlingSticker.getMappedBoundPoints();
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
            for (StickerIcon icon : icons) {
                // For example, corner 3 reads its x and y from p[6] and p[7].
                float x = p[icon.corner * 2];
                float y = p[icon.corner * 2 + 1];
                // A square of side twice the radius, centred on the corner.
                icon.drawable.setBounds(Math.round(x - icon.radius), Math.round(y - icon.radius),
                        Math.round(x + icon.radius), Math.round(y + icon.radius));
                icon.drawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Taking the gesture on down when an icon or sticker is hit keeps it from the
            // children; other touches still reach them.
            return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A false result when nothing is hit lets the touch fall through to whatever lies
                // behind this view.
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch is measured between pointers 0 and 1, with the sticker's centre as
                // pivot.
                if (handlingSticker != null && event.getPointerCount() >= 2) {
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    midPoint = handlingSticker.getMappedCenterPoint();
                    downMatrix.set(handlingSticker.getMatrix());
                    currentMode = MODE_ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (currentMode == MODE_ZOOM_WITH_TWO_FINGER && handlingSticker != null && listener != null) {
                    listener.onStickerZoomFinished(handlingSticker);
                }
                // Lifting any finger ends the pinch, and the remaining finger does not go on
                // dragging.
                currentMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                currentMode = MODE_NONE;
                currentIcon = null;
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        currentMode = MODE_NONE;
        // Icons are tested first, because they sit on the selected sticker's corners and may
        // overlap other stickers.
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            currentMode = MODE_ICON;
            // findIcon only returns an icon when a sticker is selected, so handlingSticker is set
            // here. The distance and angle from the centre to the finger are the reference the
            // zoom icon is later compared against.
            midPoint = handlingSticker.getMappedCenterPoint();
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
            downMatrix.set(handlingSticker.getMatrix());
            return true;
        }
        // A tap on empty space sets this to null, which clears the selection and its border on the
        // next redraw.
        handlingSticker = findSticker(downX, downY);
        if (handlingSticker != null) {
            currentMode = MODE_DRAG;
            downMatrix.set(handlingSticker.getMatrix());
        }
        invalidate();
        return handlingSticker != null;
    }

    private void onTouchMove(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        if (currentMode == MODE_DRAG) {
            // The OR keeps moved true once the slop has been passed, even if the finger comes
            // back.
            moved |= distance(downX, downY, x, y) > touchSlop;
            moveMatrix.set(downMatrix);
            // The offset from the down point is applied to the snapshot, not added to the live
            // matrix.
            moveMatrix.postTranslate(x - downX, y - downY);
            handlingSticker.setMatrix(moveMatrix);
            if (constrained) {
                constrainSticker(handlingSticker);
            }
        } else if (currentMode == MODE_ZOOM_WITH_TWO_FINGER && event.getPointerCount() >= 2) {
            // The first pointer's position comes from getX() and getY() and is paired with pointer
            // 1.
            scaleAndRotate(distance(x, y, event.getX(1), event.getY(1)), rotation(x, y, event.getX(1), event.getY(1)));
        } else if (currentMode == MODE_ICON && currentIcon.action == ICON_ZOOM) {
            // The zoom icon is dragged around the centre: the distance from the centre sets the
            // scale, and the angle sets the turn. Delete and flip icons do nothing while the
            // finger moves.
            scaleAndRotate(distance(midPoint.x, midPoint.y, x, y), rotation(midPoint.x, midPoint.y, x, y));
        }
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        Sticker sticker = handlingSticker;
        if (sticker != null && currentMode == MODE_ICON) {
            // Icon actions fire on release, wherever the finger has moved to since it went down.
            if (currentIcon.action == ICON_DELETE) {
                stickers.remove(sticker);
                handlingSticker = null;
                if (listener != null) {
                    listener.onStickerDeleted(sticker);
                }
            } else if (currentIcon.action == ICON_FLIP) {
                sticker.setFlipped(!sticker.isFlipped());
                if (listener != null) {
                    listener.onStickerFlipped(sticker);
                }
            } else if (listener != null) {
                listener.onStickerZoomFinished(sticker);
            }
        } else if (sticker != null && currentMode == MODE_DRAG) {
            if (moved) {
                if (listener != null) {
                    listener.onStickerDragFinished(sticker);
                }
            } else {
                if (listener != null) {
                    listener.onStickerClicked(sticker);
                }
                // a second tap on the same sticker soon after the first one is a double tap
                long time = event.getEventTime();
                // A second unmoved tap on the same sticker within getDoubleTapTimeout() raises a
                // double tap after its click. Clearing lastTapSticker makes a third tap start a
                // new pair.
                if (sticker == lastTapSticker && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapSticker = null;
                    if (listener != null) {
                        listener.onStickerDoubleTapped(sticker);
                    }
                } else {
                    lastTapSticker = sticker;
                    lastTapTime = time;
                }
            }
        }
        currentMode = MODE_NONE;
        currentIcon = null;
        invalidate();
    }

    /** Scales and rotates the sticker of the down matrix about {@link #midPoint}. */
    private void scaleAndRotate(float newDistance, float newRotation) {
        // Avoids dividing by zero. If the finger starts exactly on the centre, oldDistance is 0
        // and the zoom icon has no effect for that gesture.
        if (oldDistance <= 0 || newDistance <= 0) {
            return;
        }
        // For example, fingers moving from 100 px apart to 150 give a scale of 1.5, and an angle
        // going from 30 to 75 degrees turns the sticker 45 degrees.
        float scale = newDistance / oldDistance;
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
    }

    /** Moves the sticker back so that its centre lies inside the view. */
    private void constrainSticker(Sticker sticker) {
        PointF center = sticker.getMappedCenterPoint();
        // Clamps the centre into the view and moves the sticker by the difference. A centre at
        // (-20, 50) in a 300-wide view gets dx 20 and dy 0.
        float dx = Math.max(0, Math.min(getWidth(), center.x)) - center.x;
        float dy = Math.max(0, Math.min(getHeight(), center.y)) - center.y;
        sticker.getMatrix().postTranslate(dx, dy);
    }

    /** The icon of the current sticker at (x, y), or null. */
    private StickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        float[] p = handlingSticker.getMappedBoundPoints();
        for (StickerIcon icon : icons) {
            // a little larger than the icon, to be easier to hit
            if (distance(p[icon.corner * 2], p[icon.corner * 2 + 1], x, y) <= icon.radius * 1.5f) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker at (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** The angle in degrees of the line from (x1, y1) to (x2, y2). */
    private static float rotation(float x1, float y1, float x2, float y2) {
        // atan2 returns -180..180. A difference that crosses that boundary, such as 170 to -170,
        // gives -340 degrees, which postRotate draws the same as 20.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /** An icon drawn centred on a corner of the current sticker. */
    private static final class StickerIcon {
        final Drawable drawable;
        final int action;
        /** 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right */
        final int corner;
        final float radius;

        StickerIcon(Drawable drawable, int action, int corner) {
            this.drawable = drawable;
            this.action = action;
            this.corner = corner;
            // Half of the larger intrinsic side, used both for the drawn bounds and for hit
            // testing.
            this.radius = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2f;
        }
    }

    /**
     * Callbacks raised by addSticker and the touch handlers, each passed the sticker involved.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        /**
         * Raised on an unmoved tap. On a double tap it comes first, followed by
         * onStickerDoubleTapped.
         */
        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        /**
         * Raised both when a pinch ends on pointer up and when the zoom icon is released.
         */
        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }
}
