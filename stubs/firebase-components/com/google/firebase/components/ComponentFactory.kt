// Stand-in for Firebase's ComponentFactory (firebase-components): builds a component from its
// container.
package com.google.firebase.components

fun interface ComponentFactory<T> {
    fun create(container: ComponentContainer): T
}
