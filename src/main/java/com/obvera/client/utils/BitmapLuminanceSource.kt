/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource by reducing every pixel to one byte once, at
 * construction, then serving rows or the whole array from it.
 */
package com.obvera.client.utils

import android.graphics.Bitmap

import com.google.zxing.LuminanceSource

class BitmapLuminanceSource constructor(bitmap: Bitmap) : LuminanceSource(bitmap.width, bitmap.height) {
    private val bitmapPixels: ByteArray
    override fun getMatrix(): ByteArray {
        return bitmapPixels
    }


    override fun getRow(y: Int, row: ByteArray): ByteArray {
        System.arraycopy(bitmapPixels, y * width, row, 0, width)
        return row
    }

    init {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmapPixels = ByteArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        for (i in pixels.indices) {
            // toByte keeps the low 8 bits of the packed ARGB int, which is the blue component.
            bitmapPixels[i] = pixels[i].toByte()
        }
    }
}
