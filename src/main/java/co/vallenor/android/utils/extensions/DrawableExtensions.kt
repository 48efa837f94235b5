/*
 * Returns a tinted form of a drawable, coloured with a color resource resolved against the given
 * context.
 */
package co.vallenor.android.utils.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun Drawable.applyTint(context: Context, colorId: Int): Drawable {
    // mutate gives the wrapped drawable its own state, so the tint does not spread to other
    // drawables sharing it.
    return DrawableCompat.wrap(this).mutate().apply {
        DrawableCompat.setTint(this, ContextCompat.getColor(context, colorId))
    }
}
