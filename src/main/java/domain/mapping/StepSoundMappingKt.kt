/*
 * Turns a StepSound2 into a StepSound by resolving the content's ids and sound URL and copying the
 * volume. The content is then attached as a data item.
 */
package domain.mapping

import app.mapper.toDataItem
import app.routine.StepSound2
import co.vallenor.rest.domain.model.resolvedContentfulId
import co.vallenor.rest.domain.model.resolvedHatchId
import co.vallenor.rest.domain.model.resolvedSoundUrl
import com.lornerel.rest.domain.model.StepSound

fun StepSound2.toStepSound(): StepSound {
    val hid = content.contentId.resolvedHatchId()
    val scid = content.contentId.resolvedContentfulId()
    val url = content.resolvedSoundUrl()
    return StepSound(
        id = hid,
        contentfulId = scid,
        url = url,
        volume = volume
    ).apply {
        setContentItem(content.toDataItem())
    }
}
