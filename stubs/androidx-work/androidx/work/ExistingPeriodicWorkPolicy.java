// Stand-in for androidx.work:work-runtime's ExistingPeriodicWorkPolicy (AndroidX is not served on
// Maven Central here): what enqueueUniquePeriodicWork does when work of that name is already there.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    /** Cancel the existing work and enqueue the new one. */
    REPLACE,
    /** Keep the existing work and drop the new request. */
    KEEP,
}
