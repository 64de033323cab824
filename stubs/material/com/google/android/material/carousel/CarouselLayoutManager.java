// Stand-in for Material's CarouselLayoutManager (com.google.android.material:material): lays out a
// RecyclerView as a carousel. Items keep one size here, so there are no keylines to refresh.
package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public void refreshKeylineState() {
    }
}
