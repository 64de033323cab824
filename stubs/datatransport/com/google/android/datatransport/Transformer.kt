// Stand-in for datatransport's Transformer (com.google.android.datatransport:transport-api): turns
// an event into the form a transport sends.
package com.google.android.datatransport

fun interface Transformer<T, U> {
    fun apply(input: T): U
}
