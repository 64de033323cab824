/*
 * Receives captured bitmaps, and whether the bound camera has a flash.
 */
package com.dralaro.symbolablibrary.models

import android.graphics.Bitmap

interface CameraInterface {
    fun imageProcessor(image: Bitmap, grabFrame: Boolean, orientation: Int)
    fun ocrRequestHandler(hasFlash: Boolean)
}
