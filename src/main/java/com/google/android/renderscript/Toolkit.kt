/*
 * Box-blurs a bitmap on the CPU. Each ARGB channel is averaged over a (2·radius+1)² window,
 * clipped at the image edges. Values are read from the unblurred source array and written into a
 * copy, so already blurred pixels never feed back into later averages. Pixels outside the
 * restriction keep their input values.
 */
package com.google.android.renderscript

import android.graphics.Bitmap

/**
 * The blur of the intrinsics replacement toolkit, done on the CPU: a box blur of the given radius,
 * applied only inside [restriction] when one is given.
 */
object Toolkit {
    fun blur(inputBitmap: Bitmap, radius: Int = 5, restriction: Range2d? = null): Bitmap {
        require(radius in 1..25) { "radius must be in [1, 25]." }
        val width = inputBitmap.width
        val height = inputBitmap.height
        val source = IntArray(width * height)
        inputBitmap.getPixels(source, 0, width, 0, 0, width, height)
        val result = source.copyOf()
        val startX = restriction?.startX ?: 0
        val endX = restriction?.endX ?: width
        val startY = restriction?.startY ?: 0
        val endY = restriction?.endY ?: height
        for (y in startY until endY) {
            for (x in startX until endX) {
                var a = 0; var r = 0; var g = 0; var b = 0; var count = 0
                // At the edges the window shrinks. With radius 2 a corner pixel averages a 3×3
                // block (count 9) instead of 25 pixels, so count must be counted and not assumed.
                for (yy in maxOf(0, y - radius)..minOf(height - 1, y + radius)) {
                    for (xx in maxOf(0, x - radius)..minOf(width - 1, x + radius)) {
                        val pixel = source[yy * width + xx]
                        // ushr keeps alpha unsigned; shr would spread the sign bit of an opaque
                        // pixel into the sum.
                        a += pixel ushr 24; r += (pixel shr 16) and 0xFF; g += (pixel shr 8) and 0xFF; b += pixel and 0xFF
                        count++
                    }
                }
                result[y * width + x] = (a / count shl 24) or (r / count shl 16) or (g / count shl 8) or (b / count)
            }
        }
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        output.setPixels(result, 0, width, 0, 0, width, height)
        return output
    }
}
