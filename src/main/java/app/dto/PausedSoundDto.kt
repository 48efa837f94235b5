package app.dto

/**
 * What PausedSoundDataSource stores for a device: the paused track and its channel (-1 when unset).
 */
data class PausedSoundDto(
    val trackId: Long,
    val channelId: Long?,
)
