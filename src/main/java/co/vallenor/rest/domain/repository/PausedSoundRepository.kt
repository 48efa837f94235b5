package co.vallenor.rest.domain.repository

import co.vallenor.rest.domain.model.PausedSound
import kotlinx.coroutines.flow.Flow

/**
 * The sound (channel and track) left paused on the device, if any.
 */
interface PausedSoundRepository {
    fun observePausedSounds(): Flow<PausedSound?>

    suspend fun clearPausedSounds()

    suspend fun savePausedSound(pausedSound: PausedSound)
}
