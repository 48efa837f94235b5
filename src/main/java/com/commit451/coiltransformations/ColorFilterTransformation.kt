/*
 * Coil transformation that paints every visible pixel of the input with one color. It draws the
 * input into a pooled bitmap of the same size and config through a SRC_ATOP color filter, so the
 * source alpha is kept and the shape survives.
 */
package com.commit451.coiltransformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.annotation.ColorInt
import coil.bitmappool.BitmapPool
import coil.size.Size
import coil.transform.Transformation

class ColorFilterTransformation(@param:ColorInt private val color: Int) : Transformation {

    /**
     * Includes the color so each tint gets its own cache entry.
     */
    override fun key(): String {
        return ColorFilterTransformation::class.java.name + "-" + color
    }

    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {
        val width = input.width
        val height = input.height
        // The requested size is not used; the output always matches the input's dimensions.
        val bitmap = pool[width, height, input.config]
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        canvas.drawBitmap(input, 0f, 0f, paint)
        return bitmap
    }
}
