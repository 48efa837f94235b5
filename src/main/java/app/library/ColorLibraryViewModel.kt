/*
 * Drives a color library screen: it loads the library for one fixed filter, picks a category,
 * builds category tabs and color items, and marks which item is selected and which is playing on
 * the device. Data moves through a chain of flows: a change in lastPageViewTime reloads
 * categoriesState, libraryState pairs the loaded library with selectedCategoryId, and uiState adds
 * the playing and selected color ids. Because the flows share eagerly and the trigger starts at 0,
 * the first load runs when the view model is built, and markPageViewed forces a reload. Play
 * requests either emit a RoutineResult on uiEventFlow or open a color picker through dialogs.
 */
package app.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.common.RGBColor
import app.content.library.FetchColorLibrary
import app.content.library.LibraryFilter
import app.content.playback.PlayColor
import app.content.playback.PreviewingContent
import app.content.playback.StopPlay
import app.content.usecase.FetchSuperContent
import com.lornerel.rest.util.launchSafe
import app.device.settings.ColorSelectionPrompt
import app.di4.StopRule
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import androidx.compose.ui.graphics.Color
import app.home.items.LibraryCategory
import app.home.items.PlayRequest
import app.home.items.RoutineResult
import app.logging.Logger
import app.preview.PreviewStateSupport
import app.sounds.ColorCategory
import app.state.PremiumLoadState
import app.ui5.StringSource
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.rest.R
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

