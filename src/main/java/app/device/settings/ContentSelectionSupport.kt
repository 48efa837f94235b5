/*
 * Builds a combined sound and color selection state from a caller-supplied state flow. Two
 * extractor lambdas pull content ids from each state, and each id stream drops nulls and ids whose
 * resolvedHatchId() is 0, skips repeats, and loads the content. mapLatest cancels an unfinished
 * load when a newer id arrives. Loaded sound also drives an optional category lookup, and a
 * default pair supplies fallbacks. Every stream is hot in the given scope, and combine merges
 * them.
 */
package app.device.settings

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SubcategoryMetadata
import co.vallenor.rest.domain.model.resolvedHatchId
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
import app.content.usecase.FetchSuperContent
import app.content.usecase.GetContentCategory

class ContentSelectionSupport<T : Any>(
    stateFlow: StateFlow<T>,
    coroutineScope: CoroutineScope,
    private val fetchSuperContent: FetchSuperContent,
    private val mapCurrentSoundContent: T.() -> ContentId?,
    private val mapCurrentColorContent: T.() -> ContentId?,
    private val getContentCategory: GetContentCategory? = null
) {

    val contentSelectionState: Flow<ContentSelectionState>

    // Only content with a resolved id is loaded.
    private val soundContent: Flow<SoundContent2?> = stateFlow.map { it.mapCurrentSoundContent() }
        .filterNotNull()
        .filter { it.resolvedHatchId() != 0L }
        .distinctUntilChanged()
        .mapLatest {
            // A null fetch result throws IllegalArgumentException, which ends this flow's
            // collection, started by stateIn, inside coroutineScope.
            requireNotNull(fetchSuperContent.fetchContent(it, SoundContent2::class)) {
                "Sound content couldn't be loaded for $it"
            }
        }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Starts from the already-hot sound flow, whose initial null is filtered out. When no
     * getContentCategory is given, each loaded sound maps to null.
     */
    private val colorContent: Flow<SubcategoryMetadata?> = soundContent
        .filterNotNull()
        .map { sound ->
            getContentCategory?.getContentCategory(sound.contentId)
        }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    private val colorContentState: Flow<ColorItem?> = stateFlow.map { it.mapCurrentColorContent() }
        .filterNotNull()
        .filter { it.resolvedHatchId() != 0L }
        .distinctUntilChanged()
        .mapLatest {
            requireNotNull(fetchSuperContent.fetchContent(it, ColorItem::class)) {
                "Color content couldn't be loaded for $it"
            }
        }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Fetches the default sound and the special color together on first collection and replays
     * that single pair to later collectors. If either is missing, it throws instead of emitting.
     */
    private val fallbackContent = flowFromBlock {
        Pair(
            fetchSuperContent.fetchContent(
                SoundContent2.defaultContentId(),
                SoundContent2::class,
            )
                ?: throw IllegalArgumentException(
                    "No sound content found for id ${SoundContent2.defaultContentId()}"
                ),
            fetchSuperContent.fetchContent(
                ColorItem.SPECIAL_ID,
                ColorItem::class
            )
                ?: throw IllegalArgumentException(
                    "No color content found for id ${ColorItem.SPECIAL_ID}"
                )
        )
    }.shareIn(coroutineScope, SharingStarted.Lazily, 1)

    init {
        // combine waits until all four flows have emitted once. The three stateIn flows start with
        // null, so the first state appears when the fallback pair loads, possibly with sound,
        // subcategory or color still null.
        contentSelectionState = combine(
            soundContent,
            colorContent,
            colorContentState,
            fallbackContent
        ) { sound, subcategory, color, (fallbackSound, fallbackColor) ->
            ContentSelectionState(
                color = color,
                sound = sound,
                fallbackSound = fallbackSound,
                fallbackColor = fallbackColor,
                soundCategoryMetadata = subcategory
            )
        }
    }
}
