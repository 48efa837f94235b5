/*
 * Builds the color and sound carousels of an edit form as flows of EditFormItem lists. The list of
 * choices comes from contentChoices and is merged with an extras state. A coroutine started in
 * init adds to extras any selected sound or color that is missing from the choices, fetching its
 * content and tagging it with the library filter. Each carousel flow combines the merged choices,
 * a filter key, the current selection and the premium-lock flag. It swaps a bare type-id selection
 * for a real item through the caller's callback, then hands everything to
 * carouselWithFilterSupport.carousel. Filter keys live in MutableStateFlows that filter clicks
 * overwrite.
 */
package com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.editform.EditFormItem
import app.common.RGBColor
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2
import app.content.usecase.FetchSuperContent
import co.vallenor.util.extensions.flowFromBlock
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.feature.edit.components.model.ContentCarouselItem
import com.lornerel.rest.feature.edit.support.componentSupport.ColorDescriptorMapper
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import p5.ColorItem as ColorChoiceItem
import p5.ColorItemMapper
import p5.ContentChoicesState
import p5.ContentItem2
import p5.LibraryFilter
import p5.LibraryItem
import p5.LibraryItemMapper

/**
 * colorSelected and soundSelected are called once, at construction, and the flows they return
 * serve for the life of this object; showLockForPremiumContent is called again on each carousel
 * request.
 */
