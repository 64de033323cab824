// Stand-in for WorkManager's Processor (androidx.work:work-runtime): the listeners told when work
// finishes, guarded by its lock.
package androidx.work.impl;

import java.util.ArrayList;
import java.util.List;

public class Processor {
    public final Object mLock = new Object();
    public final List<ExecutionListener> mOuterListeners = new ArrayList<>();

}
