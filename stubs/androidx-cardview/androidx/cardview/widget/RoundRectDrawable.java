// Stand-in for androidx.cardview's RoundRectDrawable: the card's background on API 21+, a rounded
// rectangle of one colour, inset by the shadow padding when compat padding is on.
package androidx.cardview.widget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * With no getOutline override, the outline is Drawable's plain bounds rectangle rather than the
 * rounded, inset one the library reports.
 */
public class RoundRectDrawable extends Drawable {
    private static final double COS_45 = Math.cos(Math.toRadians(45));

    /**
     * Writing these fields neither recomputes the bounds nor redraws; the library's setters call
     * updateBounds and invalidateSelf.
     */
    public float mRadius;
    public float mPadding;
    public boolean mInsetForPadding = false;
    public boolean mInsetForRadius = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final RectF mBoundsF = new RectF();
    private final Rect mBoundsI = new Rect();

    public RoundRectDrawable(ColorStateList backgroundColor, float radius) {
        mRadius = radius;
        mPaint.setColor(backgroundColor == null ? 0 : backgroundColor.getDefaultColor());
    }

    public float getRadius() {
        return mRadius;
    }

    public float getPadding() {
        return mPadding;
    }

    /** Recomputes the drawn rectangle from bounds (or the current bounds when null). */
    public void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        mBoundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        mBoundsI.set(bounds);
        if (mInsetForPadding) {
            float corner = mInsetForRadius ? (float) ((1 - COS_45) * mRadius) : 0f;
            float vInset = mPadding * 1.5f + corner;
            float hInset = mPadding + corner;
            mBoundsI.inset((int) Math.ceil(hInset), (int) Math.ceil(vInset));
            mBoundsF.set(mBoundsI);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mBoundsF, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
