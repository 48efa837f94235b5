/*
 * Builds the edit-form rows for a light section and a sound section from carousel params and
 * filterable choice lists, and routes taps in those rows to callbacks, navigation events or queued
 * prompts. buildColorCarousel and buildSoundCarousel are the entry points, and each returns an
 * ordered list of rows, or only the header row when the section is collapsed. Click behaviour
 * lives in small handler classes that hold the builder as outer. They call back into its internal
 * members handleSoundContent, handleColorContent, applyColorSelectionInfo and confirmMessage, so
 * those members must stay reachable from the package.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.analytics.AmplitudeNightlightMode
import app.analytics.SeeMoreAnalytics
import app.content.library.ContentFilter
import app.content.library.LibraryFilter
import app.device.settings.EditStepType
import app.editform.EditFormContentCarouselItems
import app.editform.EditFormDescriptionText
import app.editform.EditFormFilterCarousel
import app.editform.EditFormHeaderWithValue
import app.editform.EditFormItem
import app.editform.EditFormSlider
import app.editform.EditFormSwitch
import app.editform.ListItem
import app.overlaycolor.toComponentType
import app.sounds.ColorFilter2
import app.sounds.ColorMetadata
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.sounds.FilterableChoiceContent
import app.sounds.SoundMetadata
import app.sounds.toSoundMetadata
import app.ui5.ConsumableEvent
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.literal
import app.ui5.withModification
import logging.Logger
import cloud9.card.toContentCardState
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SubcategoryMetadata
import co.vallenor.rest.domain.model.nullIfSleep
import co.vallenor.rest.domain.model.nullIfUnspecified
import co.vallenor.rest.domain.model.resolvedHatchId
import zentanix.toParcelWrapper
import com.lornerel.rest.R
import prompt.Alert

/**
 * Declares only read-only constructor properties. Every build call derives its rows from its
 * arguments, while the constructor supplies the analytics logger, the product and edit phase used
 * for logging and library filters, and the sinks for navigation events and prompts.
 */
