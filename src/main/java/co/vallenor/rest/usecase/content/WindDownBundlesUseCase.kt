/*
 * Builds wind-down bundle items by pairing each stored bundle's color and sound content and
 * returns them as an operation result. loadWindDownBundles wraps fetchWindDownBundles, rethrowing
 * cancellation and turning any other failure into an error result. fetchWindDownBundles looks up
 * each bundle's two content items concurrently and drops bundles whose content is not the expected
 * type.
 */
package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.repository.ContentRepository
import co.vallenor.rest.domain.repository.WindDownBundlesRepository
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapResult
import app.util.kotlin.OperationResult
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class WindDownBundlesUseCase(
    private val contentRepository: ContentRepository,
    private val windDownBundlesRepository: WindDownBundlesRepository
) {
    suspend fun loadWindDownBundles(): OperationResult<List<WindDownBundleItem>> {
        return runCatching {
            fetchWindDownBundles()
        }.unwrapResult().fold(
            onSuccess = { OperationResult.success(it) },
            onFailure = {
                // Cancellation has to propagate instead of becoming an error result.
                if (it.isCancellation()) {
                    throw it
                } else {
                    OperationResult.error(it.message, it, null)
                }
            }
        )
    }

    private suspend fun fetchWindDownBundles(): List<WindDownBundleItem> {
        val bundles = windDownBundlesRepository.getWindDownBundles(1)
        // Ids are taken in bundle order, so the same index in both arrays and in bundles refers to
        // one bundle.
        val soundIds = bundles.map { it.soundId }.toLongArray()
        val colorIds = bundles.map { it.colorId }.toLongArray()
        return when {
            // With no bundles the result is empty and no content lookups are started.
            colorIds.isEmpty() || soundIds.isEmpty() -> listOf()
            colorIds.size != soundIds.size -> listOf()
            else -> coroutineScope {
                colorIds.indices.map {
                    async {
                        val color = contentRepository.getContent(colorIds[it]) as? ColorItem
                        val sound = contentRepository.getContent(soundIds[it]) as? SoundContent2
                        if (sound == null || color == null) {
                            // Null entries are removed by filterNotNull while order is kept; for
                            // example, three bundles with one non-ColorItem color give two items.
                            null
                        } else {
                            WindDownBundleItem(
                                sound = sound,
                                color = color,
                                soundDescription = sound.description,
                                stopAfterMinutes = bundles[it].stopAfterMinutes,
                                colorPlayTimeSeconds = bundles[it].colorPlayTimeSeconds,
                                soundObjectIndex = bundles[it].soundObjectIndex
                            )
                        }
                    }
                }.awaitAll().filterNotNull()
            }
        }
    }
}
