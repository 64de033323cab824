/*
 * Static wrappers around two platform calls available from API level 29: saving a coordinator
 * layout's styleable attribute data, and creating an empty window insets builder.
 */
package com.dralaro.symbolablibrary.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class WindowInsetsHelper {
    /**
     * Passes 0 as defStyleAttr and the given value as defStyleRes.
     */
    public static void saveStyleableDataStart(
            CoordinatorLayout layout, Context context, int[] ints, AttributeSet attributeSet, TypedArray typedArray, int defStyleRes
    ) {
        layout.saveAttributeDataForStyleable(context, ints, attributeSet, typedArray, 0, defStyleRes);
    }

    /**
     * Mirrors the start variant: the given value becomes defStyleAttr, and defStyleRes is 0.
     */
    public static void saveStyleableDataEnd(
            CoordinatorLayout layout, Context context, int[] ints, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr
    ) {
        layout.saveAttributeDataForStyleable(context, ints, attributeSet, typedArray, defStyleAttr, 0);
    }

    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }
}
