package belrivel

import co.vallenor.rest.domain.model.SoundContent2

internal class PausedSoundInfoFunction(
    private val viewModel: BelriVelViewModel,
) : suspend (Long) -> SoundContent2? {

    /**
     * Delegates to collectPosition; the result is null when no SoundContent2 exists for the id.
     */
    override suspend fun invoke(id: Long): SoundContent2? = collectPosition(id)

    suspend fun collectPosition(
        id: Long,
    ): SoundContent2? = viewModel.fetchSuperContent.fetchById(id, SoundContent2::class)
}
