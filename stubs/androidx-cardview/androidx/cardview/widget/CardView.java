// Stand-in for androidx.cardview's CardView (AndroidX is not served on Maven Central here): a
// FrameLayout on a rounded white card with an elevation shadow, clipped to its rounded outline.
// With compat padding on, it pads its content by the room the shadow takes, and, when corner
// overlap is prevented, also by what the rounded corners cut off.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private static final double COS_45 = Math.cos(Math.toRadians(45));

    private final GradientDrawable mBackground = new GradientDrawable();
    private boolean mUseCompatPadding;
    private boolean mPreventCornerOverlap = true;
    private final int mContentLeft;
    private final int mContentTop;
    private final int mContentRight;
    private final int mContentBottom;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBackground.setColor(Color.WHITE);
        mBackground.setCornerRadius(2 * density);
        setBackground(mBackground);
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        setClipToOutline(true);
        if (getElevation() == 0f) {
            setElevation(2 * density);
        }
        mContentLeft = getPaddingLeft();
        mContentTop = getPaddingTop();
        mContentRight = getPaddingRight();
        mContentBottom = getPaddingBottom();
    }

    public boolean getUseCompatPadding() {
        return mUseCompatPadding;
    }

    public void setUseCompatPadding(boolean useCompatPadding) {
        if (mUseCompatPadding != useCompatPadding) {
            mUseCompatPadding = useCompatPadding;
            updatePadding();
        }
    }

    public boolean getPreventCornerOverlap() {
        return mPreventCornerOverlap;
    }

    public void setPreventCornerOverlap(boolean preventCornerOverlap) {
        if (mPreventCornerOverlap != preventCornerOverlap) {
            mPreventCornerOverlap = preventCornerOverlap;
            updatePadding();
        }
    }

    private void updatePadding() {
        int horizontal = 0;
        int vertical = 0;
        if (mUseCompatPadding) {
            float elevation = getElevation();
            float corner = mPreventCornerOverlap ? (float) ((1 - COS_45) * mBackground.getCornerRadius()) : 0f;
            horizontal = (int) Math.ceil(elevation + corner);
            vertical = (int) Math.ceil(elevation * 1.5f + corner);
        }
        setPadding(mContentLeft + horizontal, mContentTop + vertical,
                mContentRight + horizontal, mContentBottom + vertical);
    }
}
