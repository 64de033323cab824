// Stand-in for the Facebook SDK's ProgressOutputStream (com.facebook.android:facebook-core): counts
// the bytes written for a request batch against the batch's expected size.
package com.facebook;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {
    public final GraphRequestBatch requests;
    public final long maxProgress;
    public long batchProgress;

    public ProgressOutputStream(OutputStream out, GraphRequestBatch requests, long maxProgress) {
        super(out);
        this.requests = requests;
        this.maxProgress = maxProgress;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        batchProgress++;
    }
}
