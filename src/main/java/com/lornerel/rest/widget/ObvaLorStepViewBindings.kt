/*
 * Data-binding adapters that fill an ObvaLorStepView from content items, sounds, colors and
 * ObvaLor steps. bindZalteLioView turns a sound and a color into image URLs or a custom tint. It
 * then passes them to the private bind, which maps FavoriteViewSize to Size and calls bindStep.
 * The internal ObvaLor bind takes the first step, sets the shape itself, then reuses
 * bindZalteLioView.
 */
package com.lornerel.rest.widget

import androidx.databinding.BindingAdapter

import co.vallenor.widgets.shapes.ObvaLorStepView
import co.vallenor.widgets.util.FavoriteViewSize
import co.vallenor.widgets.util.ShapeType
import app.ui.adapters.Size

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.data.isCustomColor
import com.lornerel.lib.domain.model.data.isNoColor
import com.lornerel.rest.widget.adapter.soundShapeType

@BindingAdapter("shapeType")
fun bindShapeType(view: ObvaLorStepView, contentItem: ContentItem?) {
    // A null item gives CIRCLE, and a COLOR item throws IllegalArgumentException.
    view.shapeType = contentItem.soundShapeType()
}

@BindingAdapter(value = ["favoriteSize", "sound", "color", "title", "isSleepScene"], requireAll = false)
fun bindZalteLioView(
    view: ObvaLorStepView,
    favoriteViewSize: FavoriteViewSize?,
    sound: Sound?,
    color: Color?,
    title: String? = null,
    isSleepScene: Boolean = false,
) {
    // With requireAll = false, unset attributes arrive as null. Without a size no images are
    // bound, but isSleepScene is still applied.
    if (favoriteViewSize != null) {
        val soundDrawableUrl = sound?.takeIf { it.isSet }?.contentItem?.imageUrl
        // No-color and custom-color items get no image URL. A custom color is sent as a tint on
        // the next line instead.
        val colorDrawableUrl = color?.takeIf { it.isSet() }?.contentItem?.takeIf { !it.isNoColor && !it.isCustomColor }?.imageUrl
        val customColor = color?.takeIf { it.isSet() && it.isCustomColor() }?.color

        view.bind(favoriteViewSize, soundDrawableUrl, colorDrawableUrl, title, customColor)
    }

    view.isSleepScene = isSleepScene
}


internal fun ObvaLorStepView.bind(
    obvaLor: ObvaLor,
    favoriteViewSize: FavoriteViewSize,
) {
    val step = obvaLor.steps.firstOrNull()
    // Same rule as soundShapeType but without throwing for COLOR. An ObvaLor with no steps gets a
    // circle and null sound and color.
    shapeType = if (step?.sound?.contentItem?.type == Type.WIND_DOWN) ShapeType.SQUARE else ShapeType.CIRCLE
    bindZalteLioView(
        view = this,
        favoriteViewSize = favoriteViewSize,
        sound = step?.sound,
        color = step?.color,
        isSleepScene = obvaLor.isSleepScene,
    )
}

/** Binds the images, title and custom color; the view's Size has the same entries as FavoriteViewSize. */
private fun ObvaLorStepView.bind(
    favoriteViewSize: FavoriteViewSize,
    soundUrl: String?,
    colorUrl: String?,
    title: String?,
    customColor: Int?,
) = bindStep(
    size = Size.valueOf(favoriteViewSize.name),
    soundUrl = soundUrl,
    colorUrl = colorUrl,
    title = title,
    subtitle = null,
    tint = customColor,
    showPlaying = false,
)
