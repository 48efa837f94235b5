/*
 * Builds the light and sound carousels shown in an edit form, and turns taps on their cards into
 * callbacks, prompts and navigation. createColorCarousel and createSoundCarousel are the entry
 * points. Each one shapes its choices, then passes them to buildColorCards or buildSoundCards,
 * which may add the current selection at the front and a see-all card at the end. Choosing the
 * no-color card adds a ColorSelectionPrompt to the confirmation list, and that prompt later
 * reports a custom RGB value. The see-all card logs analytics and sends a library navigation event
 * whose consumption calls clearEvent.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.analytics.SeeMoreAnalytics
import analytics.SeeMoreContentType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SubcategoryMetadata
import co.vallenor.rest.domain.model.contentIdsMatch
import co.vallenor.rest.domain.model.resolveHatchId
import com.lornerel.rest.R
import components.toComponentType
import app.sounds.ColorMetadata
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.sounds.SoundMetadata
import content.toColorMetadata
import content.toSoundMetadata
import zentanix.toParcelWrapper
import display.rgbToComposeColor
import app.editform.EditFormContentCarousel
import app.editform.ListItem
import app.content.library.LibraryFilter
import library.SoundLibraryFilter
import logging.DevLogger
import playback.toSoundDuration
import prompt.Alert
import app.device.settings.ColorSelectionPrompt
import app.device.settings.EditStepType
import app.ui5.ConsumableEvent
import app.ui5.ImageSource
import app.ui5.StringSource
import ui.literal

/**
 * Keeps no mutable state of its own; every result leaves through the injected callbacks, so the
 * caller owns the confirmation list, the navigation event and the selection updates.
 */
