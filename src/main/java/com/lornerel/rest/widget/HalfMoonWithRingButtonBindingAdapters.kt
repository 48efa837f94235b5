/*
 * Extension functions and data-binding adapters that paint the two rings of a
 * HalfMoonWithRingButton. The outer ring shows one of three things: a content image that Picasso
 * loads into outerRingTarget, a fixed no-color ring drawable, or a solid color layered under a
 * gradient overlay. The inner ring only loads a sound's content image. Each layout attribute
 * forwards to its matching extension, so XML binding and direct calls run the same logic.
 */
package com.lornerel.rest.widget

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import co.vallenor.widgets.button.HalfMoonWithRingButton
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.rgbColorIncorporatingWhite
import com.lornerel.lib.util.isBlack
import com.lornerel.rest.R
import com.squareup.picasso.Picasso

fun HalfMoonWithRingButton.setOuterRingColor(color: Color?) {
    val contentItem = color?.contentItem
    val whiteBalancedColorValue = color?.rgbColorIncorporatingWhite

    val picasso = Picasso.get()
    when {
        // A missing or black color falls back to the content image. That image loads only when the
        // color has a content item and is not marked no-color. Otherwise any pending load is
        // cancelled and the no-color ring is shown.
        whiteBalancedColorValue == null || whiteBalancedColorValue.isBlack() -> {
            if ((color == null || !color.isNoColor()) && contentItem != null) {
                picasso.load(contentItem.imageUrl).into(outerRingTarget)
            } else {
                picasso.cancelRequest(outerRingTarget)
                outerRingDrawable = AppCompatResources.getDrawable(context, R.drawable.img_ring_no_color)
            }
        }
        else -> {
            // Reuse the current color layer if it already shows this color
            val currentDrawable = (outerRingDrawable as? LayerDrawable)?.let {
                // Only a two-layer drawable, as built below, is recognised, and its first layer
                // holds the color.
                if (it.numberOfLayers == 2) {
                    (it.getDrawable(0) as? ColorDrawable)
                } else {
                    null
                }
            }

            val isColorSame = currentDrawable?.color == whiteBalancedColorValue.value

            if (!isColorSame) {
                // Cancelling first keeps a pending image load from replacing the new color
                // drawable when it completes.
                picasso.cancelRequest(outerRingTarget)

                val colorDrawable = ColorDrawable(whiteBalancedColorValue.value)
                val colorDrawableOverlay = ContextCompat.getDrawable(context, R.drawable.color_gradient_overlay)
                outerRingDrawable = LayerDrawable(arrayOf(colorDrawable, colorDrawableOverlay))
            }
        }
    }
}

@BindingAdapter("outerRingColor")
internal fun bindOuterRingColor(view: HalfMoonWithRingButton, outerRingColor: Color?) {
    view.setOuterRingColor(outerRingColor)
}

fun HalfMoonWithRingButton.setInnerRingSound(sound: Sound?) {
    val contentItem = sound?.contentItem
    // A null sound or content item leaves the inner ring's current image in place.
    when {
        contentItem != null -> {
            Picasso.get().load(contentItem.imageUrl).into(innerRingTarget)
        }
    }
}

@BindingAdapter("innerRingSound")
internal fun bindInnerRingSound(view: HalfMoonWithRingButton, innerRingSound: Sound?) {
    view.setInnerRingSound(innerRingSound)
}
