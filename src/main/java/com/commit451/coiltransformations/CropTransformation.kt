/*
 * Coil transformation that draws the input into a pooled bitmap of the same size. The horizontal
 * offset is always centered, and the crop type only sets the vertical offset through getTop.
 */
package com.commit451.coiltransformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import coil.bitmappool.BitmapPool
import coil.size.Size
import coil.transform.Transformation
import kotlin.math.max

class CropTransformation(private val cropType: CropType = CropType.CENTER) : Transformation {

    override fun key(): String {
        return CropTransformation::class.java.name + "-" + cropType.toString()
    }

    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {
        // A null config falls back to ARGB_8888 so the pool request has a format.
        val config = input.config ?: Bitmap.Config.ARGB_8888
        val bitmap = pool[input.width, input.height, config]
        // Areas the draw does not cover stay transparent.
        bitmap.setHasAlpha(true)

        val targetWidth = input.width.toFloat()
        val targetHeight = input.height.toFloat()
        // Target dimensions equal the input's, so the scale is 1. A 200x100 input gives dst
        // (0,0,200,100).
        val scale = max(targetWidth / input.width, targetHeight / input.height)
        val dw = input.width * scale
        val dh = input.height * scale
        val left = (targetWidth - dw) / 2
        val top = getTop(targetHeight, dh)
        val dst = RectF(left, top, left + dw, top + dh)

        val canvas = Canvas(bitmap)
        canvas.drawBitmap(input, null, dst, null)
        // The input goes back to the pool only after it has been drawn.
        pool.put(input)
        return bitmap
    }

    /**
     * With height 100 and scaledHeight 150, TOP gives 0, CENTER gives -25 and BOTTOM gives -50.
     */
    private fun getTop(height: Float, scaledHeight: Float): Float {
        return when (cropType) {
            CropType.TOP -> 0f
            CropType.CENTER -> (height - scaledHeight) / 2
            CropType.BOTTOM -> height - scaledHeight
        }
    }

    enum class CropType {
        TOP, CENTER, BOTTOM
    }
}
