/*
 * Converts payloads both ways between domain and API form, mapping color and sound only when each
 * is non-null.
 */
package api.mapping

import co.vallenor.rest.data.api.model.PayloadApi
import co.vallenor.rest.domain.model.Payload

fun Payload.toPayloadApi(): PayloadApi =
    PayloadApi(
        color = color?.toRestoreColorApi(),
        sound = sound?.toRestoreSoundApi()
    )

fun PayloadApi.toPayload(): Payload =
    Payload(
        color?.toColorDomain(),
        sound?.toSoundDomain()
    )
