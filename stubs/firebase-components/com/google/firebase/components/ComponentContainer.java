// Stand-in for Firebase's ComponentContainer: what a component factory resolves its dependencies
// from (nothing is resolved through it here).
package com.google.firebase.components;

public interface ComponentContainer {
}
