/*
 * Passes the repository's paused-sound stream straight through, so collectors receive its
 * emissions unchanged, nulls included.
 */
package app.di4

import app.api.SoundRepository
import co.vallenor.rest.domain.model.PausedSound
import kotlinx.coroutines.flow.Flow

class PausedSoundUseCase(
    private val pausedSoundRepository: SoundRepository
) {
    fun getPausedSounds(): Flow<PausedSound?> {
        return pausedSoundRepository.observePausedSounds()
    }
}
