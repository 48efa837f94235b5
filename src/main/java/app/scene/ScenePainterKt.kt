package app.scene

import app.display.displayColorToComposeColor
import app.ui5.ImageSource
import co.vallenor.rest.domain.model.ColorItem
import com.lornerel.rest.R

/**
 * Determine what should be displayed from a given step
 * - No color => placeholder
 * - Custom colors => solid color
 * - Otherwise the source of the color content
 */
fun ObvaLorStepViewModel.colorPainterSource(): ImageSource {
    // A missing step, missing content and NoColor all show the placeholder; in the else branch,
    // content without an image throws IllegalArgumentException.
    return when (color?.content) {
        null, is ColorItem.NoColor -> ImageSource.fromResource(R.drawable.ic_circle_placeholder)
        is ColorItem.CustomColor -> ImageSource.fromColor(
            displayColorToComposeColor(requireNotNull(color))
        )
        else -> ImageSource.fromSource(requireNotNull(color?.content?.imageUrl))
    }
}

fun ObvaLorStepViewModel.soundPainterSource(): ImageSource? {
    // Null when there is no sound step or its content has no image; unlike color, no placeholder
    // is given.
    return sound?.content?.imageUrl?.let { imageUrl ->
        ImageSource.fromSource(imageUrl)
    }
}

fun ObvaLorStepViewModel.sleepSceneIcon(): ImageSource? {
    return if (isSleepScene) ImageSource.fromResource(R.drawable.ic_sleep_scene) else null
}
