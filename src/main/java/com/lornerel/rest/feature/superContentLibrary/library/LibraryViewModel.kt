/*
 * Builds the library screen's state and handles taps on its colors. Eight flows feed one combine:
 * navigation events, local selection state, the fetched containers, the playing color, the
 * highlighted component, the replace-cue dialog source, the save state and the favoriting flag.
 * Their output is held as viewState, which starts as Loading. Tab listeners, component listeners
 * and prompt buttons write back into internalState or navigationEvents, and each write makes the
 * combine produce a new ViewState. At most one prompt is held at a time, and each navigation event
 * is single-shot: consuming it clears navigationEvents.
 */
package com.lornerel.rest.feature.superContentLibrary.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.hasUnwindRoutine
import co.vallenor.rest.domain.isKidsIa
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.model.library.LibraryMode
import co.vallenor.rest.domain.model.toLong
import co.vallenor.rest.usecase.AllowStop
import co.vallenor.rest.usecase.content.IsFavoritingContentEnabled
import co.vallenor.rest.usecase.content.library.v2.FetchLibraryContainer
import co.vallenor.rest.usecase.content.library.v2.LibraryContentFilter
import co.vallenor.rest.usecase.device.PlayColor
import co.vallenor.rest.usecase.logging.LogFeaturedContentTapped
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.LogRecentlyPlayedClicked
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.rest.usecase.settings.GetKidUiVersion
import co.vallenor.util.extensions.combine
import colors.CustomColor
import com.lornerel.rest.R
import com.lornerel.rest.base.composables.extensions.toColor
import com.lornerel.rest.composables.dialog.ColorSelectionPrompt
import com.lornerel.rest.composables.prompt.ConfirmationPrompt
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.tab.TabItem
import com.lornerel.rest.feature.remote.adult.viewModel.SaveAsZalteLioViewModel
import containers.PageComponent
import app.ui5.ConsumableEvent
import images.fromUrl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mappers.LibraryComponentMappers
import mappers.mapComponentTabs
import app.sounds.ColorMetadata
import scroll.ComponentScrollRequest
import uimodels.ComponentUi
import uimodels.ContainerUiModel

/**
 * params is fixed for the life of the instance, so mode, content filter and the preselected page
 * and component cannot change after construction; saveAsZalteLioViewModel is public and also
 * drives isSaving and the replace-cue dialog here.
 */
