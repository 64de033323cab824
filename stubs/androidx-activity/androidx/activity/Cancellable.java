// Stand-in for androidx.activity's internal Cancellable: undoes one registration of a back callback.
package androidx.activity;

interface Cancellable {
    void cancel();
}
