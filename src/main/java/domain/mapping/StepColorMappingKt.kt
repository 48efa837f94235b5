/*
 * Tests presets against two fixed ids, and turns a StepColor2 into a StepColor using resolved
 * content ids, an ARGB colour int and a white level.
 */
package domain.mapping

import app.mapper.toColorInt
import app.mapper.toDataItem
import app.routine.StepColor2
import app.util.kotlin.toFakeShortUnsigned
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.resolvedContentfulId
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.rest.domain.model.StepColor

fun Preset2.isSentinelId9999(): Boolean =
    id == 9999L

fun Preset2.isSentinelId9998(): Boolean =
    id == 9998L

fun StepColor2.toStepColor(): StepColor {
    val scid = content.contentId.resolvedContentfulId()
    val hid = content.contentId.resolvedHatchId()
    val argbColor = effectiveColor().toColorInt()
    val white = effectiveWhite().toFakeShortUnsigned()
    // The content is attached as a data item after construction rather than passed to the
    // constructor.
    return StepColor(hid, scid, argbColor, intensity, white).apply {
        setContentItem(content.toDataItem())
    }

}