internal class LibraryViewModel(
    private val hbProduct: HBProduct,
    fetchLibraryContainer: FetchLibraryContainer,
    private val playColor: PlayColor,
    logFeaturedContentTapped: LogFeaturedContentTapped,
    private val logPageViewed: LogPageViewed,
    logRecentlyPlayedClicked: LogRecentlyPlayedClicked,
    deviceStateEmitter: DeviceStateEmitter,
    private val params: Params,
    subscriberUseCase: GetSubscriberInfo,
    val saveAsZalteLioViewModel: SaveAsZalteLioViewModel,
    getKidUiVersion: GetKidUiVersion,
    private val isFavoritingContentEnabled: IsFavoritingContentEnabled,
) : ViewModel() {
    /**
     * Loading is shown until some container can be chosen, which includes the case where the
     * fetched container list is empty.
     */
    sealed class ViewState {
        data object Loading : ViewState()
        data class LibraryLoaded(
            val componentScrollRequest: ComponentScrollRequest?,
            val showLibraryContainers: Boolean,
            val cancellableAppBarTitle: StringSource?,
            val navigationEvent: ConsumableEvent<LibraryNavigationEvent>?,
            val libraryContainers: List<TabItem>,
            val selectedContainerIndex: Int,
            val showModernTabStyle: Boolean,
            val selectedContainer: ContainerUiModel,
            val replaceCueColorDialogInfo: ReplaceCueColorDialogInfo,
            val isSaving: Boolean,
            val prompt: Prompt?,
            val titleIcon: TitleIcon?,
        ) : ViewState()
    }

    /**
     * A null colorId means no replace-cue dialog is pending; the default lambdas do nothing, so a
     * view may call them safely in that state.
     */
    data class ReplaceCueColorDialogInfo(
        val colorId: ContentId?,
        val hideReplaceCueDialog: () -> Unit = {},
        val replaceCueColorCallback: (ContentId) -> Unit = {},
    )

    data class Params(
        val mode: LibraryMode,
        val contentFilter: LibraryContentFilter = LibraryContentFilter.ALL,
        val preSelectedPageId: String? = null,
        val preSelectedComponentId: String? = null,
        val requestedPageFilterKeys: List<String> = emptyList(),
    )

    /**
     * selectedLibraryContainer is an index into the fetched containers, and -1 means none has been
     * chosen yet; selectedLibraryPage is a component id, not an index.
     */
    data class InternalComponentState(
        val selectedLibraryContainer: Int,
        val selectedEditPhaseType: EditPhaseType? = null,
        val selectedLibraryPage: String?,
        val prompt: Prompt? = null,
    )

    /**
     * Lazy, so getKidUiVersion runs only when an add-to button title is first needed, and its
     * result is reused afterwards.
     */
    private val kidUiVersion by lazy {
        getKidUiVersion()
    }

    /**
     * Started eagerly so that isSubscribed.value can be read synchronously in onAddToClicked; it
     * reads false until the premium flow first emits.
     */
    private val isSubscribed = subscriberUseCase.getHasPremiumFlow()
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val libraryContainers = fetchLibraryContainer(params.mode, params.contentFilter)

    /**
     * onNavClicked and onLightClicked are passed in as callbacks, so taps inside the mapped
     * components come back into this view model.
     */
    private val libraryComponentMappers = LibraryComponentMappers(
        logFeaturedContentTapped,
        ::onNavClicked,
        ::onLightClicked,
        params.mode,
        logRecentlyPlayedClicked,
        isSubscribed,
    )

    /**
     * Seeded with the preselected component and set to null once the scroll request's callback
     * runs, so the scroll is requested only once.
     */
    private val highlightedComponentId = MutableStateFlow(params.preSelectedComponentId)

    /**
     * Emits null when there is no offState or nothing is playing; distinctUntilChanged keeps other
     * device-state changes from recomputing the view state.
     */
    private val currentlyPlayingColorId = deviceStateEmitter.combinedState.map { combinedState ->
        combinedState.offState?.playingContent?.content?.contentId
    }.distinctUntilChanged()

    private val navigationEvents = MutableStateFlow<ConsumableEvent<LibraryNavigationEvent>?>(null)

    /**
     * The container starts at -1 so that the first combine picks one; the page starts from the
     * preselected id, if any.
     */
    private val internalState = MutableStateFlow(
        InternalComponentState(
            selectedLibraryContainer = -1,
            selectedLibraryPage = params.preSelectedPageId,
        ),
    )

    /**
     * The callbacks are only wired while a color id is pending; when the pending id is null, the
     * dialog info falls back to its no-op defaults.
     */
    private val replaceCueColorDialogInfo = saveAsZalteLioViewModel.pendingColorIdFlow.map { colorId ->
        if (colorId == null) {
            ReplaceCueColorDialogInfo(
                colorId = null,
            )
        } else {
            ReplaceCueColorDialogInfo(
                colorId = colorId,
                hideReplaceCueDialog = saveAsZalteLioViewModel::hideReplaceCueLightDialog,
                replaceCueColorCallback = { replaceCueColorClicked ->
                    saveAsZalteLioViewModel.handleReplaceCueLight(replaceCueColorClicked)
                },
            )
        }
    }

    /**
     * Any emission from the eight sources rebuilds the whole ViewState. Because of stateIn with
     * Eagerly, collection starts at once and subscribers first see Loading.
     */
    val viewState = combine(
        navigationEvents,
        internalState,
        libraryContainers,
        currentlyPlayingColorId,
        highlightedComponentId,
        replaceCueColorDialogInfo,
        saveAsZalteLioViewModel.stateFlow,
        isFavoritingContentEnabled.isEnabled(),
    ) { navEvents,
        internalState,
        containers,
        playingColor,
        highlightedComponentId,
        replaceCueColorDialogInfo,
        saveAsZalteLioState,
        isFavoritingContentEnabled,
        ->
        val selectedContainer = if (internalState.selectedLibraryContainer == -1) {
            // Default selected if none already selected
            containers.find { container ->
                container.components.any { it.id == internalState.selectedLibraryPage }
            } ?: containers.firstOrNull { it.isDefault }.also { default ->
                this@LibraryViewModel.internalState.update {
                    // Only the default-container fallback stores its index, and that write to
                    // internalState triggers another pass with the stored index. A container found
                    // through the preselected page is used without storing it, so the index stays
                    // -1. If no container is default, indexOf(null) returns -1 and nothing
                    // changes.
                    it.copy(
                        selectedLibraryContainer = containers.indexOf(
                            default,
                        ),
                    )
                }
            }
        } else {
            // An index that is out of range yields null here, so the elvis falls back to the first
            // container; an empty list gives null and the result is Loading.
            containers.getOrNull(internalState.selectedLibraryContainer)
        } ?: containers.firstOrNull()

        // Picking a tab sets the container index, copies its phase type and resets the page to
        // that container's defaultId, so a page chosen in another tab is dropped.
        val libraryContainers = containers.mapIndexed { index, container ->
            TabItem(
                title = StringSource.fromString(container.title),
                isSelected = index == internalState.selectedLibraryContainer,
                listener = {
                    this@LibraryViewModel.internalState.update {
                        it.copy(
                            selectedLibraryContainer = index,
                            selectedEditPhaseType = container.phaseType,
                            selectedLibraryPage = container.defaultId,
                        )
                    }
                },
            )
        }

        selectedContainer?.let { container ->
            // Selected page first, then a page matching the requested filters, then the container's default
            val selectedComponent = internalState.selectedLibraryPage?.let { selectedLibraryPage ->
                container.components.find { it.id == selectedLibraryPage }
            } ?: (
                if (params.requestedPageFilterKeys.isNotEmpty()) {
                    // Takes the first component that has any filter key listed in
                    // requestedPageFilterKeys; with keys ["a"], a component whose filters include
                    // key "a" wins over the default.
                    container.components.find { component ->
                        component.filters.any { params.requestedPageFilterKeys.contains(it.key) }
                    }
                } else {
                    null
                }
                ) ?: container.components.find {
                // The default id is used only when neither the selected page nor the filter keys
                // match; after that, the first component is used, or null when the container has
                // none.
                it.id == container.defaultId
            } ?: container.components.firstOrNull()
            ViewState.LibraryLoaded(
                componentScrollRequest = highlightedComponentId?.let { componentId ->
                    ComponentScrollRequest(componentId) {
                        // Clearing the highlight emits again without a scroll request, so the
                        // screen does not scroll back on later updates.
                        this@LibraryViewModel.highlightedComponentId.value = null
                    }
                },
                showLibraryContainers = params.mode == LibraryMode.EXPLORE && libraryContainers.size > 1,
                cancellableAppBarTitle = when (params.mode) {
                    // Only the selection modes get a cancellable title; EXPLORE and any other
                    // modes get null.
                    LibraryMode.SELECT_SOUND -> StringSource.fromResource(R.string.choose_a_sound)
                    LibraryMode.SELECT_COLOR, LibraryMode.PLAYER_COLORS -> StringSource.fromResource(R.string.choose_a_color)
                    else -> null
                },
                navigationEvent = navEvents,
                libraryContainers = libraryContainers,
                selectedContainerIndex = containers.indexOf(container),
                showModernTabStyle = hbProduct.isKidsIa,
                selectedContainer = ContainerUiModel(
                    title = StringSource.fromString(container.title),
                    components = mapComponentTabs(
                        container.components,
                        { it == selectedComponent },
                    ) { index ->
                        this@LibraryViewModel.internalState.update {
                            // A component tab changes only the page id; if the index is out of
                            // range, the page becomes null and selection falls through to the
                            // filter keys, then the default.
                            it.copy(selectedLibraryPage = container.components.getOrNull(index)?.id)
                        }
                    },
                    firstComponent = selectedComponent?.let { mapComponents(it, playingColor) } ?: ComponentUi(),
                ),
                replaceCueColorDialogInfo = replaceCueColorDialogInfo,
                isSaving = saveAsZalteLioState == SaveAsZalteLioViewModel.ScreenState.Loading,
                prompt = internalState.prompt,
                titleIcon = if (isFavoritingContentEnabled) {
                    // When favoriting is enabled, the title icon is shown and tapping it emits
                    // PaywallEvent.
                    TitleIcon(
                        icon = ImageSource.fromResource(R.drawable.vc_tab_favourite),
                        contentDescription = StringSource.fromString("Favorites"),
                        action = { onNavClicked(LibraryNavigationEvent.PaywallEvent) },
                    )
                } else {
                    null
                },
            )
        } ?: ViewState.Loading
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ViewState.Loading)

    /**
     * Three outcomes. Unwind products with premium save through saveAsZalteLioViewModel. Unwind
     * products without premium get the subscribe event. Everything else navigates with the
     * selected color and current phase.
     */
    private fun onAddToClicked(color: ColorMetadata) {
        // isSubscribed is read at tap time, so before the premium flow emits, an unwind product is
        // treated as not subscribed. The first callback navigates with CalvaLorEvent; the second
        // one navigates with ColorSelectedEvent without a custom color.
        if (hbProduct.hasUnwindRoutine && isSubscribed.value) {
            saveAsZalteLioViewModel.saveColor(
                color.id,
                internalState.value.selectedEditPhaseType,
                { colorId, phaseType ->
                    onNavClicked(LibraryNavigationEvent.CalvaLorEvent(colorId = colorId, phaseType = phaseType))
                },
                {
                    onNavClicked(
                        LibraryNavigationEvent.ColorSelectedEvent(it, null, internalState.value.selectedEditPhaseType),
                    )
                },
            )
            return
        }
        // Unwind products without premium only get the subscribe event; nothing is saved and no
        // color is passed on.
        if (hbProduct.hasUnwindRoutine && !isSubscribed.value) {
            onNavClicked(LibraryNavigationEvent.SubscribeEvent())
            return
        }
        // The custom color goes along here, so a color picked in ColorSelectionPrompt reaches the
        // navigation event.
        onNavClicked(
            LibraryNavigationEvent.ColorSelectedEvent(
                color.id,
                color.customColor,
                internalState.value.selectedEditPhaseType,
            ),
        )
    }

    /**
     * Chosen from the current phase type, and the product decides when there is none. Example:
     * phase null, a product without an unwind routine, a non-adult customer and kid UI version IA
     * give add_to_favorites; an ADULT customer gets add_to_routine.
     */
    private fun getAddToButtonTitle() =
        when (internalState.value.selectedEditPhaseType) {
            null -> if (hbProduct.hasUnwindRoutine) {
                StringSource.fromResource(R.string.add_to_unwind)
            } else if (hbProduct.customerType != CustomerType.ADULT && kidUiVersion != GetKidUiVersion.Version.MRB) {
                StringSource.fromResource(R.string.add_to_favorites)
            } else {
                StringSource.fromResource(R.string.add_to_routine)
            }
            // This when has no else branch, so the compiler requires IA and MRB to cover every
            // Version.
            EditPhaseType.MORNING_ROUTINE,
            EditPhaseType.KID,
            -> when (kidUiVersion) {
                GetKidUiVersion.Version.IA -> StringSource.fromResource(R.string.add_to_favorites)
                GetKidUiVersion.Version.MRB -> StringSource.fromResource(R.string.add_to_routine)
            }
            EditPhaseType.ALARM -> StringSource.fromResource(R.string.add_to_alarm)
            EditPhaseType.SLEEP -> StringSource.fromResource(R.string.add_to_sleep)
            EditPhaseType.UNWIND -> StringSource.fromResource(R.string.add_to_unwind)
            EditPhaseType.CUE -> StringSource.fromResource(R.string.add_to_cue)
        }

    /**
     * Only a RoutineIsPlaying result shows the confirmation; any other result does nothing.
     * Continue clears the prompt before running onContinue, so a prompt that onContinue shows is
     * not dropped by showPrompt.
     */
    private fun PlayColor.PlayResult.checkColorResponse(onContinue: () -> Unit) {
        if (this is PlayColor.PlayResult.RoutineIsPlaying) {
            showPrompt(
                ConfirmationPrompt(
                    StringSource.fromResource(R.string.routine_in_progress_prompt_body),
                    StringSource.fromResource(R.string.routine_in_progress_prompt_title),
                    buttons = listOf(
                        ConfirmationPrompt.ButtonConfig(
                            buttonType = Prompt.ButtonType.PRIMARY,
                            text = StringSource.fromResource(R.string.cta_continue),
                        ) {
                            clearPrompt(this)
                            onContinue()
                        },
                        ConfirmationPrompt.ButtonConfig(
                            Prompt.ButtonType.PRIMARY,
                            StringSource.fromResource(R.string.cancel),
                            this@LibraryViewModel::clearPrompt,
                        ),
                    ),
                ),
            )
        }
    }

    /**
     * The prompt is cleared only when the given prompt equals the current one, so a late callback
     * from an older prompt cannot dismiss a newer one.
     */
    private fun clearPrompt(prompt: Prompt) {
        internalState.update {
            it.copy(
                prompt = if (it.prompt == prompt) {
                    null
                } else {
                    it.prompt
                },
            )
        }
    }

    /**
     * The phase type is read from the current state at mapping time, and results that mapComponent
     * turns into null are dropped from the list.
     */
    private fun mapComponents(
        component: PageComponent,
        currentlyPlayingColorId: ContentId?,
    ): ComponentUi {
        return ComponentUi(
            results = component.results.mapNotNull {
                libraryComponentMappers.mapComponent(internalState.value.selectedEditPhaseType, it, currentlyPlayingColorId)
            },
        )
    }

    /**
     * The buttons are built in this order: add-to first, then play if the color is playable, then
     * cancel. Each button clears this prompt before acting.
     */
    private fun showAddToPrompt(metadata: ColorMetadata) {
        showPrompt(
            ConfirmationPrompt(
                title = StringSource.fromString(metadata.title),
                additionalImage = if (metadata.id == ColorItem.customColorId()) {
                    metadata.customColor?.let {
                        ImageSource.fromColor(it.toColor())
                    }
                } else {
                    ImageSource.fromUrl(metadata.imageUrl)
                },
                buttons = buildList {
                    add(
                        ConfirmationPrompt.ButtonConfig(
                            buttonType = Prompt.ButtonType.PRIMARY,
                            text = getAddToButtonTitle(),
                        ) {
                            clearPrompt(this)
                            onAddToClicked(metadata)
                        },
                    )
                    if (metadata.isPlayable) {
                        add(
                            ConfirmationPrompt.ButtonConfig(
                                buttonType = Prompt.ButtonType.PRIMARY,
                                text = StringSource.fromResource(R.string.play_on, hbProduct.officialName),
                            ) {
                                clearPrompt(this)
                                // Launched because playing suspends. A custom color is played with
                                // allowStop true, while a catalog color uses the default false.
                                viewModelScope.launch {
                                    if (metadata.id == ColorItem.customColorId()) {
                                        metadata.customColor?.let {
                                            playCustomColor(it, true)
                                        }
                                    } else {
                                        playColorId(metadata.id)
                                    }
                                }
                            },
                        )
                    }
                    add(
                        ConfirmationPrompt.ButtonConfig(
                            buttonType = Prompt.ButtonType.SECONDARY_DARK,
                            text = StringSource.fromResource(R.string.cancel),
                        ) {
                            clearPrompt(this)
                        },
                    )
                },
                onDismiss = {
                    clearPrompt(this)
                },
            ),
        )
    }

    /**
     * Only one prompt can be shown at a time: a new prompt is ignored while another is still set,
     * so callers must clear the current one first.
     */
    private fun showPrompt(promptConfig: Prompt) {
        if (internalState.value.prompt == null) {
            internalState.update {
                it.copy(
                    prompt = promptConfig,
                )
            }
        }
    }

    private fun onLightClicked(metadata: ColorMetadata) {
        // A custom color first needs the user to pick the color.
        if (metadata.id == ColorItem.customColorId()) {
            // completeListener clears the picker before calling showAddToPrompt; without that
            // order, showPrompt would drop the add-to prompt. The picked red, green and blue
            // values are copied into the metadata.
            showPrompt(
                ColorSelectionPrompt(
                    title = StringSource.fromResource(R.string.select_color),
                    actionButtonTitle = StringSource.fromResource(R.string.set_color),
                    closeListener = ::clearPrompt,
                    completeListener = { color ->
                        clearPrompt(this)
                        showAddToPrompt(
                            metadata.copy(customColor = CustomColor(color.red, color.green, color.blue)),
                        )
                    },
                ),
            )
            return
        }

        // EXPLORE asks the user first through the add-to prompt; every other mode plays the color
        // at once, with allowStop true.
        if (params.mode == LibraryMode.EXPLORE) {
            showAddToPrompt(metadata)
        } else {
            viewModelScope.launch {
                playColorId(metadata.id, true)
            }
        }
    }

    /**
     * The consume callback uses compareAndSet, so it clears navigationEvents only while this event
     * is still current; a newer event is kept.
     */
    private fun onNavClicked(event: LibraryNavigationEvent) {
        navigationEvents.value = ConsumableEvent(event) {
            navigationEvents.compareAndSet(this, null)
        }
    }

    /**
     * The first attempt passes AllowStop only when allowStop is true. If a routine is playing and
     * the user continues, it retries with allowStop true.
     */
    private suspend fun playColorId(id: ContentId, allowStop: Boolean = false) {
        val result = playColor(
            id = id.toLong(),
            allowStop = if (allowStop) AllowStop.Yes else null,
            isIntentional = false,
        )
        result.checkColorResponse {
            viewModelScope.launch {
                playColorId(id, true)
            }
        }
    }

    /**
     * Unlike playColorId, this passes isIntentional true, and its retry also sets allowStop to
     * true.
     */
    private suspend fun playCustomColor(customColor: CustomColor, allowStop: Boolean) {
        val result = playColor(
            customColor,
            0,
            allowStop = if (allowStop) AllowStop.Yes else null,
            isIntentional = true,
        )

        result.checkColorResponse {
            viewModelScope.launch {
                playCustomColor(customColor, true)
            }
        }
    }

    /**
     * Suspends, so the caller supplies the coroutine; the page is logged as CONTENT_LIBRARY for
     * the current product.
     */
    suspend fun logLibraryPageViewed() {
        logPageViewed(PageType.CONTENT_LIBRARY, hbProduct)
    }
}
