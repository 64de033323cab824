package com.dralaro.symbolablibrary.utils

import android.graphics.Bitmap
import bolts.Task
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Blurs bitmaps off the main thread.
 */
object FastBlur {
    /**
     * A copy of the bitmap scaled by [scale], then box-blurred with [radius] pixels across and
     * down; the input is left unchanged.
     */
    fun fastBlur(bitmap: Bitmap, scale: Float, radius: Int): Task<Bitmap?> {
        return Task.callInBackground {
            val width = max(1, (bitmap.width * scale).roundToInt())
            val height = max(1, (bitmap.height * scale).roundToInt())
            val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
            val pixels = IntArray(width * height)
            scaled.getPixels(pixels, 0, width, 0, 0, width, height)
            boxBlur(pixels, width, height, radius, 1, width)
            boxBlur(pixels, height, width, radius, width, 1)
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * Averages each pixel with its neighbours up to [radius] away along lines of [length] pixels
     * [step] apart; [lineStep] moves from one line to the next.
     */
    private fun boxBlur(pixels: IntArray, length: Int, lines: Int, radius: Int, step: Int, lineStep: Int) {
        val line = IntArray(length)
        for (l in 0 until lines) {
            val start = l * lineStep
            for (i in 0 until length) line[i] = pixels[start + i * step]
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                val from = max(0, i - radius)
                val to = minOf(length - 1, i + radius)
                for (j in from..to) {
                    val c = line[j]
                    a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
                }
                val n = to - from + 1
                pixels[start + i * step] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}
