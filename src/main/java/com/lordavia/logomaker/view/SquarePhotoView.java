/*
 * A zoomable PhotoView kept square: after the normal measure, the height is replaced by the
 * measured width, so the image area stays square whatever height the layout requests.
 */
package com.lordavia.logomaker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

public class SquarePhotoView extends PhotoView {

    public SquarePhotoView(Context context) {
        this(context, null);
    }

    public SquarePhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquarePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
