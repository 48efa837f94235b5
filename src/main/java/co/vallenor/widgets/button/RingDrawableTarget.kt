/*
 * Turns Picasso's three callbacks into one abstract updateDrawable call for subclasses.
 */
package co.vallenor.widgets.button

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Picasso target that hands loaded, placeholder and error drawables to [updateDrawable]
 */
abstract class RingDrawableTarget(private val context: Context) : Target {

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        // Wrapping the bitmap with the context's resources gives the drawable the screen's
        // density.
        updateDrawable(BitmapDrawable(context.resources, bitmap))
    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        // A null error drawable is ignored here, as is a null placeholder below, so the current
        // drawable stays in place.
        errorDrawable?.let { updateDrawable(it) }
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        placeHolderDrawable?.let { updateDrawable(it) }
    }

    abstract fun updateDrawable(drawable: Drawable)
}