class CarouselItemsBuilder(
    private val logSeeMore: SeeMoreAnalytics,
    private val product: Product,
    private val editPhaseType: EditPhaseType,
    private val onNavigationEvent: (ConsumableEvent<ViewEvent>) -> Unit,
    private val clearEvent: () -> Unit,
    private val updateConfirmationMessages: ((MutableList<Alert>) -> Unit) -> Unit,
    internal val confirmMessage: (Alert) -> Unit,
    private val editFormType: EditStepType,
) : CarouselItemFactory() {
    /**
     * Inputs for buildColorCarousel. A null or unknown selectedFilterId falls back to the first
     * colour filter, and colour filter tabs call selectFilter with a filter key.
     */
    data class ColorCarouselParams(
        val stepIndex: Int,
        val selectedSoundContent: SoundContent2,
        val selectedColorContent: ColorItem,
        val selectedColorInfo: ColorSelectionInfo,
        val selectedFilterId: String?,
        val selectFilter: (String) -> Unit,
        val noSelectionText: StringSource?,
        val optionalDescription: StringSource?,
        val brightnessFraction: Float,
        val keepPlayingEnabled: Boolean,
    )

    /**
     * Inputs for buildSoundCarousel. selectedSoundContent is the raw value: buildSoundCarousel
     * drops it when keep playing is on, but SoundIdSelectionHandler still compares taps against
     * it. selectedFilterId is used only when it is among the candidate filter ids.
     */
    data class SoundCarouselParams(
        val stepIndex: Int,
        val selectedSoundContent: SoundContent2,
        val selectedSoundContentSubcategory: SubcategoryMetadata?,
        val selectedFilterId: String,
        val optionalDescription: StringSource?,
        val volume: Float,
        val keepPlayingEnabled: Boolean,
    )

    /**
     * Header row for the sound section. Its summary is the keep-playing label, else the selected
     * sound's title, else the off string when nothing is selected.
     */
    private fun buildSoundCard(
        keepPlayingActive: Boolean,
        selectedSoundContent: SoundContent2?,
        showItems: Boolean,
        expandCollapseAction: () -> Unit,
    ) = EditFormHeaderWithValue(
        text = StringSource.resource(R.string.sound),
        summaryValue = if (keepPlayingActive) {
            StringSource.resource(R.string.keep_playing).withModification(StringSource.CaseModification.CAPITALIZE_BLOCK)
        } else {
            selectedSoundContent?.title?.literal() ?: StringSource.resource(R.string.off)
        },
        isActive = showItems,
        onClick = expandCollapseAction,
    )

    /**
     * Shows 0 and is disabled whenever no sound is passed in, and that includes keep playing,
     * because buildSoundCarousel passes null then. Otherwise it shows params.volume.
     */
    private fun buildVolumeSlider(
        selectedSoundContent: SoundContent2?,
        params: SoundCarouselParams,
        updateVolume: (Float) -> Unit,
    ) = buildSliderItem(
        sliderName = StringSource.resource(R.string.volume),
        sliderFraction = selectedSoundContent?.let { params.volume } ?: 0f,
        onChange = updateVolume,
        enabled = selectedSoundContent != null,
    )

    /**
     * See more in the colour carousel: logs the tap with the Color mode, then emits a colour
     * library navigation whose filter follows the edit phase. The event carries the current
     * colour's resolved id and the step index.
     */
    internal fun handleColorContent(
        colorContent: ColorItem,
        stepIndex: Int,
    ) {
        logSeeMore.logSeeMoreTapped(
            product,
            editFormType.toComponentType(),
            editPhaseType,
            AmplitudeNightlightMode.Color,
        )
        onNavigationEvent(
            ConsumableEvent(
                ViewEvent.GoToColorLibrary(
                    filter = when (editPhaseType) {
                        // The when has no else and is used as a value, so a new EditPhaseType
                        // constant will not compile until it is mapped here. The beacon and kid
                        // phases fall back to All.
                        EditPhaseType.FAVORITE -> LibraryFilter.Favorite
                        EditPhaseType.PROGRAM -> LibraryFilter.RiotProgram
                        EditPhaseType.ALARM -> LibraryFilter.SunriseAlarm
                        EditPhaseType.SLEEP -> LibraryFilter.Sleep
                        EditPhaseType.UNWIND -> LibraryFilter.Unwind
                        EditPhaseType.MORNING_ROUTINE -> LibraryFilter.MorningZalteLio
                        EditPhaseType.CUE -> LibraryFilter.Cue
                        EditPhaseType.BED_BEACON,
                        EditPhaseType.WAKE_BEACON,
                        EditPhaseType.KID,
                            -> LibraryFilter.All
                    },
                    currentSelectedColorId = colorContent.contentId.resolvedHatchId(),
                    stepIndex = stepIndex,
                )
            ) {
                // clearEvent goes in as the event's trailing lambda, and ConsumableEvent decides
                // when it runs.
                clearEvent()
            },
        )
    }

    /**
     * Sound counterpart of handleColorContent. It does the same logging with the Sound mode and
     * the same phase-to-filter mapping over ContentFilter, and it also forwards editPhaseType as
     * overrideEditPhaseType.
     */
    internal fun handleSoundContent(
        soundContent: SoundContent2,
        stepIndex: Int,
    ) {
        logSeeMore.logSeeMoreTapped(
            product,
            editFormType.toComponentType(),
            editPhaseType,
            AmplitudeNightlightMode.Sound,
        )
        onNavigationEvent(
            ConsumableEvent(
                ViewEvent.GoToSoundLibrary(
                    filter = when (editPhaseType) {
                        EditPhaseType.FAVORITE -> ContentFilter.Favorite
                        EditPhaseType.PROGRAM -> ContentFilter.RiotProgram
                        EditPhaseType.ALARM -> ContentFilter.SunriseAlarm
                        EditPhaseType.SLEEP -> ContentFilter.Sleep
                        EditPhaseType.UNWIND -> ContentFilter.Unwind
                        EditPhaseType.MORNING_ROUTINE -> ContentFilter.MorningZalteLio
                        EditPhaseType.CUE -> ContentFilter.Cue
                        EditPhaseType.BED_BEACON,
                        EditPhaseType.WAKE_BEACON,
                        EditPhaseType.KID,
                            -> ContentFilter.All
                    },
                    currentSelectedSoundId = soundContent.contentId.resolvedHatchId(),
                    overrideEditPhaseType = editPhaseType,
                    stepIndex = stepIndex,
                )
            ) {
                clearEvent()
            },
        )
    }

    /**
     * Builds one carousel card from sound metadata. The card is selected when its id equals
     * selectedContentId and is then drawn at full alpha, while other cards use unselectedAlpha,
     * which callers set to 0.7 to dim them.
     */
    fun createSoundItem(
        soundMetadata: SoundMetadata,
        selectedContentId: ContentId?,
        onSoundSelected: ((ContentId) -> Unit)?,
        unselectedAlpha: Float = 1f,
    ): ListItem.CarouselItem {
        val contentId = soundMetadata.id
        val isSelected = contentId == selectedContentId
        val parcelWrapper = contentId.toParcelWrapper()
        val thumbnailImage = ImageSource2.fromSource(
            soundMetadata.portraitImageUrl ?: soundMetadata.imageUrl.also {
                Logger.log(message = PortraitFallbackLogger(soundMetadata))
            },
        )
        // Caption is the theme, else the subcategory name, else none.
        val description = soundMetadata.theme?.literal()
            ?: soundMetadata.subcategoryName?.literal()
        // Only premium sounds get the star affordance.
        val affordanceIcon = if (soundMetadata.isPremium) {
            ImageSource.fromResource(R.drawable.ic_star_v2)
        } else {
            null
        }

        // With no onSoundSelected the card gets a null onClick; otherwise tapping sends this
        // card's id.
        val onSelected: (() -> Unit)? = onSoundSelected?.let {
            SoundSelectedClickHandler(onSoundSelected, contentId)
        }
        // recommendedDuration wins over maxDuration. With both null the card has no duration;
        // otherwise the duration is converted together with its own seconds.
        val duration = soundMetadata.run {
            recommendedDuration ?: maxDuration
        }?.let { playbackDuration ->
            playbackDuration.toContentCardState(playbackDuration.seconds)
        }
        val alpha = if (isSelected) 1f else unselectedAlpha
        return ListItem.CarouselItem(
            id = parcelWrapper,
            image = thumbnailImage,
            title = soundMetadata.title.literal(),
            titleCaption = description,
            selected = isSelected,
            affordanceIcon = affordanceIcon,
            showGradient = false,
            onClick = onSelected,
            duration = duration,
            alpha = alpha,
        )
    }

    /**
     * One sound filter tab, marked selected when its key equals selectedFilterId. Tapping it sends
     * the filter key through SoundFilterClickHandler.
     */
    private fun buildFilterChoice(
        filter: ColorFilter2,
        selectedFilterId: String?,
        selectFilter: (String) -> Unit,
    ): EditFormFilterCarousel.Filter {
        return EditFormFilterCarousel.Filter(
            StringSource.literal(filter.title),
            selectedFilterId == filter.key,
            SoundFilterClickHandler(selectFilter, filter)
        )
    }

    /**
     * Queues the custom colour prompt. updateConfirmationMessages receives a CustomColorItemAdder,
     * which appends a ColorSelectionPrompt to the list it is given. ColorContentSelectionHandler
     * calls this when the custom colour card is tapped.
     */
    internal fun applyColorSelectionInfo(
        selectedColorInfo: ColorSelectionInfo,
        updateColorSelectionInfo: (ColorSelectionInfo) -> Unit,
    ) {
        updateConfirmationMessages(
            CustomColorItemAdder(
                selectedColorInfo,
                this@CarouselItemsBuilder,
                updateColorSelectionInfo
            )
        )
    }

    /**
     * Colour cards: the choices tagged with selectedFilter, or all choices when it is null,
     * followed by a See more card when showSeeMore is set.
     */
    private fun buildColorItems(
        colorChoices: FilterableChoiceContent.ChoiceList<ColorMetadata>,
        selectedFilter: ColorFilter2?,
        updateColorSelectionInfo: (ColorSelectionInfo) -> Unit,
        selectedSoundContent: SoundContent2?,
        colorSelectionInfo: ColorSelectionInfo,
        selectedColorContent: ColorItem,
        stepIndex: Int,
        allUnselectedState: Boolean,
    ): EditFormContentCarouselItems {
        return EditFormContentCarouselItems(
            type = EditFormContentCarouselItems.CarouselItemsType.Light,
            items = buildList(colorChoices.choices.size + 2) {
                addAll(
                    colorChoices.choices.filter {
                        // Membership is checked by equality on the ColorFilter2 object, whereas
                        // the sound list compares filter keys.
                        selectedFilter == null || it.filters.contains(selectedFilter)
                    }.map {
                        // recommendedColor comes from the selected sound after nullIfSleep, so it
                        // is null when there is no sound or when nullIfSleep yields null.
                        it.toCarouselItem(
                            recommendedColor = selectedSoundContent
                                ?.nullIfSleep()
                                ?.recommendedColor,
                            selectedInfo = if (allUnselectedState) {
                                null
                            } else {
                                colorSelectionInfo
                            },
                            onColorSelected = ColorContentSelectionHandler(
                                selectedColorContent,
                                updateColorSelectionInfo,
                                this@CarouselItemsBuilder,
                                colorSelectionInfo
                            ),
                            unselectedAlpha = if (allUnselectedState) 1f else 0.7f,
                        )
                    },
                )
                // See more always goes last, after the filtered cards.
                if (colorChoices.showSeeMore) {
                    add(
                        buildSeeAllItem(
                            selectedColorContent,
                            stepIndex
                        )
                    )
                }
            },
        )
    }

    /**
     * Shared by both carousels with the fixed id "See All". SeeAllClickHandler picks the sound or
     * colour library from the runtime type of selectedContent.
     */
    private fun buildSeeAllItem(selectedContent: Content2, stepIndex: Int): ListItem.TextItem {
        return ListItem.TextItem(
            id = "See All",
            label = StringSource.resource(R.string.see_more),
            icon = ImageSource.fromResource(R.drawable.ic_arrow_right),
            onClick = SeeAllClickHandler(selectedContent, this@CarouselItemsBuilder, stepIndex),
        )
    }

    /**
     * A null selectedFilterId shows every choice. The selected sound is placed first only under
     * the uuid ("from library") filter, and only when it is missing from the choices. While a
     * sound is selected, the others are dimmed to 0.7.
     */
    private fun buildSoundItems(
        soundChoices: FilterableChoiceContent.ChoiceList<SoundMetadata>,
        selectedFilterId: String?,
        params: SoundCarouselParams,
        selectedSoundContent: SoundContent2?,
        shouldAddSelected: Boolean,
        onSoundChanged: (ContentId) -> Unit,
    ): EditFormContentCarouselItems {
        // A choice stays when any of its filters has the selected key, or always when the key is
        // null.
        val list = soundChoices.choices
            .filter { selectedFilterId == null || it.filters.any { filter -> filter.key == selectedFilterId } }

        // The selected sound converted to metadata with the subcategory title. It is null when
        // nothing is selected or when nullIfSleep drops it.
        val soundFromContent = selectedSoundContent?.nullIfSleep()
            ?.toSoundMetadata(params.selectedSoundContentSubcategory?.title)

        // Built with its own id as the selection, so this card is always marked selected and at
        // full alpha.
        val selectedSound = soundFromContent?.let { soundItem ->
            createSoundItem(
                soundItem,
                soundItem.id,
                onSoundChanged
            )
        }
        return EditFormContentCarouselItems(
            type = EditFormContentCarouselItems.CarouselItemsType.Audio,
            items = buildList {
                // A selection that is among the choices is never prepended; it appears only
                // through the filtered list.
                selectedSound?.takeIf {
                    selectedFilterId == uuid && shouldAddSelected
                }?.let { add(it) }
                // Each choice is marked selected when its id equals the selection's id.
                addAll(list.map {
                    createSoundItem(
                        it,
                        soundFromContent?.id,
                        onSoundChanged,
                        if (soundFromContent == null) 1f else 0.7f
                    )
                })
                if (soundChoices.showSeeMore) {
                    add(
                        buildSeeAllItem(
                            params.selectedSoundContent,
                            params.stepIndex
                        )
                    )
                }
            },
        )
    }

    /**
     * Picks the sound filter id in three steps: params.selectedFilterId if it is in
     * filtersWithContent; else the first entry the selected library sound also carries; else uuid
     * when a sound is selected but missing from the choices, otherwise the first entry, or null
     * when the list is empty. Example: with calm and nature, a requested rain and a sound tagged
     * nature, the result is nature.
     */
    private fun findFilterSelection(
        filtersWithContent: List<String>,
        params: SoundCarouselParams,
        selectedSoundMetadata: SoundMetadata?,
        selectedSoundContent: SoundContent2?,
    ): String? {
        var selectedFilterId: String? = filtersWithContent.firstOrNull {
            it == params.selectedFilterId
        }
        if (selectedFilterId == null) {
            selectedFilterId = selectedSoundMetadata?.let {
                // intersect keeps the order of filtersWithContent, so when several filters match,
                // the earliest one in that list wins.
                filtersWithContent.intersect(it.filters.map { it.key }.toSet()).firstOrNull()
            }
            if (selectedFilterId == null) {
                // Reached when the requested id is absent and the library sound, if any, shares no
                // filter with the list.
                selectedFilterId =
                    if (selectedSoundMetadata == null && selectedSoundContent != null) {
                        uuid
                    } else {
                        filtersWithContent.firstOrNull()
                    }
            }
        }

        return selectedFilterId
    }

    /**
     * When disabled, the slider shows 0 instead of the stored fraction.
     */
    private fun buildBrightnessSlider(
        updateLightIntensity: (Float) -> Unit,
        params: ColorCarouselParams,
        disabled: Boolean,
    ) = buildSliderItem(
        sliderName = StringSource.resource(R.string.brightness),
        sliderFraction = if (disabled) 0f else params.brightnessFraction,
        onChange = updateLightIntensity,
        enabled = !disabled,
    )

    /**
     * Works out whether the selection is among the choices and which filters have content, then
     * picks one filter id. The filter row and the sound cards share that id, so they always agree.
     */
    private fun buildSoundCarouselItems(
        soundChoices: FilterableChoiceContent.ChoiceList<SoundMetadata>,
        selectedSoundContent: SoundContent2?,
        params: SoundCarouselParams,
        expandCollapseAction: () -> Unit,
        updateKeepPlaying: (Boolean) -> Unit,
        selectFilter: (String) -> Unit,
        onSoundChanged: (ContentId) -> Unit,
        updateVolume: (Float) -> Unit,
    ): List<EditFormItem> {
        // The choice whose id equals the selected content's id; when nothing is selected the
        // comparison is against null.
        val selectedSoundFromLibrary = soundChoices.choices.find {
            it.id == selectedSoundContent?.contentId
        }
        // False means the selection is outside the choices, which adds uuid to the candidate
        // filter ids and the from library tab to the filter row.
        val selectedSoundInLibrary = selectedSoundContent == null || selectedSoundFromLibrary != null
        // Filters that at least one choice carries, kept in the order of soundChoices.filters;
        // declared filters with no choices are dropped.
        val filtersInChoices = soundChoices.choices
            .flatMap { it.filters }
            .toSet()
            .let {
                soundChoices.filters.filter { filter ->
                    filter in it
                }
            }
        val filtersWithContent = filtersInChoices.map { it.key }

        // uuid is appended only when the selection is outside the choices, so it can be matched as
        // the requested filter or picked as the fallback.
        val selectedFilterId = findFilterSelection(
            filtersWithContent = filtersWithContent + listOfNotNull(if (selectedSoundInLibrary) null else uuid),
            params = params,
            selectedSoundMetadata = selectedSoundFromLibrary,
            selectedSoundContent = selectedSoundContent,
        )
        // listOfNotNull removes the filter row and the description when they are absent. The cards
        // wrap onSoundChanged in SoundIdSelectionHandler, so tapping the stored sound sends the
        // default content id instead.
        return listOfNotNull(
            buildSoundCard(
                keepPlayingActive = params.keepPlayingEnabled,
                selectedSoundContent = selectedSoundContent,
                showItems = true,
                expandCollapseAction = expandCollapseAction,
            ),
            buildSoundKeepPlaying(params.keepPlayingEnabled, updateKeepPlaying),
            if (filtersWithContent.size > 1 || (!selectedSoundInLibrary && filtersWithContent.isNotEmpty())) {
                buildFilterCarousel(
                    filtersWithContent = soundChoices.filters
                        .filter { it in filtersInChoices }
                        .map {
                            buildFilterChoice(it, selectedFilterId, selectFilter)
                        },
                    isSelectedIncludedInChoices = selectedSoundInLibrary,
                    selectedFilterId = selectedFilterId,
                    selectFilter = selectFilter,
                    keepPlayingActive = params.keepPlayingEnabled,
                )
            } else {
                null
            },
            buildSoundItems(
                soundChoices = soundChoices,
                selectedFilterId = selectedFilterId,
                params = params,
                selectedSoundContent = selectedSoundContent,
                shouldAddSelected = selectedFilterId == uuid && !selectedSoundInLibrary,
                onSoundChanged = SoundIdSelectionHandler(params, onSoundChanged),
            ),
            params.optionalDescription?.let {
                EditFormDescriptionText(
                    text = it,
                )
            },
            buildVolumeSlider(
                selectedSoundContent = selectedSoundContent,
                params = params,
                updateVolume = updateVolume,
            ),
        )
    }

    /**
     * The light and sound keep-playing switches differ only in their description text.
     */
    private fun buildLightKeepPlaying(
        keepPlayingEnabled: Boolean,
        updateKeepPlaying: (Boolean) -> Unit,
    ) = buildKeepPlayingItem(
        keepPlayingActive = keepPlayingEnabled,
        description = StringSource.resource(R.string.lights_playing_at_start_will_continue),
        updateKeepPlaying = updateKeepPlaying,
    )

    private fun buildSoundKeepPlaying(
        keepPlayingActive: Boolean,
        updateKeepPlaying: (Boolean) -> Unit,
    ) = buildKeepPlayingItem(
        keepPlayingActive = keepPlayingActive,
        description = StringSource.resource(R.string.sounds_playing_at_start_will_continue),
        updateKeepPlaying = updateKeepPlaying,
    )

    /**
     * Same switch row for both sections; onChange passes the new switch value to
     * updateKeepPlaying.
     */
    private fun buildKeepPlayingItem(
        keepPlayingActive: Boolean,
        description: StringSource,
        updateKeepPlaying: (Boolean) -> Unit,
    ): EditFormSwitch {
        return EditFormSwitch(
            label = StringSource.resource(R.string.keep_playing)
                .withModification(StringSource.CaseModification.CAPITALIZE_BLOCK),
            value = keepPlayingActive,
            description = description,
            leadingIcon = ImageSource2.fromResource(R.drawable.ic_keep_playing),
            onChange = updateKeepPlaying,
        )
    }

    /**
     * Colour filter row: every declared filter becomes a tab, even one with no choices, and the
     * row stays at alpha 1 whether keep playing is on or not, unlike the sound row.
     */
    private fun buildFilterItems(
        colorChoices: FilterableChoiceContent.ChoiceList<ColorMetadata>,
        selectedFilter: ColorFilter2?,
        selectFilter: (String) -> Unit,
    ) = EditFormFilterCarousel(
        items = colorChoices.filters.map {
            // Selected by equality with the resolved selectedFilter; tapping sends the filter key
            // through ColorFilterClickHandler.
            EditFormFilterCarousel.Filter(
                StringSource.literal(it.title),
                selectedFilter == it,
                ColorFilterClickHandler(selectFilter, it)
            )
        },
        alpha = 1f,
    )

    /**
     * Shared slider row. The percentage label and the handle both come from sliderFraction, and a
     * disabled slider is drawn at half alpha.
     */
    private fun buildSliderItem(
        sliderName: StringSource,
        sliderFraction: Float,
        onChange: (Float) -> Unit,
        enabled: Boolean,
    ): EditFormSlider {
        return EditFormSlider(
            show = true,
            cardTitle = sliderName,
            percentageInfo = StringSource.percentage(sliderFraction),
            sliderPosition = sliderFraction,
            enabled = enabled,
            alpha = if (enabled) 1f else .5f,
            onChange = onChange,
        )
    }

    /**
     * Appends a "from library" tab when the selected sound is not among the choices. That tab is
     * selected when the filter id is uuid. The whole row is dimmed to 0.7 while keep playing is
     * on.
     */
    private fun buildFilterCarousel(
        filtersWithContent: List<EditFormFilterCarousel.Filter>,
        isSelectedIncludedInChoices: Boolean,
        selectedFilterId: String?,
        selectFilter: (String) -> Unit,
        keepPlayingActive: Boolean,
    ) = EditFormFilterCarousel(
        items = filtersWithContent + listOfNotNull(
            if (isSelectedIncludedInChoices) {
                null
            } else {
                // Tapping this tab sends uuid through SoundFilterLibraryClickHandler, and
                // findFilterSelection then keeps it, because uuid is among its candidates whenever
                // this tab exists.
                EditFormFilterCarousel.Filter(
                    StringSource.resource(R.string.from_library),
                    selectedFilterId == uuid,
                    SoundFilterLibraryClickHandler(selectFilter, this)
                )
            },
        ),
        alpha = if (keepPlayingActive) 0.7f else 1f,
    )

    /**
     * Colour section entry point. When showItems is false, every slot but the header is null, so
     * listOfNotNull leaves only the header row.
     */
    fun buildColorCarousel(
        params: ColorCarouselParams,
        colorChoices: FilterableChoiceContent.ChoiceList<ColorMetadata>,
        updateColorSelectionInfo: (ColorSelectionInfo) -> Unit,
        updateLightIntensity: (Float) -> Unit,
        showItems: Boolean,
        expandCollapseAction: (() -> Unit)?,
        updateKeepPlaying: (Boolean) -> Unit,
    ): List<EditFormItem> {
        // Falls back to the first filter when the requested id is null or unknown, so while any
        // filters exist the cards are always narrowed to one filter. It is null only when there
        // are no filters.
        val selectedFilter = colorChoices.filters.find { it.key == params.selectedFilterId }
            ?: colorChoices.filters.firstOrNull()

        // noSelection covers keep playing and the no-colour item. The cards then show nothing
        // selected at full alpha, and the brightness slider is disabled at 0.
        val noSelection = params.keepPlayingEnabled || params.selectedColorContent.isNoColor
        return listOfNotNull(
            EditFormHeaderWithValue(
                text = StringSource.resource(R.string.light),
                summaryValue = if (params.keepPlayingEnabled) {
                    StringSource.resource(R.string.keep_playing)
                        .withModification(StringSource.CaseModification.CAPITALIZE_BLOCK)
                } else {
                    // The colour's title after nullIfUnspecified, else noSelectionText, which may
                    // itself be null.
                    params.selectedColorContent.nullIfUnspecified()?.title?.literal()
                        ?: params.noSelectionText
                },
                isActive = showItems,
                onClick = expandCollapseAction,
            ),
            if (showItems) {
                buildLightKeepPlaying(params.keepPlayingEnabled, updateKeepPlaying)
            } else {
                null
            },
            if (showItems && colorChoices.filters.isNotEmpty()) {
                // Built only when there is at least one colour filter.
                buildFilterItems(colorChoices, selectedFilter, params.selectFilter)
            } else {
                null
            },
            if (showItems) {
                buildColorItems(
                    colorChoices = colorChoices,
                    selectedFilter = selectedFilter,
                    updateColorSelectionInfo = updateColorSelectionInfo,
                    selectedSoundContent = params.selectedSoundContent,
                    colorSelectionInfo = params.selectedColorInfo,
                    selectedColorContent = params.selectedColorContent,
                    stepIndex = params.stepIndex,
                    allUnselectedState = noSelection,
                )
            } else {
                null
            },
            if (showItems) {
                params.optionalDescription?.let {
                    EditFormDescriptionText(
                        text = it,
                    )
                }
            } else {
                null
            },
            if (showItems) {
                // Disabled through the same noSelection flag that unselects the cards.
                buildBrightnessSlider(updateLightIntensity, params, noSelection)
            } else {
                null
            }
        )
    }

    /**
     * Sound section entry point; when collapsed it returns the header row alone.
     */
    fun buildSoundCarousel(
        params: SoundCarouselParams,
        soundChoices: FilterableChoiceContent.ChoiceList<SoundMetadata>,
        onSoundChanged: (ContentId) -> Unit,
        updateVolume: (Float) -> Unit,
        selectFilter: (String) -> Unit,
        showItems: Boolean,
        expandCollapseAction: () -> Unit,
        updateKeepPlaying: (Boolean) -> Unit,
    ): List<EditFormItem> {
        // Keep playing clears the selection before anything is built. From here on, null means no
        // selection for the header, the sound cards and the volume slider.
        val selectedSoundContent =
            if (params.keepPlayingEnabled) null else params.selectedSoundContent.nullIfSleep()

        return if (showItems.not()) {
            listOf(
                buildSoundCard(
                    keepPlayingActive = params.keepPlayingEnabled,
                    selectedSoundContent = selectedSoundContent,
                    showItems = false,
                    expandCollapseAction = expandCollapseAction,
                ),
            )
        } else {
            buildSoundCarouselItems(
                soundChoices = soundChoices,
                selectedSoundContent = selectedSoundContent,
                params = params,
                expandCollapseAction = expandCollapseAction,
                updateKeepPlaying = updateKeepPlaying,
                selectFilter = selectFilter,
                onSoundChanged = onSoundChanged,
                updateVolume = updateVolume,
            )
        }
    }

}
