package com.dralaro.symbolablibrary.utils

import java.net.URLEncoder

/**
 * Percent-encodes text the way JavaScript's encodeURIComponent does: UTF-8, with letters, digits
 * and - _ . ! ~ * ' ( ) left as they are.
 */
object Encoder {
    fun encodeURIComponent(value: String): String {
        return URLEncoder.encode(value, "UTF-8")
            .replace("+", "%20")
            .replace("%21", "!")
            .replace("%27", "'")
            .replace("%28", "(")
            .replace("%29", ")")
            .replace("%7E", "~")
    }

    /**
     * Doubles every backslash, so LaTeX such as \frac{1}{2} survives being placed inside a
     * JavaScript string literal.
     */
    fun addDoubleBackslash(value: String): String {
        return value.replace("\\", "\\\\")
    }
}
