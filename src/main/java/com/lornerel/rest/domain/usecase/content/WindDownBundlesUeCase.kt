/*
 * Builds wind-down bundle data from bundle definitions loaded for the configured restore version.
 * For each bundle it fetches the color and sound content concurrently and converts both with the
 * injected mapper. Any failure becomes an error OperationResult, but plain cancellation is
 * rethrown so coroutine cancellation still propagates.
 */
package com.lornerel.rest.domain.usecase.content

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.domain.model.WindDownBundle
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.WindDownBundlesRepository
import com.lornerel.rest.util.OperationResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class WindDownBundlesUeCase(
    private val contentRepository: ContentRepository,
    private val windDownBundlesRepository: WindDownBundlesRepository,
    private val remoteConfig: ConfigRepository,
    private val mapper: (content: ContentItem) -> IContent
) {

    suspend fun loadWindDownBundles(): OperationResult<List<WindDownBundleData>> =
        runCatching {
            val windDownBundles: List<WindDownBundle> = windDownBundlesRepository.loadWindDownBundles(
                remoteConfig.restoreWindDownsVersion
            )

            val soundIds: LongArray = windDownBundles.map { it.soundId }.toLongArray()
            val colorIds: LongArray = windDownBundles.map { it.colorId }.toLongArray()

            // An empty bundle list returns a successful empty result without fetching any content.
            if (colorIds.isEmpty() || soundIds.isEmpty() || colorIds.size != soundIds.size){
                return@runCatching emptyList()
            }

            // Each bundle pairs a color and a sound; bundles with missing content are dropped
            coroutineScope {
                // Index i pairs colorIds[i], soundIds[i] and windDownBundles[i], and awaitAll
                // keeps that order. For example, with three bundles where the second's color is
                // missing, the result has two items, in bundle order.
                colorIds.indices.map { index ->
                    async {
                        val color: ContentItem =
                            contentRepository.fetchContentBySuspend(colorIds[index]) ?: return@async null
                        val sound: ContentItem =
                            contentRepository.fetchContentBySuspend(soundIds[index]) ?: return@async null
                        // The title comes from the sound content, while bundleName, subtitle and
                        // image come from the bundle's text, subtitle and url.
                        WindDownBundleData(
                            mapper.invoke(sound),
                            mapper.invoke(color),
                            sound.title,
                            windDownBundles[index].text,
                            windDownBundles[index].subtitle,
                            windDownBundles[index].url )
                    }
                }.awaitAll().filterNotNull()
            }
        }.fold(
            onSuccess = {
                OperationResult.success(it)
            },
            onFailure = {
                if (it is CancellationException && it !is TimeoutCancellationException) {
                    // TimeoutCancellationException is a CancellationException, yet it becomes an
                    // error result. Other cancellations are rethrown so that runCatching does not
                    // swallow them.
                    throw it
                }
                OperationResult.error(it.message, it, null)
            }
        )
}
