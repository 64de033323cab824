// Stand-in for Material Components' FloatingActionButton (com.google.android.material is not
// served on Maven Central here): a round image button, 56dp across, filled with the theme's accent
// colour and raised by an elevation shadow, showing its image in the middle.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;
import android.widget.ImageView;

public class FloatingActionButton extends ImageButton {
    private final int mSize;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mSize = Math.round(56 * density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        circle.setColor(a.getColor(0, 0xff000000));
        a.recycle();
        setBackground(circle);
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        setElevation(6 * density);
        setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(resolveSize(mSize, widthMeasureSpec), resolveSize(mSize, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }
}
