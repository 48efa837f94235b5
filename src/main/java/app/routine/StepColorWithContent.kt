/*
 * Holds a step's light settings: color content, intensity defaulting to defaultIntensity, and
 * optional overrides; effectiveColor and effectiveWhite resolve those overrides against the
 * content kind.
 */
package app.routine

import app.common.PlaybackDuration
import app.common.RGBColor
import co.vallenor.rest.domain.model.ColorItem

data class StepColor2(val content: ColorItem, val intensity: Int = defaultIntensity, val triggerOnDevice: Boolean = true, val customColorWhite: UShort? = null, val customColor: RGBColor? = null, val stepDurationOverride: PlaybackDuration? = null) {

    fun effectiveColor(): RGBColor = resolveCustomColor(content, customColor)

    fun effectiveWhite(): Short = resolveCustomColorWhite(content, customColorWhite)
}
