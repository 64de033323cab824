package com.dralaro.symbolablibrary.utils

import java.io.InputStream

/**
 * Reading whole streams.
 */
object StreamUtils {
    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    fun convertInputStreamToString(inputStream: InputStream): String? {
        return inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
