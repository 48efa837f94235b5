/*
 * Despite the plural names, the observer emits a single nullable PausedSound rather than a list.
 */
package app.api

import co.vallenor.rest.domain.model.PausedSound
import kotlinx.coroutines.flow.Flow

/**
 * Manages the paused sound state.
 */
interface SoundRepository {
    fun observePausedSounds(): Flow<PausedSound?>

    suspend fun setPausedSound(pausedSound: PausedSound)

    suspend fun clearPausedSounds()
}
