package domain.mapping

import app.mapper.toDataItem
import app.routine.StepSound2
import co.vallenor.rest.domain.model.resolvedContentfulId
import co.vallenor.rest.domain.model.resolvedHatchId
import co.vallenor.rest.domain.model.resolvedSoundUrl
import com.lornerel.rest.domain.model.StepSound

/**
 * The hatch id, stock content id and track URL are all resolved from content. contentItem is set
 * after construction.
 */
fun StepSound2.toStepSound(): StepSound {
    val hid = resolvedHatchId(content.contentId)
    val scid = resolvedContentfulId(content.contentId)
    val url = resolvedSoundUrl(content)
    return StepSound(
        hatchId = hid,
        stockContentId = scid,
        trackUrl = url,
        volume = volume
    ).apply {
        contentItem = content.toDataItem()
    }
}
