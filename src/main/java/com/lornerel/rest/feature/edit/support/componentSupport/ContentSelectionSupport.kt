/*
 * Turns an arbitrary state flow into a ContentSelectionState by pulling sound and color content
 * ids out of each state, loading the matching content from the repository, and pairing it with
 * default sound and color content. The sound and color pipelines both start in the given scope at
 * construction and begin as null. The default pair loads once and is shared. A load that finds
 * nothing throws IllegalArgumentException.
 */
package com.lornerel.rest.feature.edit.support.componentSupport

import app.device.settings.ContentSelectionState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.longValue
import app.content.usecase.FetchSuperContent
import co.vallenor.util.extensions.flowFromBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

/**
 * T can be any state type, because the two mapper lambdas supply the ids.
 */
class ContentSelectionSupport<T>(
    stateFlow: StateFlow<T>,
    coroutineScope: CoroutineScope,
    private val repository: FetchSuperContent,
    private val mapCurrentSoundContent: (T) -> ContentId?,
    private val mapCurrentColorContent: (T) -> ContentId?,
) {

    // Ids with value 0 mean "nothing selected" and are skipped
    private val currentSoundContent: Flow<SoundContent2?> = stateFlow
        .map { mapCurrentSoundContent(it) }
        .filterNotNull()
        .filter { it.longValue() != 0L }
        .distinctUntilChanged()
        .mapLatest { it.let { repository.fetchContent(it, SoundContent2::class) } ?: throw IllegalArgumentException("Sound content couldn't be loaded for $it") }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Same shape as the sound pipeline. For ids 5, 5, 0, 7, only 5 and 7 are loaded. If 7 arrives
     * while 5 is still loading, mapLatest cancels the load for 5.
     */
    private val currentColorContent: Flow<ColorItem?> = stateFlow
        .map { mapCurrentColorContent(it) }
        .filterNotNull()
        .filter { it.longValue() != 0L }
        .distinctUntilChanged()
        .mapLatest { it.let { repository.fetchContent(it, ColorItem::class) } ?: throw IllegalArgumentException("Color content couldn't be loaded for $it") }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * With Lazily and replay 1, the defaults are fetched on first collection and cached for every
     * later collector.
     */
    private val fallbackContent =
        flowFromBlock {
            // Sound is fetched before color. Both loads run in sequence inside one block.
            val soundContent = SoundContent2.defaultContentId().let {
                repository.fetchContent(it, SoundContent2::class) ?: throw IllegalArgumentException("No sound content found for id $it")
            }
            val colorContent = ColorItem.defaultContentId().let {
                repository.fetchContent(it, ColorItem::class) ?: throw IllegalArgumentException("No color content found for id $it")
            }
            soundContent to colorContent
        }
            .shareIn(coroutineScope, SharingStarted.Lazily, 1)

    /**
     * Emits nothing until the default pair has loaded. After that, sound and color stay null until
     * a nonzero id has been loaded, while the fallbacks are always set.
     */
    val contentSelectionState = combine(
        currentSoundContent,
        currentColorContent,
        fallbackContent
    ) {
        currentSoundContent,
        currentColorContent,
        fallbackContent ->
        ContentSelectionState(
            color = currentColorContent,
            sound = currentSoundContent,
            fallbackSound = fallbackContent.first,
            fallbackColor = fallbackContent.second
        )
    }

}
