/*
 * Turns a drawable into a bitmap sized for a target size and scale mode. A BitmapDrawable whose
 * bitmap already has the resolved config and needs no rescaling is returned as is. Any other
 * drawable is drawn onto a new bitmap, with its bounds changed only while drawing and then
 * restored.
 */
package image.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import image.scale.ScaleCalculator
import image.size.Scale
import image.size.Size
import image.size.isOriginal
import kotlin.math.roundToInt

/**
 * Convert a [Drawable] into a [Bitmap] with the requested [Bitmap.Config] and picture size.
 */
object DrawableBitmapConverter {

    fun toBitmap(
        drawable: Drawable,
        bitmapConfig: Bitmap.Config,
        size: Size,
        scale: Scale,
        allowInexactSize: Boolean,
    ): Bitmap {

        // Compares against the resolved config rather than the requested one, because new bitmaps
        // are also created with the resolved config.
        fun Bitmap.hasValidConfig(): Boolean = config == ConfigResolver.resolve(bitmapConfig)

        // With allowInexactSize any size passes. Otherwise the bitmap passes only if its scale
        // factor to the target comes out as exactly 1.0.
        fun Bitmap.hasValidSize(): Boolean = allowInexactSize || size.let { pictureSize ->
            // The original size keeps the bitmap's own dimensions as the target.
            val widthScale =
                if (pictureSize.isOriginal) width else ImageUtils.scaledDimension(pictureSize.width, scale)
            val heightScale =
                if (pictureSize.isOriginal) height else ImageUtils.scaledDimension(pictureSize.height, scale)
            ScaleCalculator.scaleFactor(width, height, widthScale, heightScale, scale) == 1.0
        }

        return if (
            drawable is BitmapDrawable
            && drawable.bitmap.hasValidConfig()
            && drawable.bitmap.hasValidSize()
        ) {
            drawable.bitmap
        } else {
            val mutableDrawable = drawable.mutate()

            // We need to handle drawables that don't have intrinsic sizes e.g.: colors.
            val width = ImageUtils.widthOf(mutableDrawable).takeIf { it > 0 } ?: 512
            // Height falls back on its own, independently of width, so a drawable can end up 100
            // by 512.
            val height = ImageUtils.heightOf(mutableDrawable).takeIf { it > 0 } ?: 512
            val widthScales =
                if (size.isOriginal) width else ImageUtils.scaledDimension(size.width, scale)
            val heightScales =
                if (size.isOriginal) height else ImageUtils.scaledDimension(size.height, scale)
            val scaling = ScaleCalculator.scaleFactor(width, height, widthScales, heightScales, scale)

            // For example, a 200×100 drawable with a factor of 1.5 gives a 300×150 bitmap, and
            // each side is rounded to the nearest pixel.
            val scaledWidth = (width * scaling).roundToInt()
            val scaledHeight = (height * scaling).roundToInt()

            val safeConfig = ConfigResolver.resolve(bitmapConfig)

            val bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, safeConfig)

            // The coordinates are copied before setBounds because bounds may return the drawable's
            // own Rect, which setBounds would overwrite.
            val oldBounds = mutableDrawable.bounds

            val oldLeft = oldBounds.left
            val oldTop = oldBounds.top
            val oldRight = oldBounds.right
            val oldBottom = oldBounds.bottom

            mutableDrawable.setBounds(0, 0, scaledWidth, scaledHeight)
            mutableDrawable.draw(Canvas(bitmap))

            mutableDrawable.setBounds(oldLeft, oldTop, oldRight, oldBottom)

            return bitmap
        }
    }
}
