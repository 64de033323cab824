// Stand-in for Material's ClippableRoundedCornerLayout: a layout clipped to a rounded rectangle
// that its animations resize.
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClippableRoundedCornerLayout extends FrameLayout {
    private Path clipPath;
    private float cornerRadius;

    public ClippableRoundedCornerLayout(Context context) {
        super(context);
    }

    public ClippableRoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void updateClipBoundsAndCornerRadius(float left, float top, float right, float bottom, float cornerRadius) {
        RectF rect = new RectF(left, top, right, bottom);
        if (clipPath == null) clipPath = new Path();
        this.cornerRadius = cornerRadius;
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (clipPath == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