internal class ColorLibraryViewModel(
    private val hbProduct: Product,
    private val filter: LibraryFilter,
    deviceStateEmitter: DeviceState,
    private val fetchColorLibrary: FetchColorLibrary,
    private val playColor: PlayColor,
    private val stopPlay: StopPlay,
    previewStateSupport: PreviewStateSupport,
    private val fetchSuperContent: FetchSuperContent,
    private val params: Params,
    private val logPageViewed: LogPageViewed,
) : ViewModel() {
    /**
     * initialSelectedColorId seeds selectedColorId. defaultSelectedCategoryId is used only while
     * no category has been picked yet. playColorOnItemSelect makes tapping an item also send a
     * play request.
     */
    data class Params(val initialSelectedColorId: Long? = null, val defaultSelectedCategoryId: String? = null, val playColorOnItemSelect: Boolean)

    private val previewState = MutableStateFlow<PreviewingContent?>(null)
    /**
     * Acts only as a reload trigger. A StateFlow drops a value equal to the current one, so
     * setting the same millisecond twice does not reload.
     */
    private val lastPageViewTime = MutableStateFlow(0L)
    /**
     * Stays null until the first load resolves a category, and libraryState waits on filterNotNull
     * until then.
     */
    private val selectedCategoryId = MutableStateFlow<String?>(null)
    private val selectedColorId = MutableStateFlow(params.initialSelectedColorId)

    private val previewStateSupport = previewStateSupport.createPreviewState(
        content = previewState.filterNotNull(),
        supportScope = viewModelScope,
    )

    /**
     * Because of transformLatest, a new trigger cancels a load that is still running. That
     * cancellation is rethrown instead of being reported as Failure.
     */
    private val categoriesState = lastPageViewTime.transformLatest {
        emit(PremiumLoadState.Loading)
        runCatching {
            val library = fetchColorLibrary(filter) ?: error("No color library for filter ${filter.name}")
            // Set before Success is emitted, so libraryState already finds a non-null category
            // when it starts collecting.
            selectedCategoryId.value = resolveCategoryName(library.categories)
            emit(PremiumLoadState.Success(library))
        }
            .normalizeFailure()
            .onFailure { if (it.isRealCancellation()) throw it }
            .onFailure { error ->
                Logger.logError(error) { "Failed to get color library filtered by: ${filter.name}" }
                emit(PremiumLoadState.Failure())
            }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Loading)

    private val libraryState = categoriesState.flatMapLatest { state ->
        when (state) {
            is PremiumLoadState.Failure -> flowOf(PremiumLoadState.Failure<ColorLibraryParams>())
            is PremiumLoadState.Loading -> flowOf(PremiumLoadState.Loading)
            // categoriesState emits only Loading, Success and Failure.
            PremiumLoadState.Idle, is PremiumLoadState.Loaded, is PremiumLoadState.Error -> flowOf(PremiumLoadState.Loading)
            is PremiumLoadState.Success -> selectedCategoryId.filterNotNull().map { selectedCategoryId ->
                val category = requireNotNull(state.value.categories.firstOrNull { it.id == selectedCategoryId }) {
                    "No Category found for id `$selectedCategoryId`"
                }

                val categories = state.value.categories.map {
                    LibraryCategory(
                        id = it.id,
                        title = it.title,
                        selected = it.id == category.id,
                        onClicked = { selectCategory(it.id) },
                    )
                }

                // An empty category is logged and shows no items instead of failing the whole
                // state.
                val items = if (category.colors.isNotEmpty()) {
                    category.colors.map { colorMetadata ->
                        colorMetadata.toItem {
                            // Selection is stored as the resolved id, the same form uiState
                            // compares against.
                            selectedColorId.value = colorMetadata.id.resolvedHatchId()
                            if (params.playColorOnItemSelect) {
                                // allowStop = false passes a null stop rule to playColor.
                                onColorRequest(PlayRequest.PlayRemote(colorMetadata.id, allowStop = false))
                            }
                        }
                    }
                } else {
                    Logger.logError(IllegalStateException()) { "No entry found for selected category ${category.title}" }
                    listOf()
                }

                // isSelected and isPlaying are not set here. uiState overlays them so that
                // selection or playback changes do not rebuild this list.
                PremiumLoadState.Success(
                    ColorLibraryParams(
                        categories = categories,
                        items = items,
                        showItemsAsCircles = hbProduct.customerType == CustomerType.KID,
                        description = category.description,
                    ),
                )
            }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Loading)

    /**
     * Gives null unless playback is Remote, so locally playing content never marks an item as
     * playing.
     */
    private val currentlyPlayingColorId = deviceStateEmitter.combinedState.map { state ->
        if (state.playingState == PlayingState.Remote) {
            state.colorState?.colorContent?.contentId?.resolvedHatchId()
        } else {
            null
        }
    }

    private val playingAndSelectedState = combine(currentlyPlayingColorId, selectedColorId) { playing, selected -> playing to selected }

    /**
     * This flow has no replay or buffer, so a result emitted while nothing collects is dropped.
     */
    private val uiEvents = MutableSharedFlow<RoutineResult>()
    val uiEventFlow: SharedFlow<RoutineResult> = uiEvents.asSharedFlow()

    /**
     * A null value means no picker is shown. Both picker callbacks reset it to null.
     */
    private val dialogState = MutableStateFlow<ColorSelectionPrompt?>(null)
    val dialogs = dialogState.asStateFlow()

    /**
     * The category is chosen in this order: the current selection, then the default from Params,
     * then the category holding the selected color, then the first category. For example, with no
     * stored ids and selectedColorId 42, the category whose colors resolve to 42 wins. If a stored
     * id is not found, the code falls straight to the first category and skips the color lookup.
     * An empty list makes first() throw, which the load turns into Failure.
     */
    private fun resolveCategoryName(categories: List<ColorCategory>): String {
        val selectedId = selectedCategoryId.value
            ?: params.defaultSelectedCategoryId

        return if (selectedId != null) {
            categories.firstOrNull { it.id == selectedId }?.id
        } else {
            selectedColorId.value?.let { selectedId: Long ->
                categories.firstOrNull { category ->
                    category.colors.any { it.id.resolvedHatchId() == selectedId }
                }?.id
            }
        } ?: categories.first().id
    }

    private fun selectCategory(id: String) {
        // Before a library is loaded, the id is accepted unchecked. After loading, it must match a
        // loaded category.
        val library = (categoriesState.value as? PremiumLoadState.Success)?.value
        val selected = if (library != null) {
            library.categories
                .firstOrNull { it.id == id }
                ?.id
        } else {
            id
        }

        if (selected != null) {
            selectedCategoryId.value = selected
        } else {
            Logger.logError(IllegalStateException()) { "No category was found for LibraryCategory $id" }
        }
    }

    /**
     * Copies each item with isSelected and isPlaying. Both compare resolved ids and are false
     * while the matching id is null.
     */
    val uiState: StateFlow<PremiumLoadState<ColorLibraryParams>> = combine(
        libraryState,
        playingAndSelectedState,
    ) { libraryState: PremiumLoadState<ColorLibraryParams>,
        (currentlyPlayingId: Long?, currentlySelectedId: Long?),
        ->
        when (libraryState) {
            is PremiumLoadState.Failure -> PremiumLoadState.Failure(libraryState.value)
            // libraryState emits only Loading, Success and Failure.
            PremiumLoadState.Loading -> PremiumLoadState.Loading
            PremiumLoadState.Idle, is PremiumLoadState.Loaded, is PremiumLoadState.Error -> PremiumLoadState.Loading
            is PremiumLoadState.Success ->
                PremiumLoadState.Success(
                    ColorLibraryParams(
                        categories = libraryState.value.categories,
                        items = libraryState.value.items.map { item ->
                            val itemId = item.id.resolvedHatchId()
                            item.copy(
                                isSelected = currentlySelectedId != null && itemId == currentlySelectedId,
                                isPlaying = currentlyPlayingId != null && itemId == currentlyPlayingId,
                            )
                        },
                        showItemsAsCircles = hbProduct.customerType == CustomerType.KID,
                        description = libraryState.value.description,
                    ),
                )
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = PremiumLoadState.Loading,
    )

    /**
     * Returns the resolved id of the last tapped item, or the initial id from Params if nothing
     * has been tapped.
     */
    fun getCurrentSelectedColorId() = selectedColorId.value

    fun logLibraryPageViewed() {
        viewModelScope.launch {
            // Read inside the coroutine, so this is the category at launch time. It is null before
            // the first load.
            val selectedCategory = selectedCategoryId.value
            logPageViewed(
                type = ScreenName.COLOR_LIBRARY,
                product = hbProduct,
                categoryID = selectedCategory,
            )
        }
    }

    fun markPageViewed() {
        // Using the current time as the value gives a new value on each call, which makes
        // categoriesState refetch the library.
        lastPageViewTime.value = System.currentTimeMillis()
    }

    fun onColorRequest(event: PlayRequest) {
        // launchSafe is used so that a failure in a play call is handled inside that helper rather
        // than crashing the scope.
        viewModelScope.launchSafe {
            when (event) {
                PlayRequest.PlayRequestIdle -> uiEvents.emit(RoutineResult.RoutineReady)
                is PlayRequest.PlayRemote -> {
                    // Ids are compared in resolved form here, so the special picker id below must
                    // match after resolution.
                    val id = event.id.resolvedHatchId()
                    Logger.logDebug("Play clicked on color content[$id]")
                    // This id opens the custom color picker instead of playing stored content
                    if (id == 9999L) {
                        // The play request is held off until the user submits a color. The emitted
                        // result still honors the original request's allowStop.
                        dialogState.value = ColorSelectionPrompt(
                            title = StringSource.fromResource(R.string.select_color),
                            submitButtonText = StringSource.fromResource(R.string.set_color),
                            onColorUpdate = { _, color: Color ->
                                dialogState.value = null
                                viewModelScope.launch {
                                    // Sends the picked color's red, green and blue with a white
                                    // value of 0.
                                    uiEvents.emit(
                                        playColor.playRgb(
                                            rgbColor = RGBColor(color.red, color.green, color.blue),
                                            white = 0,
                                            allowStop = if (event.allowStop) StopRule.NoStopRule else null,
                                        ).toUiState(),
                                    )
                                }
                            },
                            onCancel = { dialogState.value = null },
                        )
                    } else {
                        // The result of the play call is mapped to a RoutineResult and sent to
                        // uiEventFlow.
                        uiEvents.emit(
                            playColor.play(
                                contentId = id,
                                allowStop = if (event.allowStop) StopRule.NoStopRule else null,
                            ).toUiState(),
                        )
                    }
                }
            }
        }
    }

    /**
     * Suspends the caller while content is fetched. previewState is updated only when the color
     * item exists, and the sound is always the default sound content.
     */
    suspend fun preview(event: PlayRequest) {
        when (event) {
            is PlayRequest.PlayRemote -> {
                val colorItem = fetchSuperContent.fetchById(
                    id = event.id.resolvedHatchId(),
                    type = ColorItem::class,
                )

                if (colorItem != null) {
                    val soundContent = fetchSuperContent.fetchContent(
                        id = SoundContent2.defaultContentId(),
                        type = SoundContent2::class,
                    )

                    previewState.value = PreviewingContent(
                        colorContent = colorItem,
                        soundContent = soundContent,
                    )
                }

                // Runs whether or not a color item was found.
                previewStateSupport.dismiss()
            }

            PlayRequest.PlayRequestIdle -> uiEvents.emit(RoutineResult.RoutineReady)
        }
    }

    fun stopPlaying() {
        // Runs in viewModelScope, so the stop call is cancelled if the view model is cleared
        // before it finishes.
        viewModelScope.launch { stopPlay() }
    }

}
