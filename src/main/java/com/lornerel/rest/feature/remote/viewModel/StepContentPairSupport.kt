/*
 * Resolves the sound and color content for every step of an edited playlist state and pairs each
 * step with its content selection. Ids not yet seen are fetched, and the results, nulls included,
 * are stored in a map that a mutex guards. Any step whose content is missing or of the wrong type
 * gets a fallback sound and color pair. That pair is fetched once and shared with a replay of one
 * value, starting as soon as the class is built in the given scope. Each call runs under the lock
 * and has a 60-second limit.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import app.content.usecase.FetchSuperContent
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import app.device.settings.ContentSelectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import logging.AppLogger

/**
 * A handler for fetching content from the super service needed for creating Edit PRoperty VMs
 * Caches content updates in case future calls need content we've fetched before
 */
internal class StepContentPairSupport(
    private val superContentFetcher: FetchSuperContent,
    coroutineScope: CoroutineScope
) {
    /**
     * Null entries mark ids whose fetch returned nothing or failed without being rethrown; because
     * they count as cached keys they are never fetched again and always resolve to the fallback.
     */
    private val contentCache = mutableMapOf<ContentId, Content2?>()
    /**
     * Serializes calls so the plain mutable map is never read and written concurrently.
     */
    private val lock = Mutex()

    //doesn't need a lock, fallbackContentFlow is configured with SharingStarted.Eagerly
    private val fallbackContent: Flow<Pair<SoundContent2, ColorItem>> = flow {
        // The sound is fetched before the color; if either fetch returns null, an
        // IllegalArgumentException is thrown instead of emitting the pair.
        emit(superContentFetcher.fetchContent(SoundContent2.calm(), SoundContent2::class)?.let {
            it to (superContentFetcher.fetchContent(
                ColorItem.plainBlue(),
                ColorItem::class
            ) ?: throw IllegalArgumentException("No color content found for id ${ColorItem.plainBlue()}"))
        } ?: throw IllegalArgumentException("No sound content found for id ${SoundContent2.calm()}"))
    }.shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    suspend fun getCachedStepContents(rawState: EditPlaylistViewModel.InternalEditedState): EditedStateWithContent {
        lock.withLock {
            try {
                // The limit also covers waiting for the first fallback emission.
                return withTimeout(60_000L) {
                    //Initialize our content with the cached fallbacks
                    val (fallbackSound, fallbackColor) = fallbackContent.first()

                    //First retrieve content ids not yet saved in the cache
                    val attemptReshowContent = rawState.steps.flatMap { listOf(it.soundId, it.colorSelection.colorId) }
                        .toSet() - contentCache.keys

                    //Fetch or fallback to cache
                    val freshCallbacks: Map<ContentId, Content2?> = attemptReshowContent.associateWith {
                        // Example: steps (sound A, color B) and (sound A, color C) with B cached
                        // request only the set {A, C}.
                        val result = runCatching {
                            superContentFetcher.fetchContent(it, Content2::class)
                        }.normalizeFailure()
                        // A rethrown error aborts the whole call before putAll, so nothing fetched
                        // in this call is cached; other failures become null entries.
                        result.exceptionOrNull()?.let { e ->
                            if (e.shouldRethrow())
                                throw e
                        }
                        result.getOrNull()
                    }
                    //Save them all to the cache
                    contentCache.putAll(freshCallbacks)

                    //Assemble values from cache, falling back properly as needed
                    val contentStepStates = rawState.steps.map { rawStep ->
                        val colorSelection = ContentSelectionState(
                            color = (contentCache[rawStep.colorSelection.colorId] as? ColorItem)
                                ?: fallbackColor,
                            sound = (contentCache[rawStep.soundId] as? SoundContent2) ?: fallbackSound,
                            fallbackSound = fallbackSound,
                            fallbackColor = fallbackColor
                        )

                        // A null entry or one of the wrong type fails the safe cast; for example,
                        // a sound id cached as a ColorItem yields the fallback sound.
                        StepContentPair(
                            step = rawStep,
                            contentSelectionState = colorSelection
                        )
                    }
                    return@withTimeout EditedStateWithContent(
                        editedState = rawState,
                        playlistCallbackIds = contentStepStates
                    )
                }
            } catch (e: TimeoutCancellationException) {
                // The timeout is logged and rethrown; withLock still releases the mutex on the way
                // out.
                AppLogger.logw(e) { "Timeout hit during withLock call" }
                throw e
            }
        }
    }
}
