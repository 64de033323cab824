// Stand-in for WorkManager's WorkManagerImpl (androidx.work:work-runtime): the ids of the work
// cancelled through it.
package androidx.work.impl;

import java.util.LinkedHashSet;
import java.util.Set;

public class WorkManagerImpl {
    public final Set<String> mCancelledWorkSpecIds = new LinkedHashSet<>();
}
