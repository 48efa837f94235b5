/*
 * Maps a StepColor2 to the API Color, and an API Color back to an RGBColor.
 */
package api.mapping

import app.common.PlaybackDuration
import app.common.RGBColor
import app.routine.StepColor2
import app.routine.toDurationType
import co.vallenor.rest.data.api.model.Color
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.resolvedHatchId

/**
 * A step duration override replaces the passed until and duration, but only a finite override
 * supplies seconds. Each channel short is read as unsigned, so -1 becomes 65535.
 */
internal fun StepColor2.toColor(until: String?, duration: Int?): Color = Color(
    id = content.contentId.resolvedHatchId(),
    contentfulId = (content.contentId as? ContentId.ContentfulContentId)?.contentfulId,
    until = stepDurationOverride?.toDurationType()?.value ?: until,
    duration = (stepDurationOverride as? PlaybackDuration.FiniteDuration)?.seconds ?: duration,
    red = effectiveColor().redShort.toUShort().toInt(),
    blue = effectiveColor().blueShort.toUShort().toInt(),
    green = effectiveColor().greenShort.toUShort().toInt(),
    intensity = intensity,
    white = effectiveWhite().toUShort().toInt(),
    ignore = !triggerOnDevice,
)

/**
 * Returns null when any of the three channels is absent.
 */
internal fun Color.toRgb(): RGBColor? {
    val redShort = red ?: return null
    val blueShort = blue ?: return null
    val greenShort = green ?: return null
    return RGBColor.fromShorts(redShort.toShort(), greenShort.toShort(), blueShort.toShort())
}
