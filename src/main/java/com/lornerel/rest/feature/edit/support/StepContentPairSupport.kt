/*
 * Pairs editable steps with their sound and color contents, using default contents wherever a
 * step's own content cannot be resolved. A shared flow loads the default sound and color once and
 * replays them. getCachedStepContents waits for that pair, fetches every requested id plus every
 * id already cached, stores the results, then builds one StepStateWithContent per step in input
 * order. A mutex lets only one call at a time touch the cache, and a timeout bounds each call.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.util.extensions.isFatal
import app.flow.timeout.normalizeFailure
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import app.device.settings.ContentSelectionState
import com.lornerel.rest.feature.edit.support.StepContentPairSupport.StepContentPair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger2

class StepContentPairSupport<InternalEditedState: StepContentPair> (
    private val fetchSuperContent: FetchSuperContentCall,
    coroutineScope: CoroutineScope
) {

    /**
     * Serializes getCachedStepContents so concurrent callers wait in turn instead of interleaving
     * reads and writes of cachedContents.
     */
    private val mutex = Mutex()

    /**
     * A null value marks an id whose fetch failed or found nothing; the key stays, so later calls
     * try it again.
     */
    private val cachedContents: MutableMap<ContentId, Content2?> = mutableMapOf()

    /**
     * flow that emits a pair of fallback sound and color that are used if we cannot find an appropriate
     * content.
     */
    private val fallbackContentFlow = suspend {
        // Eager sharing starts this load when the class is created, and replay = 1 hands every
        // later caller the same pair without fetching it again.
        val sound = requireNotNull(fetchSuperContent(SoundContent2.defaultContentId(), SoundContent2::class)) { "No sound content found for id ${SoundContent2.defaultContentId()}" }
        val color = requireNotNull(fetchSuperContent(ColorItem.defaultContentId(), ColorItem::class)) { "No color content found for id ${ColorItem.defaultContentId()}" }
        Pair(sound, color)
    }.asFlow().shareIn(coroutineScope, SharingStarted.Eagerly, replay = 1)

    /**
     * fetches the sound and color contents for the given steps one after another and caches them.
     * Each step is paired with its contents as a [StepStateWithContent], using the fallback
     * contents where none could be found
     */
    suspend fun getCachedStepContents(steps: List<InternalEditedState>)
        : List<StepStateWithContent<InternalEditedState>> = mutex.withLock {
        try {
            // The 60-second limit covers both waiting for the defaults and all per-id fetches.
            withTimeout(60_000L) {
                val (fallbackSound, fallbackColor) = fallbackContentFlow.first()
                // Holds both sound and color ids, so two steps give four ids; toSet drops the
                // duplicates.
                val soundIds = steps.flatMap { listOf(it.soundId, it.colorSelection.colorId) }

                // cached ids are fetched again together with the requested ones
                val fetchedContentMap = (soundIds.toSet() + cachedContents.keys).associateWith {
                    // A non-fatal failure becomes a null entry so one bad id does not fail the
                    // batch, while a fatal one aborts the call before putAll runs, leaving the
                    // cache untouched.
                    val result = runCatching {
                        fetchSuperContent(it, Content2::class)
                    }.normalizeFailure()
                    val error = result.exceptionOrNull()
                    if (error != null && error.isFatal()) {
                        throw error
                    }
                    result.getOrNull()
                }

                // Overwrites older entries, so content found earlier becomes null if its refetch
                // fails.
                cachedContents.putAll(fetchedContentMap)

                // A missing id or a content of the wrong type, such as a color id resolving to a
                // sound, fails the as? cast and uses the default.
                steps.map {
                    StepStateWithContent(
                        it,
                        ContentSelectionState(
                            color = cachedContents[it.colorSelection.colorId] as? ColorItem ?: fallbackColor,
                            sound = cachedContents[it.soundId] as? SoundContent2 ?: fallbackSound,
                            fallbackSound = fallbackSound,
                            fallbackColor = fallbackColor
                        )
                    )
                }
            }
        } catch (e: TimeoutCancellationException) {
            // Rethrown after logging so the caller still sees the timeout.
            Logger2.log(e) { "Timeout hit during withLock call" }
            throw e
        }
    }

    data class StepStateWithContent<InternalEditedState: StepContentPair> (
        val internalState: InternalEditedState,
        val contentSelectionState: ContentSelectionState
    )

    interface StepContentPair {
        val colorSelection: ColorSelectionInfo
        val soundId: ContentId
    }
}
