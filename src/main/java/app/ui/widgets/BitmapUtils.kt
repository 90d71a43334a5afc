/*
 * Turns a bitmap into a single-line Base64 JPEG string by scaling it to the given size and
 * compressing it at the given quality, which defaults to 40.
 */
package app.ui.widgets

import android.graphics.Bitmap
import android.util.Base64

import java.io.ByteArrayOutputStream

fun encodeBitmapToBase64(
    bitmap: Bitmap,
    targetWidth: Int,
    targetHeight: Int,
    quality: Int = 40
): String? {
    return try {
        val resized = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
        val outputStream = ByteArrayOutputStream()
        resized.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        val bytes = outputStream.toByteArray()
        // NO_WRAP keeps the encoded string free of line breaks.
        Base64.encodeToString(bytes, Base64.NO_WRAP)
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
}
