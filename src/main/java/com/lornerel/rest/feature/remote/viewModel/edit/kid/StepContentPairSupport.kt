/*
 * Resolves the color and sound content for each step of an edited kid routine, and substitutes a
 * shared default pair whenever a step's own content comes back null. The default pair is fetched
 * once, eagerly, when the object is created, and is then replayed to every later caller.
 * getCachedStepContents runs under a mutex, so concurrent callers resolve one at a time. When the
 * step list equals the last one resolved, it returns the previous result without fetching again.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import app.device.settings.ContentSelectionState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

internal class StepContentPairSupport(
    private val fetchSuperContent: FetchSuperContentCall,
    coroutineScope: CoroutineScope
) {

    // Default sound and color used when a step's own content can't be loaded.
    private val fallbackContent = suspend {
        // requireNotNull throws IllegalArgumentException when no default sound exists, so the
        // shared fallback flow never emits a pair with a missing item.
        val fallbackSound: SoundContent2 = requireNotNull(
            fetchSuperContent.fetchSuperContent(
                id = SoundContent2.defaultContentId(),
                type = SoundContent2::class
            )
        ) { "No sound content found for id ${SoundContent2.defaultContentId()}" }
        val fallbackColor: ColorItem = requireNotNull(
            fetchSuperContent.fetchSuperContent(
                id = ColorItem.defaultContentId(),
                type = ColorItem::class
            )
        ) { "No color content found for id ${ColorItem.defaultContentId()}" }
        fallbackSound to fallbackColor
    }.asFlow().shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /**
     * The last step list resolved and its result form a one-entry cache keyed by list equality.
     */
    private var cachedSteps: List<KidRoutineSaveSupport.InternalStepEditedState> = emptyList()
    private var cachedContents: List<InternalStepStateWithContent> = emptyList()

    private val mutex = Mutex()

    suspend fun getCachedStepContents(steps: List<KidRoutineSaveSupport.InternalStepEditedState>): List<InternalStepStateWithContent> =
        mutex.withLock {
            // Give up if loading the step contents takes longer than a minute.
            withTimeout(60_000L) {
                // Suspends until the eager fallback fetch has emitted, so an early first call may
                // wait on it, and that wait counts toward the timeout.
                val fallbackContent = fallbackContent.first()
                val fallbackSound = fallbackContent.first
                val fallbackColor = fallbackContent.second
                if (steps == cachedSteps) {
                    cachedContents
                } else {
                    // Each step costs two fetches, and a null result for either id falls back to
                    // the default item.
                    cachedContents = steps.map { stepState ->
                        val selectedColor: ColorItem = fetchSuperContent.fetchSuperContent(
                            id = stepState.colorSelection.color,
                            type = ColorItem::class
                        ) ?: fallbackColor
                        val selectedSound: SoundContent2 = fetchSuperContent.fetchSuperContent(
                            id = stepState.soundId,
                            type = SoundContent2::class
                        ) ?: fallbackSound
                        InternalStepStateWithContent(
                            internalState = stepState,
                            contentSelectionState = ContentSelectionState(
                                color = selectedColor,
                                sound = selectedSound,
                                fallbackSound = fallbackSound,
                                fallbackColor = fallbackColor,
                            ),
                        )
                    }
                    // Both fields are updated only after every step has resolved, so a timeout or
                    // failure partway through the map leaves the old cache pair as it was.
                    cachedSteps = steps
                    cachedContents
                }
            }
        }
}
