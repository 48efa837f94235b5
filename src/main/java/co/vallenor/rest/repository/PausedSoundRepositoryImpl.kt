/*
 * Adapts a preferences-backed data source to the domain's paused-sound repository, translating
 * between the stored entity and the domain model in both directions. Reads arrive as a flow that
 * follows the stored value, while saving replaces that single value and clearing writes null.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.prefs.PausedSoundDataSource
import co.vallenor.rest.data.prefs.model.PausedSoundEntity
import co.vallenor.rest.domain.model.PausedSound
import co.vallenor.rest.domain.repository.PausedSoundRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PausedSoundRepositoryImpl(
    private val dataSource: PausedSoundDataSource,
) : PausedSoundRepository {

    override fun observePausedSounds(): Flow<PausedSound?> =
        dataSource.pausedSoundFlow.map { entity ->
            entity?.let {
                PausedSound(
                    channelId = it.channelId,
                    trackId = it.trackId
                )
            }
        }

    override suspend fun clearPausedSounds() {
        dataSource.updatePausedSound(pausedSound = null)
    }

    override suspend fun savePausedSound(pausedSound: PausedSound) {
        dataSource.updatePausedSound(
            pausedSound = PausedSoundEntity(
                channelId = pausedSound.channelId,
                trackId = pausedSound.trackId
            )
        )
    }

}
