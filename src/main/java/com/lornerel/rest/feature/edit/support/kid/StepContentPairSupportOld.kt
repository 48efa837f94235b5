/*
 * Pairs each edited routine step with its resolved color and sound content, and substitutes
 * fallback content when an id cannot be resolved. The fallback sound and color are fetched once,
 * starting at construction, through an eagerly shared flow that replays the pair to every call.
 * Each call holds the mutex, fetches only the ids not yet in the shared cache, and then builds the
 * pairs from that cache. A sixty-second timeout bounds the whole call; a timeout is logged and
 * rethrown.
 */
package com.lornerel.rest.feature.edit.support.kid

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.lornerel.rest.feature.edit.support.FetchSuperContentCall
import app.device.settings.ContentSelectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import logging.AppLogger

class StepContentPairSupportOld(
    private val fetchSuperContent: FetchSuperContentCall,
    coroutineScope: CoroutineScope,
) {
    /**
     * Keys include ids whose fetch failed or returned null, stored as null, so those ids are not
     * fetched again; the map is read and written only under the mutex.
     */
    private val contentCache = mutableMapOf<ContentId, Content2?>()
    private val mutex = Mutex()

    // make content flow eagerly available
    private val contentFlow = flow {
        val fallbackSoundId = SoundContent2.fallbackId()
        val fallbackSound = fetchSuperContent.fetch(fallbackSoundId, SoundContent2::class)
            ?: throw IllegalArgumentException("No sound content found for id $fallbackSoundId")
        val fallbackColorId = ColorItem.fallbackId()
        val fallbackColor = fetchSuperContent.fetch(fallbackColorId, ColorItem::class)
            ?: throw IllegalArgumentException("No color content found for id $fallbackColorId")
        emit(fallbackSound to fallbackColor)
    }.shareIn(coroutineScope, SharingStarted.Eagerly, replay = 1)

    suspend fun getCachedStepContents(
        steps: List<KidRoutineSaveSupport.InternalStepEditedState>,
    ): List<StepContentPair> = mutex.withLock {
        try {
            withTimeout(60_000L) {
                // Suspends until the fallback pair has been emitted; the replay of one keeps that
                // pair for later calls.
                val (fallbackSound, fallbackColor) = contentFlow.first()

                // only fetch ids that are not cached yet
                val fetchIds = steps
                    .flatMap { listOf(it.soundId, it.colorSelection.colorId) }
                val cachedIds = contentCache.keys
                // For steps with (sound A, color B) and (sound A, color C), where B is already
                // cached, only A and C are fetched.
                val idsToFetch = fetchIds.toSet() - cachedIds
                val fetchedContent = idsToFetch.associateWith { id ->
                    runCatching {
                        fetchSuperContent.fetch(id, Content2::class)
                    }.normalizeFailure().onFailure {
                        // Cancellation is rethrown so that the timeout and the caller's
                        // cancellation still end the call; any other failure is cached as null.
                        if (it.isCancellation) throw it
                    }.getOrNull()
                }
                contentCache += fetchedContent

                // A missing, null or wrongly typed cache entry falls back to the default content.
                steps.map { step ->
                    val contentState = ContentSelectionState(
                        color = contentCache[step.colorSelection.colorId] as? ColorItem ?: fallbackColor,
                        sound = contentCache[step.soundId] as? SoundContent2 ?: fallbackSound,
                        fallbackSound = fallbackSound,
                        fallbackColor = fallbackColor,
                    )
                    StepContentPair(step, contentState)
                }
            }
        } catch (e: TimeoutCancellationException) {
            AppLogger.e(e, message = TimeoutMessage)
            throw e
        }
    }

    private object TimeoutMessage : () -> String {
        override fun invoke(): String = "Timeout hit during withLock call"
    }
}
