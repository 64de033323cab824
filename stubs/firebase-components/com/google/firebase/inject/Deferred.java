// Stand-in for Firebase's inject Deferred: a dependency that may become available later; handlers
// run when it does.
package com.google.firebase.inject;

public interface Deferred<T> {
    interface DeferredHandler<T> {
        void handle(Provider<T> provider);
    }
}
