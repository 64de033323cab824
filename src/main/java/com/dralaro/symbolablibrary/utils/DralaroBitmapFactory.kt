/*
 * Turns a data URL into a Bitmap by dropping everything before the comma, base64-decoding the rest
 * and handing the bytes to BitmapFactory.
 */
package com.dralaro.symbolablibrary.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

class DralaroBitmapFactory {
    companion object {
        fun fromDataUrl(dataUrl: String): Bitmap {
            var dataUrlValue = dataUrl
            try {
                // Drop the "data:...;base64" header in front of the comma
                val commaLocation = dataUrlValue.indexOf(",", 0)
                dataUrlValue = dataUrlValue.substring(commaLocation)
            } catch(e: StringIndexOutOfBoundsException) {
                // With no comma, indexOf gives -1 and substring(-1) throws, so this catch logs to
                // Crashlytics and the whole input string is decoded as base64.
                FirebaseCrashlytics.getInstance().log(Log.ERROR, "BitmapUtils", "${e.message}, ${"dataUrl=$dataUrlValue"}")
            }
            val imageBytes = Base64.decode(dataUrlValue.toByteArray(),0)
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.count())
        }
    }
}
