/*
 * Identifies a paused sound by its track id plus an optional channel id.
 */
package co.vallenor.rest.domain.model

data class PausedSound(
    val trackId: Long,
    val channelId: Long?
)
