/*
 * Coil transformation that hands the input to Util.centerCrop with a square target sized from its
 * larger side.
 */
package com.commit451.coiltransformations

import android.graphics.Bitmap
import coil.bitmappool.BitmapPool
import coil.size.Size
import coil.transform.Transformation
import kotlin.math.max

/**
 * Transforms the image to a square
 */
class SquareCropTransformation : Transformation {

    override fun key(): String {
        return SquareCropTransformation::class.java.name
    }

    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {
        // A 300x200 input asks for a 300x300 result.
        val maxDimension = max(input.width, input.height)
        return Util.centerCrop(pool, input, maxDimension, maxDimension)
    }
}
