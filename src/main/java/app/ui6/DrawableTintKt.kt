/*
 * Tints a drawable with a color resource and returns the wrapped, mutated drawable.
 */
package app.ui6

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun Drawable.tintDrawable(context: Context, colorId: Int): Drawable {
    // mutate() keeps the tint from reaching other drawables that share this one's constant state.
    return DrawableCompat.wrap(this).mutate().apply {
        DrawableCompat.setTint(this, ContextCompat.getColor(context, colorId))
    }
}
