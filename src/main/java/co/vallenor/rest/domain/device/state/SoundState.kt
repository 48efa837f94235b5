/*
 * Holds the sound content, volume, duration type, duration in seconds, and an optional parent
 * content, which may be null.
 */
package co.vallenor.rest.domain.device.state

import app.routine.DurationType
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2

data class SoundState(
    val soundContent: SoundContent2,
    val volume: Int,
    val until: DurationType,
    val durationSecs: Int,
    val parentContent: Content2?
)
