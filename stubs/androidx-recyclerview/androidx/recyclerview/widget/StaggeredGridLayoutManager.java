// Stand-in for androidx.recyclerview's StaggeredGridLayoutManager: only its saved state and the
// full-span items its span lookup keeps.
package androidx.recyclerview.widget;

import java.util.List;

public class StaggeredGridLayoutManager {
    private StaggeredGridLayoutManager() {
    }

    public static class LazySpanLookup {
        /** An item that spans every column, with the gap it leaves in each span. */
        public static class FullSpanItem {
            public int mPosition;
            public int mGapDir;
            public int[] mGapPerSpan;
            public boolean mHasUnwantedGapAfter;

            public FullSpanItem() {
            }
        }
    }

    public static class SavedState {
        public int mAnchorPosition;
        public int mVisibleAnchorPosition;
        public int mSpanOffsetsSize;
        public int[] mSpanOffsets;
        public int mSpanLookupSize;
        public int[] mSpanLookup;
        public List<LazySpanLookup.FullSpanItem> mFullSpanItems;
        public boolean mReverseLayout;
        public boolean mAnchorLayoutFromEnd;
        public boolean mLastLayoutRTL;

        public SavedState() {
        }
    }
}
