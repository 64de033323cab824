// Stand-in for Firebase's DataEncoder (firebase-encoders): writes an object as text.
package com.google.firebase.encoders

fun interface DataEncoder {
    fun encode(value: Any): String
}
