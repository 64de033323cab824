// Stand-in for Firebase's inject Provider: gives an instance of a dependency.
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
