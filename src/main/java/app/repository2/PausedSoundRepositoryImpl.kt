/*
 * Keeps one paused sound in a data source. Setting converts the domain value to a DTO and clearing
 * writes null. Observing reads back through PausedSoundFlow, which maps DTOs to domain values.
 */
package app.repository2

import app.api.SoundRepository
import app.di.PausedSoundDataSource
import app.dto.PausedSoundDto
import co.vallenor.rest.domain.model.PausedSound
import kotlinx.coroutines.flow.Flow

internal class PausedSoundRepositoryImpl(
    private val dataSource: PausedSoundDataSource
) : SoundRepository {

    override fun observePausedSounds(): Flow<PausedSound?> = PausedSoundFlow(dataSource.getPausedSoundFlow())

    override suspend fun setPausedSound(pausedSound: PausedSound) =
        dataSource.updatePausedSound(
            PausedSoundDto(
                trackId = pausedSound.trackId,
                channelId = pausedSound.channelId
            )
        )

    /**
     * Stored null reaches observers as a null PausedSound.
     */
    override suspend fun clearPausedSounds() = dataSource.updatePausedSound(null)
}
