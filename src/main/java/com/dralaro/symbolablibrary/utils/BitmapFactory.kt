/*
 * Turns a data URL into a Bitmap by Base64-decoding the text after the header.
 */
package com.dralaro.symbolablibrary.utils

import android.graphics.Bitmap
import android.util.Base64


class BitmapFactory {
    companion object {
        fun fromDataUrl(dataUrl: String): Bitmap {
            // indexOf returns -1 when there is no comma, and substring(-1) then throws.
            val data = dataUrl.substring(dataUrl.indexOf(","))
            val imageBytes = Base64.decode(data.toByteArray(Charsets.UTF_8), Base64.DEFAULT)

            return android.graphics.BitmapFactory.decodeByteArray(
                imageBytes,
                0,
                imageBytes.size
            )
        }
    }
}
