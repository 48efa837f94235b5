/*
 * Maps mix items to and from the restore step API, reusing the payload, color and sound mappers
 * for their parts.
 */
package api.mapping

import app.mapper.toDataItem
import app.steptype.toApi
import app.steptype.toDomain
import co.vallenor.rest.data.api.model.RestoreStepApi
import co.vallenor.rest.domain.model.MixItem

/**
 * Only a mix item with content sends its mix content item; any other item sends null.
 */
fun MixItem.toRestoreStepApi() = RestoreStepApi(
    name = name,
    enabled = enabled,
    payload = payload.toPayloadApi(),
    color = color.toRestoreColorApi(),
    sound = sound.toRestoreSoundApi(),
    mixId = mixId,
    type = typeEnum.toApi(),
    mixContentItem = (this as? MixItem.WithContent)?.mixContentItem?.toDataItem(),
)

/**
 * The result is always WithoutContent: the mix content item is not read back, and the color step
 * comes back as a plain step.
 */
fun RestoreStepApi.toStepDomain(): MixItem.WithoutContent = MixItem.WithoutContent(
    name = name,
    enabled = enabled,
    payload = payload.toPayload(),
    color = color.toColorDomain(),
    sound = sound.toSoundDomain(),
    mixId = mixId,
    typeEnum = type.toDomain()
)
