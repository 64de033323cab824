// Stand-in for androidx.core's RoundedBitmapDrawable: draws a bitmap scaled into its bounds through
// a rounded-rectangle (or, when circular, a circle) clip.
package androidx.core.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable {
    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final BitmapShader mShader;
    private final Matrix mShaderMatrix = new Matrix();
    private final RectF mDstRectF = new RectF();
    private final int mTargetDensity;
    /**
     * This stub has no setCornerRadius, so outside circular mode the radius stays 0 and draw
     * paints a plain rectangle.
     */
    private float mCornerRadius;
    private boolean mIsCircular;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        mTargetDensity = res != null ? res.getDisplayMetrics().densityDpi : 160;
        mBitmap = bitmap;
        if (bitmap != null) {
            mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPaint.setShader(mShader);
        } else {
            mShader = null;
        }
    }

    public void setCircular(boolean circular) {
        mIsCircular = circular;
        if (circular) {
            updateCircularCornerRadius();
        } else {
            mCornerRadius = 0;
        }
        invalidateSelf();
    }

    public boolean isCircular() {
        return mIsCircular;
    }

    private void updateCircularCornerRadius() {
        mCornerRadius = Math.min(getIntrinsicHeight(), getIntrinsicWidth()) / 2f;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mIsCircular) {
            updateCircularCornerRadius();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        Rect bounds = getBounds();
        float radius = mCornerRadius;
        if (mIsCircular) {
            int size = Math.min(bounds.width(), bounds.height());
            float left = bounds.left + (bounds.width() - size) / 2f;
            float top = bounds.top + (bounds.height() - size) / 2f;
            mDstRectF.set(left, top, left + size, top + size);
            radius = size / 2f;
        } else {
            mDstRectF.set(bounds);
        }
        mShaderMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), mDstRectF, Matrix.ScaleToFit.CENTER);
        mShader.setLocalMatrix(mShaderMatrix);
        canvas.drawRoundRect(mDstRectF, radius, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent here; androidx's version can report opaque for a filled, non-circular
        // drawable whose bitmap has no alpha, with full paint alpha and no corner radius.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? -1 : mBitmap.getScaledWidth(mTargetDensity);
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getScaledHeight(mTargetDensity);
    }
}
