// Stand-in for the Facebook SDK's GraphRequestBatch (com.facebook.android:facebook-core): the
// callbacks told when a batch of requests completes or progresses.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class GraphRequestBatch {
    public final List<Callback> callbacks = new ArrayList<>();

    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }

    public interface OnProgressCallback extends Callback {
        void onBatchProgress(GraphRequestBatch batch, long current, long max);
    }
}
