/*
 * Falls back to altValue when the string is null, empty or only whitespace.
 */
package com.dralaro.symbolablibrary.utils

fun String?.ifNullOrBlank(altValue: String): String = if (this.isNullOrBlank()) altValue else this