class SoundColorCarouselSupport(
    coroutineScope: CoroutineScope,
    private val filterStyle: FilterConfig,
    private val showLockForPremiumContent: () -> Flow<Boolean>,
    private val shouldSort: Boolean = false,
    private val showLibraryFilterWhenItemsAdded: Boolean = true,
    private val contentChoices: suspend () -> ContentChoicesState,
    colorSelected: () -> Flow<ColorSelectionInfo>,
    soundSelected: () -> Flow<ContentId?>,
    private val fetchSuperContent: FetchSuperContent,
    private val showPrompt: (Boolean, Prompt) -> Unit,
    private val carouselWithFilterSupport: CarouselWithFilterSupport,
) {
    /**
     * The init coroutine combines this flow directly, while both carousels read the eagerly shared
     * copy in choicesWithExtras.
     */
    private val choices = flowFromBlock {
        contentChoices()
    }
    /**
     * Holds items for selections that are absent from the choices. The code here only appends to
     * it and never removes anything.
     */
    private val extras = MutableStateFlow(ContentChoicesState())
    /**
     * Shared eagerly with an empty initial state, so a carousel can emit before contentChoices
     * returns; in that case it shows only the extras.
     */
    private val choicesWithExtras = choices
        .stateIn(coroutineScope, SharingStarted.Eagerly, ContentChoicesState())
        .combine(extras) { choices, extras -> choices + extras }
    private val selectedSound = soundSelected()
    /**
     * Stays null until getSoundCarousel derives a key or the user picks a filter.
     */
    private val soundFilterKey = MutableStateFlow<String?>(null)
    private val selectedColor = colorSelected()
    /**
     * Set only by filter clicks in the color carousel; until then the color filter is derived
     * again on every emission.
     */
    private val colorFilterKey = MutableStateFlow<String?>(null)
    /**
     * Yields null when there is no selection info or no colorId; otherwise it yields the fetched
     * ColorItem content, and repeated equal results are dropped.
     */
    private val colorContent = selectedColor.map {
        it?.run {
            colorId?.let {
                fetchSuperContent.fetchContent(colorId, ColorItem::class)
            }
        }
    }.distinctUntilChanged()

    /**
     * Tag put on items added to extras; pickColorFilter prefers it over the other filters.
     */
    private val libraryFilter = LibraryFilter(
        key = "fromLibraryKey",
        label = "From Library"
    )

    /**
     * Compares through ContentIdConverter.toKey, so two ids match when their keys are equal; an
     * empty list gives false.
     */
    private fun <T : ContentItem2> isListed(items: List<T>, id: ContentId?) =
        items.any {
            ContentIdConverter.toKey(it.id) == ContentIdConverter.toKey(id)
        }

    init {
        // Selected sound or color that is not among the offered choices gets added to the extras.
        coroutineScope.launch {
            // Runs again whenever the sound, the color or the choices change; collect keeps this
            // coroutine alive for the scope's lifetime.
            combine(
                selectedSound.distinctUntilChanged(),
                selectedColor.distinctUntilChanged(),
                choices
            ) { selectedSoundContentId, selectedColorInfo, choices ->
                val soundsAreListed = isListed(choices.sounds.items, selectedSoundContentId)
                // Checking extras as well keeps a selection that was already added from being
                // appended again on the next emission.
                val extraSoundsAreListed = isListed(
                    extras.value.sounds.items,
                    selectedSoundContentId
                )

                if (!soundsAreListed && !extraSoundsAreListed) {
                    // An empty sound id is skipped without any fetch.
                    if (!ContentIdConverter.isEmptyId(selectedSoundContentId)) {
                        val selectedSoundContent = fetchSuperContent.fetchContent(
                            selectedSoundContentId,
                            SoundContent2::class
                        )
                        // If the fetch returns null, nothing is added and the next emission will
                        // try again.
                        selectedSoundContent?.let {
                            extras.update { current ->
                                current.copy(
                                    sounds = current.sounds.run {
                                        copy(
                                            items = items + LibraryItemMapper.fromSoundContent(
                                                it,
                                                filters = listOf(libraryFilter)
                                            ),
                                            filters = if (showLibraryFilterWhenItemsAdded) {
                                                filters + libraryFilter
                                            } else {
                                                filters
                                            }
                                        )
                                    }
                                )
                            }
                        }
                    }
                }

                val colorsAreListed = isListed(choices.colors.items, selectedColorInfo.colorId)
                val extraColorsAreListed = isListed(
                    extras.value.colors.items,
                    selectedColorInfo.colorId
                )

                if (!colorsAreListed && !extraColorsAreListed) {
                    // Colors are skipped on isNone, whereas sounds use isEmptyId.
                    if (!ContentIdConverter.isNone(selectedColorInfo.colorId)) {
                        val selectedColorContent = fetchSuperContent.fetchContent(
                            contentId = selectedColorInfo.colorId,
                            contentClass = ColorItem::class
                        )
                        selectedColorContent?.let {
                            extras.update { current ->
                                current.copy(
                                    colors = current.colors.run {
                                        copy(
                                            items = items + ColorItemMapper.fromColorContent(
                                                it,
                                                filters = listOf(libraryFilter)
                                            ),
                                            filters = if (showLibraryFilterWhenItemsAdded) {
                                                filters + libraryFilter
                                            } else {
                                                filters
                                            }
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
            }.collect()
        }
    }


    /**
     * Acts only when the selection equals the generic sound type id, and only if there are items.
     * It then picks the first item that carries the first filter, or else the first item, and
     * reports it. Example: filters [A, B] with items x{B} and y{A} gives y; with no filters it
     * gives x. Any other selection is returned unchanged.
     */
    private fun pickSound(
        selectedSound: ContentId?,
        sounds: ContentChoicesState.Choices<LibraryItem>,
        onSoundSelected: (ContentId?) -> Unit
    ): ContentId? {
        var newSelectedSound = selectedSound
        if (ContentIdConverter.isSame(selectedSound, SoundContent2.typeId())) {
            if (sounds.items.isNotEmpty()) {
                val firstFilter = sounds.filters.firstOrNull()
                newSelectedSound =
                    firstFilter?.let {
                        sounds.items.firstOrNull {
                            it.filters.contains(firstFilter)
                        }?.id ?: sounds.items.first().id
                    } ?: sounds.items.first().id
                // Called from inside the flow transform, so it fires on every emission while the
                // type-id selection remains.
                onSoundSelected(newSelectedSound)
            }
        }
        return newSelectedSound
    }

    private fun <T : ContentItem2> mergeChoiceLists(
        base: ContentChoicesState.Choices<T>,
        newList: ContentChoicesState.Choices<T>
    ): ContentChoicesState.Choices<T> {
        // toMutableSet keeps insertion order, so base items come first and equal items from
        // newList are dropped; the flag always comes from base.
        val items = base.items.toMutableSet()
        items.addAll(newList.items)
        val filters = base.filters.toMutableSet()
        filters.addAll(newList.filters)
        return ContentChoicesState.Choices(items.toList(), filters.toList(), base.flag)
    }

    /**
     * Merges only colors and sounds; every other field is taken from the receiver.
     */
    private operator fun ContentChoicesState.plus(other: ContentChoicesState): ContentChoicesState {
        return copy(
            colors = mergeChoiceLists(colors, other.colors),
            sounds = mergeChoiceLists(sounds, other.sounds)
        )
    }

    /**
     * Like pickSound, but it always takes the first color item and ignores filters.
     */
    private fun pickColor(
        selectedColor: ColorSelectionInfo,
        colors: ContentChoicesState.Choices<ColorChoiceItem>,
        onColorSelected: (ColorSelectionInfo) -> Unit
    ): ColorSelectionInfo {
        var newSelectedColor = selectedColor
        if (ContentIdConverter.isSame(selectedColor.colorId, ColorItem.typeId())) {
            if (colors.items.isNotEmpty()) {
                newSelectedColor = ColorSelectionInfo.Content(colors.items.first().id)
                onColorSelected(newSelectedColor)
            }
        }
        return newSelectedColor
    }

    /**
     * Also used for sounds. If the list offers the library filter and the matching item carries
     * it, that filter wins. Otherwise the result is the first filter in list order that the item
     * carries. Example: list [A, B], item {B} gives B. Returns null when no item matches id or the
     * item carries none of the filters.
     */
    private fun <T : ContentItem2> pickColorFilter(
        id: ContentId?,
        choiceList: ContentChoicesState.Choices<T>
    ): LibraryFilter? {
        val content = choiceList.items.firstOrNull {
            ContentIdConverter.isSame(it.id, id)
        }

        val contentFilters = content?.filters
        when {
            (choiceList.filters.contains(libraryFilter) && contentFilters?.contains(libraryFilter) == true) -> {
                return libraryFilter
            }

            else -> choiceList.filters.forEach { filter ->
                if (contentFilters?.contains(filter) == true) {
                    return filter
                }
            }
        }
        return null
    }

    fun getColorCarousel(
        height: Dp = 80.dp,
        onColorSelected: (ColorSelectionInfo) -> Unit
    ): Flow<List<EditFormItem>> =
        combine(
            colorFilterKey,
            choicesWithExtras,
            selectedColor.distinctUntilChanged(),
            showLockForPremiumContent(),
            selectedSound.distinctUntilChanged()
        ) { previouslySelectedFilter, choices, selectedColorInfo, lockForPremium, selectedSoundId ->
            val updatedColor = pickColor(
                selectedColorInfo,
                choices.colors,
                onColorSelected
            )
            // A filter the user picked takes precedence; otherwise the key is derived from the
            // selected color and is not stored.
            val filterKey = previouslySelectedFilter ?: pickColorFilter(
                updatedColor.colorId,
                choices.colors
            )?.key
            val filter = CarouselWithFilterSupport.CarouselFilter(
                config = filterStyle,
                selectedFilterKey = filterKey,
                onFilterSelected = {
                    colorFilterKey.value = it
                }
            )
            // Fetched again on every emission of this combine; only its contentId is passed on to
            // the carousel actions.
            val selectedSoundContent = fetchSuperContent.fetchContent(
                selectedSoundId,
                SoundContent2::class
            )
            val soundContentId = selectedSoundContent?.content?.contentId

            // Only a Custom selection yields color settings; a content selection passes null.
            val color = selectedColorInfo as? ColorSelectionInfo.Custom
            val colorSettings: RGBColor? = color?.let(ColorDescriptorMapper::toColorSettings)

            carouselWithFilterSupport.carousel(
                carouselHeight = height,
                items = choices.colors,
                selectedContentId = updatedColor.colorId,
                filter = filter,
                carouselActions = CarouselWithFilterSupport.CarouselActions(
                    soundId = soundContentId,
                    colorSettings = colorSettings,
                    showPrompt = showPrompt,
                    onCustomColorSaved = { _, descriptor ->
                        onColorSelected(ColorSelectionInfo.Custom(descriptor))
                    }
                ),
                sortItems = shouldSort,
                showLockForPremiumContent = lockForPremium,
                carouselItemShape = ContentCarouselItem.CarouselItem.Shape.Circle,
                onItemClicked = {
                    onColorSelected(ColorSelectionInfo.Content(it))
                }
            )
        }

    /**
     * Returns the same shared colorContent flow on each call.
     */
    fun getColorContent() = colorContent

    fun getSoundCarousel(
        height: Dp = 138.dp,
        shape: ContentCarouselItem.CarouselItem.Shape,
        onSoundSelected: (ContentId?) -> Unit
    ): Flow<List<EditFormItem>> =
        combine(
            choicesWithExtras,
            soundFilterKey,
            selectedSound.distinctUntilChanged(),
            showLockForPremiumContent()
        ) { choices, previouslySelectedFilter, originalSound, lockForPremium ->
            val updatedSound = pickSound(
                originalSound,
                choices.sounds,
                onSoundSelected
            )
            // Storing the derived key changes soundFilterKey, which is an input of this combine,
            // so another emission follows carrying the key. If the derived key is null, the value
            // does not change and derivation repeats on each emission.
            if (previouslySelectedFilter == null) {
                soundFilterKey.value = pickColorFilter(
                    updatedSound,
                    choices.sounds
                )?.key
            }
            // Uses the value read before the write above, so the emission that derives the key
            // builds the carousel with no selected filter.
            val filter = CarouselWithFilterSupport.CarouselFilter(
                config = filterStyle,
                selectedFilterKey = previouslySelectedFilter,
                onFilterSelected = {
                    soundFilterKey.value = it
                }
            )
            // Clicks pass the item id straight to onSoundSelected, and the new selection flows
            // back in through soundSelected.
            carouselWithFilterSupport.carousel(
                carouselHeight = height,
                items = choices.sounds,
                selectedContentId = updatedSound,
                filter = filter,
                carouselActions = CarouselWithFilterSupport.CarouselActions(),
                sortItems = shouldSort,
                showLockForPremiumContent = lockForPremium,
                carouselItemShape = shape,
                onItemClicked = onSoundSelected
            )
        }
}
