/*
 * Builds wind-down bundles by reading sound/color id pairs from the release-note repository, then
 * resolving each pair's content concurrently from the content library. Pairs that resolve are
 * wrapped with the entry's texts, and the whole load is folded into an OperationResult whose
 * failure carries the exception's message.
 */
package app.content.usecase

import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.ReleaseNoteRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.util.kotlin.OperationResult
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class WindDownBundlesUseCase(
    private val contentRepository: ContentLibraryRepository,
    private val windDownBundlesRepository: ReleaseNoteRepository,
    private val remoteConfig: AppPreferences
) {
    suspend fun loadWindDownBundles(): OperationResult<List<WindDownBundleData>> = runCatching {
        // Each entry supplies the soundId, colorId, text, subtitle and url used below.
        val soundIdColorIds = windDownBundlesRepository.getWindDownBundles(remoteConfig.expiryTime)
        val soundIds = soundIdColorIds.map { it.soundId }.toLongArray()
        val colorIds = soundIdColorIds.map { it.colorId }.toLongArray()
        // No entries give an empty success, not a failure.
        if (colorIds.isEmpty() || soundIds.isEmpty()) return@runCatching emptyList<WindDownBundleData>()
        if (colorIds.size != soundIds.size) return@runCatching emptyList<WindDownBundleData>()
        // coroutineScope waits for every lookup and cancels the others if one throws, so that
        // failure reaches runCatching.
        coroutineScope {
            // The index ties soundIds[i] to colorIds[i] and soundIdColorIds[i]. awaitAll keeps job
            // order, so results follow the repository's order, minus any dropped pairs.
            val deferred = soundIds.mapIndexed { index, id ->
                async {
                    val color = contentRepository.getContentById(colorIds[index]) as? ColorItem
                    val sound = contentRepository.getContentById(id) as? SoundContent2
                    // A pair whose ids don't resolve to a SoundContent2 and a ColorItem is dropped
                    // instead of failing the load.
                    if (sound != null && color != null) WindDownBundleData(
                        sound = sound,
                        color = color,
                        title = sound.title,
                        bundleName = soundIdColorIds[index].text,
                        subtitle = soundIdColorIds[index].subtitle,
                        image = soundIdColorIds[index].url,
                    ) else null
                }
            }
            deferred.awaitAll().filterNotNull()
        }
    }.rethrowIfError()
        // Real cancellations propagate instead of becoming an error result
        .onFailure { if (it.isRealCancellation()) throw it }
        .fold(
            onSuccess = { OperationResult.success(it) },
            onFailure = { OperationResult.failure(it.message, it, null) }
        )
}
