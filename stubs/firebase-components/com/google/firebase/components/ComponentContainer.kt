// Stand-in for Firebase's ComponentContainer (firebase-components): where a component's
// dependencies are looked up.
package com.google.firebase.components

interface ComponentContainer {
    fun <T> get(anInterface: Class<T>): T?
}
