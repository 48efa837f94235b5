/*
 * Blurs Android bitmaps in two ways: blurWithRange turns a BlurRange into a Toolkit restriction
 * rectangle and lets the Toolkit blur it, while stackBlur runs a stack blur in Kotlin on the pixel
 * array. BlurMode is the sealed parent of the ranges and the StackBlur marker, so one value picks
 * the path. stackBlur blurs each row into three per-channel arrays, then blurs each column of
 * those arrays back into the pixels, keeping alpha.
 */
package app.ui5

import android.graphics.Bitmap
import com.google.android.renderscript.Range2d
import com.google.android.renderscript.Toolkit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object BitmapBlur {
    /**
     * Sealed so that a when over a mode covers the BlurRange cases and StackBlur with no else
     * branch.
     */
    sealed class BlurMode

    sealed class BlurRange : BlurMode() {
        object FullRange : BlurRange()
        /**
         * Blurs from the top-left corner out to a fraction of the width and height; both fractions
         * must be above 0 and at most 1.
         */
        data class Percent(
            val horizontalPercent: Float,
            val verticalPercent: Float
        ) : BlurRange()

        /**
         * Blurs from a fraction of the width and height to the bottom-right corner; both fractions
         * must be at least 0 and below 1.
         */
        data class CropPercent(
            val horizontalPercent: Float,
            val verticalPercent: Float
        ) : BlurRange()

        /**
         * Exact pixel bounds handed to the Toolkit with no checks here.
         */
        data class Range(
            val startX: Int,
            val endX: Int,
            val startY: Int,
            val endY: Int
        ) : BlurRange()
    }

    object StackBlur : BlurMode()

    fun blurWithRange(inputBitmap: Bitmap, radius: Int, gaussianBlurRange: BlurRange): Bitmap {
        /**
         * The Toolkit accepts radii of 1 to 25 only.
         */
        require(radius in 1..25) { "radius must be in [1, 25]." }
        val range = when (gaussianBlurRange) {
            // A null restriction makes the Toolkit blur the whole bitmap.
            BlurRange.FullRange -> null
            is BlurRange.Percent -> {
                require(gaussianBlurRange.horizontalPercent > 0f && gaussianBlurRange.horizontalPercent <= 1.0f)
                require(gaussianBlurRange.verticalPercent > 0f && gaussianBlurRange.verticalPercent <= 1.0f)
                // Example: a 200x100 bitmap with 0.5 and 0.3 gives x 0 to 100 and y 0 to 30.
                Range2d(
                    startX = 0,
                    endX = (inputBitmap.width * gaussianBlurRange.horizontalPercent).toInt(),
                    startY = 0,
                    endY = (inputBitmap.height * gaussianBlurRange.verticalPercent).toInt()
                )
            }
            is BlurRange.Range -> Range2d(
                startX = gaussianBlurRange.startX,
                endX = gaussianBlurRange.endX,
                startY = gaussianBlurRange.startY,
                endY = gaussianBlurRange.endY,
            )
            is BlurRange.CropPercent -> {
                require(gaussianBlurRange.horizontalPercent >= 0 && gaussianBlurRange.horizontalPercent < 1.0f)
                require(gaussianBlurRange.verticalPercent >= 0f && gaussianBlurRange.verticalPercent < 1.0f)

                // Example: a width of 200 with 0.25 starts at x 50 and runs to 200.
                val startX = (inputBitmap.width * gaussianBlurRange.horizontalPercent).toInt()
                val startY = (inputBitmap.height * gaussianBlurRange.verticalPercent).toInt()
                Range2d(
                    startX = startX,
                    endX = inputBitmap.width,
                    startY = startY,
                    endY = inputBitmap.height
                )

            }
        }
        /**
         * Toolkit.blur returns a separate output bitmap, leaving inputBitmap unchanged.
         */
        return Toolkit.blur(inputBitmap, radius, range)
    }

    fun stackBlur(sentBitmap: Bitmap, canReuseInBitmap: Boolean, radius: Int): Bitmap {
        // Radius 1 fails here although blurWithRange accepts it, so the two paths differ at that
        // value.
        require(radius > 1) { "radius must be greater than 1" }

        // With reuse the input itself is overwritten and returned; otherwise a mutable copy is
        // blurred, using ARGB_8888 when the config is null.
        val bitmap = if (canReuseInBitmap) {
            sentBitmap
        } else {
            sentBitmap.copy(sentBitmap.config ?: Bitmap.Config.ARGB_8888, true)!!
        }

        val w = bitmap.width
        val h = bitmap.height
        val pix = IntArray(w * h)
        bitmap.getPixels(pix, 0, w, 0, 0, w, h)
        val wMax = w - 1
        val hMax = h - 1
        val div = radius + radius + 1
        // Hold the row-blurred red, green and blue value of each pixel for the column pass.
        val redSum = IntArray(w * h)
        val greenSum = IntArray(w * h)
        val blueSum = IntArray(w * h)
        // Clamped index of the pixel entering the window, filled on the first row or column and
        // reused for the rest.
        val vmin = IntArray(max(w, h))
        // Weights run 1, 2, up to radius+1 and back down, summing to (radius+1)^2; this is that
        // sum times 256.
        val divSum = ((div + 1) shr 1).let { it * it * 256 }

        var p1: Int

        var rinsum = 0
        var ginsum = 0
        var binsum = 0

        var routsum = 0
        var goutsum = 0
        var boutsum = 0

        var yi = 0
        var yw = 0
        var yp: Int

        // div is odd, so divDen also equals radius+1 and the table covers every sum up to
        // 255*(radius+1)^2. Example: radius 2 gives weights 1,2,3,2,1 summing to 9, so
        // dvFixed[rsum] is rsum/9.
        val divDen = (div + 2) shr 1
        // Lookup table mapping a weighted channel sum to its average
        val dvFixed = IntArray(256 * divDen * divDen) { it / (divSum / 256) }

        var stackpointer: Int
        var stackstart: Int
        // Ring buffer of the div pixels in the window, one RGB triple each, indexed modulo div.
        val stack: Array<IntArray> = Array(div) { IntArray(3) }
        var rbs: Int
        val r1 = radius + 1
        var rsum: Int
        var gsum: Int
        var bsum: Int

        for (y in 0 until h) {
            rinsum = 0
            ginsum = 0
            binsum = 0
            routsum = 0
            goutsum = 0
            boutsum = 0
            rsum = 0
            gsum = 0
            bsum = 0
            // Fills the window for x = 0; positions left of the row repeat its first pixel and
            // positions past the right edge repeat the last.
            for (j in -radius..radius) {
                p1 = pix[yi + min(wMax, max(j, 0))]
                stack[j + radius][0] = (p1 and 0xff0000) shr 16
                stack[j + radius][1] = (p1 and 0x00ff00) shr 8
                stack[j + radius][2] = (p1 and 0x0000ff)
                rbs = r1 - abs(j)
                rsum += stack[j + radius][0] * rbs
                gsum += stack[j + radius][1] * rbs
                bsum += stack[j + radius][2] * rbs
                // inSum holds pixels right of the centre, whose weights rise as the window moves;
                // outSum holds the centre and pixels left of it, whose weights fall.
                if (j > 0) {
                    rinsum += stack[j + radius][0]
                    ginsum += stack[j + radius][1]
                    binsum += stack[j + radius][2]
                } else {
                    routsum += stack[j + radius][0]
                    goutsum += stack[j + radius][1]
                    boutsum += stack[j + radius][2]
                }
            }
            stackpointer = radius

            for (x in 0 until w) {
                redSum[yi] = dvFixed[rsum]
                greenSum[yi] = dvFixed[gsum]
                blueSum[yi] = dvFixed[bsum]
                // Moving right lowers every out-side weight by one, so the out-side total is
                // subtracted.
                rsum -= routsum
                gsum -= goutsum
                bsum -= boutsum
                // Adding div keeps the index non-negative; this slot holds the pixel leaving on
                // the left and is refilled with the one entering on the right.
                stackstart = stackpointer - radius + div

                val stack_s = stack[stackstart % div]
                routsum -= stack_s[0]
                goutsum -= stack_s[1]
                boutsum -= stack_s[2]
                if (y == 0) {
                    // The entering pixel is radius+1 to the right, clamped to the last column.
                    vmin[x] = min(x + radius + 1, wMax)
                }
                p1 = pix[yw + vmin[x]]
                stack_s[0] = (p1 and 0xff0000) shr 16
                stack_s[1] = (p1 and 0x00ff00) shr 8
                stack_s[2] = (p1 and 0x0000ff)

                rinsum += stack_s[0]
                ginsum += stack_s[1]
                binsum += stack_s[2]

                rsum += rinsum
                gsum += ginsum
                bsum += binsum

                // The new centre moves from the in side to the out side.
                stackpointer = (stackpointer + 1) % div
                val stack_p = stack[stackpointer]

                routsum += stack_p[0]
                goutsum += stack_p[1]
                boutsum += stack_p[2]
                rinsum -= stack_p[0]
                ginsum -= stack_p[1]
                binsum -= stack_p[2]

                yi++
            }
            // yw marks the row start for reading entering pixels; yi has already advanced by w.
            yw += w
        }

        for (x in 0 until w) {
            rinsum = 0
            ginsum = 0
            binsum = 0
            routsum = 0
            goutsum = 0
            boutsum = 0
            rsum = 0
            gsum = 0
            bsum = 0
            // Starts radius rows above the top; max(0, yp) clamps those to row 0.
            yp = -radius * w

            for (j in -radius..radius) {
                p1 = max(0, yp) + x
                stack[j + radius][0] = redSum[p1]
                stack[j + radius][1] = greenSum[p1]
                stack[j + radius][2] = blueSum[p1]
                rbs = r1 - abs(j)
                rsum += redSum[p1] * rbs
                gsum += greenSum[p1] * rbs
                bsum += blueSum[p1] * rbs

                if (j > 0) {
                    rinsum += stack[j + radius][0]
                    ginsum += stack[j + radius][1]
                    binsum += stack[j + radius][2]
                } else {
                    routsum += stack[j + radius][0]
                    goutsum += stack[j + radius][1]
                    boutsum += stack[j + radius][2]
                }

                if (j < hMax) {
                    yp += w
                }
            }
            stackpointer = radius
            yi = x

            // Same sliding scheme as the row pass, walking down the column with yi stepping by w.
            for (y in 0 until h) {
                // Keeps the original alpha byte and packs the averaged channels into RGB.
                pix[yi] = (pix[yi] and -0x1000000) or (dvFixed[rsum] shl 16) or (dvFixed[gsum] shl 8) or dvFixed[bsum]

                rsum -= routsum
                gsum -= goutsum
                bsum -= boutsum
                stackstart = stackpointer - radius + div
                val stack_s = stack[stackstart % div]
                routsum -= stack_s[0]
                goutsum -= stack_s[1]
                boutsum -= stack_s[2]
                if (x == 0) {
                    // Stores the entering row's offset, clamped to the last row.
                    vmin[y] = min(y + r1, hMax) * w
                }
                p1 = x + vmin[y]
                stack_s[0] = redSum[p1]
                stack_s[1] = greenSum[p1]
                stack_s[2] = blueSum[p1]
                rinsum += stack_s[0]
                ginsum += stack_s[1]
                binsum += stack_s[2]
                rsum += rinsum
                gsum += ginsum
                bsum += binsum
                stackpointer = (stackpointer + 1) % div
                val stack_p = stack[stackpointer]
                routsum += stack_p[0]
                goutsum += stack_p[1]
                boutsum += stack_p[2]
                rinsum -= stack_p[0]
                ginsum -= stack_p[1]
                binsum -= stack_p[2]
                yi += w
            }
        }

        bitmap.setPixels(pix, 0, w, 0, 0, w, h)
        return bitmap
    }
}
