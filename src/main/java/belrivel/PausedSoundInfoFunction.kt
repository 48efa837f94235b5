package belrivel

import co.vallenor.rest.domain.model.Sound2

internal class PausedSoundInfoFunction(
    private val viewModel: BelriVelViewModel,
) : suspend (Long) -> Sound2? {

    /**
     * Delegates to collectPosition; the result is null when no Sound2 exists for the id.
     */
    override suspend fun invoke(id: Long): Sound2? = collectPosition(id)

    suspend fun collectPosition(
        id: Long,
    ): Sound2? = viewModel.fetchSuperContent.fetchById(id, Sound2::class)
}