class ContentCarouselViewModel(
    private val logSeeMore: SeeMoreAnalytics,
    private val product: Product,
    private val editPhaseType: EditPhaseType,
    private val onNavigationEvent: (ConsumableEvent<ViewEvent>) -> Unit,
    private val clearEvent: () -> Unit,
    private val updateConfirmationMessages: (MutableList<Alert>.() -> Unit) -> Unit,
    private val confirmMessage: (Alert?) -> Unit,
    private val editFormType: EditStepType
) : CarouselItemFactory() {

    /**
     * Inputs for createColorCarousel; selectedColorInfo decides whether a custom RGB card or a
     * content card counts as selected, and autoAddSelected decides whether the current selection
     * may be placed at the front of the carousel.
     */
    data class ColorCarouselParams(
        val stepIndex: Int = 0,
        val colorEnabled: Boolean,
        val selectedSoundContent: SoundContent2? = null,
        val selectedColorContent: ColorItem,
        val selectedColorInfo: ColorSelectionInfo,
        val selectedFilterId: String? = null,
        val selectFilter: (String) -> Unit = { },
        val noSelectionText: StringSource? = null,
        val optionalDescription: StringSource? = null,
        val title: StringSource = StringSource.resource(R.string.light),
        val showCheckbox: Boolean = true,
        val useCustomContentCarouselItem: Boolean = false,
        val autoAddSelected: Boolean = true,
    )

    /**
     * Inputs for createSoundCarousel; selectedFilterId picks the initially active filter when one
     * with that key exists, and a null fromLibraryFilterTitle is passed on as an empty string.
     */
    data class SoundCarouselParams(
        val stepIndex: Int = 0,
        val soundEnabled: Boolean,
        val selectedSoundContent: SoundContent2,
        val selectedSoundContentSubcategory: SubcategoryMetadata? = null,
        val selectedFilterId: String? = null,
        val optionalDescription: StringSource?,
        val noSelectionText: StringSource? = null,
        val seeMoreLabel: StringSource = StringSource.resource(R.string.see_all),
        val showDuration: Boolean = false,
        val usePortraitImage: Boolean = false,
        val showCheckbox: Boolean = true,
        val autoAddSelected: Boolean = true,
        val fromLibraryFilterTitle: String? = null
    )

    /**
     * Adds a color prompt instead of selecting at once; the prompt is seeded with the current RGB
     * only when the selection is already Custom, otherwise with null.
     */
    private fun requestColorSelection(
        selectedColorInfo: ColorSelectionInfo,
        updateColorSelectionInfo: (ColorSelectionInfo) -> Unit
    ) {
        // The lambda runs with the caller's alert list as receiver, so the add below goes into
        // whatever list the caller keeps.
        updateConfirmationMessages {
            // Both callbacks first pass `this` to confirmMessage, and only a color update then
            // reports ColorSelectionInfo.Custom built from the new red, green and blue.
            add(
                ColorSelectionPrompt(
                    title = StringSource.resource(R.string.select_color),
                    submitButtonText = StringSource.resource(R.string.set_color),
                    currentRGBColor = (selectedColorInfo as? ColorSelectionInfo.Custom)?.toRgbColor(),
                    onCancel = { confirmMessage(this) },
                    onColorUpdate = { newColor ->
                        confirmMessage(this)
                        updateColorSelectionInfo(
                            ColorSelectionInfo.Custom(
                                green = newColor.green,
                                red = newColor.red,
                                blue = newColor.blue
                            )
                        )
                    }
                )
            )
        }
    }

    /**
     * Order is optional selected card, then every choice in input order, then the optional see-all
     * card; onColorSelected is attached to each choice card.
     */
    private fun buildColorCards(
        choices: List<ColorMetadata>,
        selectedColorContent: ColorItem,
        selectedColorInfo: ColorSelectionInfo,
        seeMore: ListItem.TextItem?,
        onColorSelected: (ContentId) -> Unit,
        selectedSoundContent: SoundContent2?,
        useCustomContentCarouselItem: Boolean,
        addSelected: Boolean,
    ): List<ListItem> {
        // Membership is tested with plain equality on ids, unlike the contentIdsMatch test used
        // for sounds.
        val selectedContentId = selectedColorContent.contentId
        val selectedValueInChoices = choices.find { it.id == selectedContentId } != null

        // The capacity reserves one slot for a prepended card plus one for see-all; for example, 5
        // choices with see-all give 7, but a selection already in the choices yields only 6 items.
        return buildList<ListItem>(choices.size + if (seeMore != null) 2 else 1) {
            // A null selected sound leaves the recommended color null for every card.
            val recommendedColorDeviceValue = selectedSoundContent?.recommendedColor
            if (addSelected) {
                // A custom color always gets its own selected card whose id embeds the RGB value,
                // so each distinct custom color gets a different id; tapping that card does
                // nothing.
                if (selectedColorInfo is ColorSelectionInfo.Custom) {
                    add(
                        ListItem.CarouselItem(
                            id = "CustomColorCard-${selectedColorInfo.toRgbValue()}",
                            imageSource = ImageSource.fromColor(selectedColorInfo.toRgbValue().rgbToComposeColor()),
                            label = StringSource.resource(R.string.custom),
                            subHeaderLabel = null,
                            isSelected = true,
                            lockedImageSource = null,
                            isEnabled = true,
                            onSelected = {},
                            duration = null
                        )
                    )
                } else if (!selectedValueInChoices) {
                    // A content selection missing from the choices is prepended so the current
                    // value stays visible; if it is present, the choice card itself carries the
                    // selection.
                    add(
                        element = createCarouselItem(
                            metadata = selectedColorContent.toColorMetadata(),
                            recommendedDeviceValue = recommendedColorDeviceValue,
                            selectedColorInfo = selectedColorInfo,
                            useCustomContentCarouselItem = useCustomContentCarouselItem,
                            onSelectColor = onColorSelected
                        )
                    )
                }
            }

            addAll(
                choices.map {
                    createCarouselItem(
                        metadata = it,
                        recommendedDeviceValue = recommendedColorDeviceValue,
                        selectedColorInfo = selectedColorInfo,
                        useCustomContentCarouselItem = useCustomContentCarouselItem,
                        onSelectColor = onColorSelected
                    )
                }
            )

            // The see-all card is always last, after all the choice cards.
            if (seeMore != null) {
                add(seeMore)
            }
        }
    }

    /**
     * The constant key "See All" gives this card the same key every time; a click opens the
     * matching library step for the content type, and any other Content2 does nothing.
     */
    private fun createSeeMoreCard(
        selectedContent: Content2,
        label: StringSource,
        stepIndex: Int
    ) = ListItem.TextItem(
        key = "See All",
        label = label,
        icon = ImageSource.fromResource(R.drawable.ic_arrow_right),
        onClick = {
            when (selectedContent) {
                is SoundContent2 -> showSoundStep(selectedContent, stepIndex)
                is ColorItem -> showColorStep(selectedContent, stepIndex)
            }
        }
    )

    /**
     * The card for the selected sound is always built but added only when needed; its own id is
     * used as the selected id, so whichever matching card appears is marked selected.
     */
    private fun buildSoundCards(
        choices: List<SoundMetadata>,
        selectedSoundContent: SoundMetadata,
        seeMore: ListItem.TextItem?,
        onSoundSelected: (ContentId) -> Unit,
        showDuration: Boolean,
        usePortraitImage: Boolean,
        addSelected: Boolean
    ): List<ListItem> {
        val currentChannelId = selectedSoundContent.id
        val selectedContentValue = buildSoundCard(
            metadata = selectedSoundContent,
            selectedContentId = currentChannelId,
            onSoundSelected = onSoundSelected,
            showDuration = showDuration,
            usePortraitImage = usePortraitImage
        )
        val soundCarouselItems = choices.map {
            buildSoundCard(
                metadata = it,
                selectedContentId = currentChannelId,
                onSoundSelected = onSoundSelected,
                showDuration = showDuration,
                usePortraitImage = usePortraitImage
            )
        }

        return buildList<ListItem> {
            // The selected card is prepended only when addSelected is true and no choice matches
            // it by contentIdsMatch; for example, addSelected true with a matching choice adds
            // nothing extra.
            val addCurrentChannelItem = when {
                !addSelected -> false
                choices.find { it -> it.id.contentIdsMatch(selectedSoundContent.id) } != null -> false
                else -> true
            }

            if (addCurrentChannelItem) {
                add(selectedContentValue)
            }

            addAll(soundCarouselItems)

            if (seeMore != null) {
                add(element = seeMore)
            }
        }
    }

    /**
     * Logs a see-more event for color first, then maps the edit phase to a color library filter;
     * BED_BEACON, WAKE_BEACON and KID all share LibraryFilter.All.
     */
    private fun showColorStep(colorContent: ColorItem, stepIndex: Int) {
        logSeeMore(product, editFormType.toComponentType(), editPhaseType, SeeMoreContentType.Color)

        // The when is an exhaustive expression over EditPhaseType, so a new phase value will not
        // compile until it is mapped here and in showSoundStep.
        val filter = when (editPhaseType) {
            EditPhaseType.FAVORITE -> LibraryFilter.Favorite
            EditPhaseType.PROGRAM -> LibraryFilter.RiotProgram
            EditPhaseType.UNWIND -> LibraryFilter.Unwind
            EditPhaseType.ALARM -> LibraryFilter.SunriseAlarm
            EditPhaseType.SLEEP -> LibraryFilter.Sleep
            EditPhaseType.MORNING_ROUTINE -> LibraryFilter.MorningZalteLio
            EditPhaseType.CUE -> LibraryFilter.Cue
            EditPhaseType.BED_BEACON,
            EditPhaseType.WAKE_BEACON,
            EditPhaseType.KID -> LibraryFilter.All
        }

        val selectColorEvent = ViewEvent.GoToColorLibrary(
            filterType = filter,
            selectedItemId = colorContent.contentId.resolveHatchId(),
            stepIndex = stepIndex
        )
        // The event carries clearEvent as its consume action, so the caller decides when the
        // navigation counts as handled.
        val event = ConsumableEvent(selectColorEvent) { clearEvent() }
        onNavigationEvent(event)
    }

    /**
     * Follows the same steps as showColorStep, but uses sound filters and also passes the edit
     * phase to the library event.
     */
    private fun showSoundStep(soundContent: SoundContent2, stepIndex: Int) {
        logSeeMore(product, editFormType.toComponentType(), editPhaseType, SeeMoreContentType.Sound)

        val filter = when (editPhaseType) {
            EditPhaseType.FAVORITE -> SoundLibraryFilter.Favorite
            EditPhaseType.PROGRAM -> SoundLibraryFilter.RiotProgram
            EditPhaseType.UNWIND -> SoundLibraryFilter.Unwind
            EditPhaseType.ALARM -> SoundLibraryFilter.SunriseAlarm
            EditPhaseType.SLEEP -> SoundLibraryFilter.Sleep
            EditPhaseType.MORNING_ROUTINE -> SoundLibraryFilter.MorningZalteLio
            EditPhaseType.CUE -> SoundLibraryFilter.Cue
            EditPhaseType.BED_BEACON,
            EditPhaseType.WAKE_BEACON,
            EditPhaseType.KID -> SoundLibraryFilter.All
        }

        val selectSoundGoTo = ViewEvent.GoToSoundLibrary(
            filterType = filter,
            selectedItemId = soundContent.contentId.resolveHatchId(),
            phaseType = editPhaseType,
            stepIndex = stepIndex
        )
        val event = ConsumableEvent(selectSoundGoTo) { clearEvent() }
        onNavigationEvent(event)
    }

    /**
     * Makes one sound card; the card id wraps the content id, and selection is tested with plain
     * equality against selectedContentId.
     */
    private fun buildSoundCard(
        metadata: SoundMetadata,
        selectedContentId: ContentId?,
        onSoundSelected: (ContentId) -> Unit,
        showDuration: Boolean,
        usePortraitImage: Boolean
    ) = ListItem.CarouselItem(
        id = metadata.id.toParcelWrapper(),
        imageSource = ImageSource.fromUrl(when {
            // A missing portrait image logs an error and falls back to imageUrl; the lambda is
            // invoked immediately, so the log runs only when portraitImageUrl is null.
            usePortraitImage -> metadata.portraitImageUrl ?: {
                // No portrait image available, use the regular image instead
                DevLogger.e { "No portrait image for Content[${metadata.id}], fallback to imageUrl" }
                metadata.imageUrl
            }.invoke()
            else -> metadata.imageUrl
        }),
        label = metadata.title.literal(),
        subHeaderLabel = when {
            // A theme takes precedence over the subcategory name as the subheader; with neither,
            // the subheader is null.
            metadata.theme != null -> metadata.theme.literal()
            metadata.subcategoryName != null -> metadata.subcategoryName.literal()
            else -> null
        },
        isSelected = metadata.id == selectedContentId,
        lockedImageSource = if (metadata.isWindDownChannel) ImageSource.fromResource(R.drawable.ic_stack) else null,
        isEnabled = true,
        onSelected = { onSoundSelected(metadata.id) },
        duration = metadata
            .takeIf { showDuration }
            ?.let { it.recommendedDuration ?: it.maxDuration }
            ?.let { duration -> duration.toSoundDuration(duration.seconds) }
    )

    /**
     * Builds the light carousel; the see-all card exists only when the shaped choices report
     * showSeeMore, because takeIf on this view model yields null otherwise.
     */
    fun createColorCarousel(
        params: ColorCarouselParams,
        choices: List<ColorMetadata>,
        updateEnabled: (Boolean) -> Unit,
        updateColorSelectionInfo: (ColorSelectionInfo) -> Unit,
        showSeeMore: Boolean = false
    ): EditFormContentCarousel {
        // From here on, only the shaped colorList and showSeeMore are used, not the raw choices.
        val updatedChoices = choices.withSeeMore(showSeeMore)

        return EditFormContentCarousel(
            carouselType = EditFormContentCarousel.CarouselType.Light,
            title = params.title,
            screenReaderLabel = params.noSelectionText,
            description = params.optionalDescription,
            isEnabled = params.colorEnabled,
            showCheckbox = params.showCheckbox,
            carouselItems = buildColorCards(
                choices = updatedChoices.colorList,
                selectedColorContent = params.selectedColorContent,
                selectedColorInfo = params.selectedColorInfo,
                seeMore = takeIf { updatedChoices.showSeeMore }
                    ?.createSeeMoreCard(
                        selectedContent = params.selectedColorContent,
                        label = StringSource.resource(R.string.see_all),
                        stepIndex = params.stepIndex
                    ),
                onColorSelected = { colorId: ContentId ->
                    val updateColorInfo: (ColorSelectionInfo) -> Unit = updateColorSelectionInfo

                    when (colorId.contentIdsMatch(ColorItem.NO_COLOR_ID)) {
                        // The no-color card opens the custom color prompt rather than selecting,
                        // and the prompt later reports back through updateColorSelectionInfo;
                        // every other id becomes a Content selection straight away.
                        true -> requestColorSelection(params.selectedColorInfo, updateColorInfo)
                        else -> updateColorInfo(ColorSelectionInfo.Content(colorId))
                    }
                },
                selectedSoundContent = params.selectedSoundContent,
                useCustomContentCarouselItem = params.useCustomContentCarouselItem,
                addSelected = params.autoAddSelected
            ),
            onToggle = updateEnabled
        )
    }

    /**
     * Builds the sound carousel; the filter chosen below decides both which choices are shown and
     * whether the current selection is prepended.
     */
    fun createSoundCarousel(
        params: SoundCarouselParams,
        choices: List<SoundMetadata>,
        showSeeMore: Boolean,
        updateEnabled: (Boolean) -> Unit,
        onSoundChanged: (ContentId) -> Unit
    ): EditFormContentCarousel {
        // The selection is checked with plain equality on contentId; the result controls both the
        // title item flag and the fallback filter choice.
        val updatedChoices = choices.withSeeMore(showSeeMore)
        val selectedValueInChoices = updatedChoices.colorList
            .find { it.id == params.selectedSoundContent.contentId } != null

        // The filters are the deduplicated union of every choice's filters; withTitleItem gets the
        // flag only when autoAddSelected is false and the selection is absent from the choices.
        val filters = updatedChoices.colorList
            .flatMap { it.filters }
            .distinct()
            .withTitleItem(
                fromLibraryFilterTitle = params.fromLibraryFilterTitle.orEmpty(),
                autoAddSelected = !params.autoAddSelected && !selectedValueInChoices
            )

        // The library filter is only preferred when the selected sound is not among the choices
        val selectedFilter = filters.firstOrNull { it.key == params.selectedFilterId }
            ?: (if (!selectedValueInChoices) filters.firstOrNull { it.key == uuid } else null)
            ?: filters.firstOrNull()

        // A null filter or a filter with a null key shows all choices; otherwise only choices
        // carrying that filter are shown. The selected sound gets the same title-item treatment of
        // its filters, and it may be prepended either when autoAddSelected is set or when the
        // chosen filter's key equals uuid.
        return EditFormContentCarousel(
            carouselType = EditFormContentCarousel.CarouselType.Audio,
            title = StringSource.resource(R.string.sound),
            description = params.optionalDescription,
            screenReaderLabel = params.noSelectionText,
            isEnabled = params.soundEnabled,
            showCheckbox = params.showCheckbox,
            carouselItems = buildSoundCards(
                choices = updatedChoices
                    .colorList
                    .filter { selectedFilter?.key == null || selectedFilter in it.filters },
                selectedSoundContent = params.selectedSoundContent.toSoundMetadata(
                    params.selectedSoundContentSubcategory?.title
                ).let { sound: SoundMetadata ->
                    sound.copy(
                        filters = params.selectedSoundContent.filters
                            .withTitleItem(
                                params.fromLibraryFilterTitle.orEmpty(),
                                !params.autoAddSelected && !selectedValueInChoices
                            )
                    )
                },
                seeMore = takeIf { updatedChoices.showSeeMore }
                    ?.createSeeMoreCard(
                        selectedContent = params.selectedSoundContent,
                        label = params.seeMoreLabel,
                        stepIndex = params.stepIndex
                    ),
                onSoundSelected = { content: ContentId -> onSoundChanged(content) },
                showDuration = params.showDuration,
                usePortraitImage = params.usePortraitImage,
                addSelected = params.autoAddSelected.or(
                    other = selectedFilter?.key == uuid
                )
            ),
            onToggle = { enabled: Boolean -> updateEnabled(enabled) }
        )
    }
}
