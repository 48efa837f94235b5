/*
 * Coil transformation that blurs each loaded bitmap, sending any BlurRange to blurWithRange and
 * StackBlur to stackBlur, with the radius from params.
 */
package app.ui5

import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation

class CoilBlurTransformation(private val params: BlurTransformationParams) : Transformation {

    /**
     * Coil caches results by this key, so it embeds the radius and the algorithm's string form.
     */
    override val cacheKey: String =
        "com.lornerel.rest.composables.util.CoilBlurTransformation-${params.radius}-${params.algorithm}"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        return try {
            when (params.algorithm) {
                is BitmapBlur.BlurRange -> BitmapBlur.blurWithRange(
                    inputBitmap = input,
                    radius = params.radius,
                    gaussianBlurRange = params.algorithm
                )

                BitmapBlur.StackBlur -> BitmapBlur.stackBlur(
                    sentBitmap = input,
                    canReuseInBitmap = false, //we are recycling anyway
                    radius = params.radius
                )
            }
        } finally {
            // Runs even when blurring throws; both paths return a different bitmap, since reuse is
            // off for stackBlur.
            input.recycle()
        }
    }
}
