/*
 * Backs a content details screen: it loads one sound content item by id, combines it with
 * subscription, playback, upsell, favorite and progress flows, and exposes one State for the UI to
 * collect. Loading restarts whenever refreshTime changes, and the loaded content feeds
 * editPhaseTypeState, favoriteState and detailsUIState. Play and stop requests run in
 * viewModelScope and come out as one-off PlayEvents on playEvents. Deletion runs in
 * deviceScopedCoroutineScope and reports back through navEvent or prompts. The delete confirmation
 * prompt enters prompts only when the menu item's Dismiss action is passed to handleAction, and
 * each prompt's buttons remove it again.
 */
package com.lornerel.rest.feature.superContentLibrary.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import idling.IdleLock
import app.common.ContextCoroutineScope
import menu.MenuItem
import menu.StepMenu
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.logging.AppControlAction
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Routine2
import co.vallenor.rest.usecase.AllowStop
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.content.library.DeletePrineRex
import co.vallenor.rest.usecase.device.SoundPlayer
import co.vallenor.rest.usecase.device.StopPlay
import co.vallenor.rest.usecase.logging.LogAppControl
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.rest.usecase.obvalor.validation.IsOverMaxAllowedSteps
import co.vallenor.util.extensions.combineSixFlows
import co.vallenor.util.extensions.combineThreeFlows

import com.lornerel.rest.R
import com.lornerel.rest.client.favoriteContent.usecase.FavoriteState
import com.lornerel.rest.client.favoriteContent.usecase.IsFavoritedUseCase
import com.lornerel.rest.client.favoriteContent.usecase.ToggleFavoriteUseCase
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.belrivel.currentlyplaying.GetCurrentlyPlaying
import app.state.PremiumLoadState
import com.lornerel.rest.ui.valueOrNull

import upsell.UpsellState
import detailsui.DetailsUiState
import playback.PlayEvent
import playback.PlayRequest
import editphase.resolveEditPhaseType
import logging.Logger2
import app.ui5.ConsumableEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The constructor id is the fallback content id until a load succeeds, and upsell state is keyed
 * on it. macAddress is only passed to event logging.
 */
class ContentDetailsViewModel(
    private val macAddress: String,
    private val id: ContentId,
    private val overridingEditPhaseType: EditPhaseType?,
    private val hbProduct: HBProduct,
    private val fetchSuperContent: FetchSuperContent,
    private val playSound: SoundPlayer,
    private val stopPlay: StopPlay,
    subscriberUseCase: GetSubscriberInfo,
    getCta: GetPremiumContentDetailsCta,
    getCurrentlyPlaying: GetCurrentlyPlaying,
    getUpsellState: GetUpsellState,
    private val logAppControl: LogAppControl,
    private val idlingResource: IdleLock?,
    private val isOverMaxAllowedSteps: IsOverMaxAllowedSteps,
    private val deviceScopedCoroutineScope: ContextCoroutineScope,
    private val deletePrineRex: DeletePrineRex,
    private val isContentFavoritedUseCase: IsFavoritedUseCase,
    private val toggleFavoriteUseCase: ToggleFavoriteUseCase,
) : ViewModel() {

    /**
     * Because the flows below start Eagerly, the initial 0 triggers the first load at once.
     * StateFlow drops a value equal to the current one, so only a changed timestamp reloads.
     */
    private val refreshTime = MutableStateFlow(0L)

    /**
     * transformLatest cancels an unfinished fetch when a newer refresh arrives. No Idle is emitted
     * on reload, so the previous Success stays visible until the new result replaces it. A null
     * fetch result becomes Failure.
     */
    private val contentState: StateFlow<PremiumLoadState<SoundContent2>> =
        refreshTime.transformLatest<Long, PremiumLoadState<SoundContent2>> {
            try {
                // The lock is released in finally, so it is freed even when the fetch throws or is
                // cancelled by a newer refresh.
                idlingResource?.acquire()
                fetchSuperContent.fetchContent(id, SoundContent2::class)?.let {
                    emit(PremiumLoadState.Success(it))
                } ?: emit(PremiumLoadState.Failure())
            } finally {
                idlingResource?.release()
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Idle)

    /**
     * This is null until content loads, and also when the loaded content has an empty
     * editPhaseTypes list.
     */
    val editPhaseTypeState: StateFlow<EditPhaseType?> =
        contentState.map { (it as? PremiumLoadState.Success)?.value?.editPhaseTypes?.firstOrNull() }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Repeated equal premium values are dropped so they do not re-run the six-flow combine.
     */
    val isSubscribed = subscriberUseCase.hasPremiumFlow.distinctUntilChanged()

    /**
     * With no replay or buffer, an event emitted while nothing collects is lost, and emit suspends
     * until every active collector has taken it.
     */
    private val _playEvents = MutableSharedFlow<PlayEvent>()
    val playEvents: SharedFlow<PlayEvent> = _playEvents.asSharedFlow()

    // A stopped sound is reported as nothing playing
    private val currentlyPlayingSound = getCurrentlyPlaying.currentlyPlaying
        .mapLatest {
            it.sound.takeUnless { ps -> ps.isStopped }
        }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            null
        )

    /**
     * This is keyed on the constructor id, not on getCurrentContentId, so it does not follow a
     * loaded content id that differs.
     */
    private val upsellState = getUpsellState.getUpsellState(id)

    /**
     * This flag only decides whether the step menu for PrineRex2 content is Open or Closed.
     */
    private val isActionInProgress = MutableStateFlow(false)

    /**
     * At most one pending navigation effect is held, and null means none.
     */
    private val navEvent = MutableStateFlow<ConsumableEvent<NavEffect>?>(null)

    private val prompts = MutableStateFlow<List<Prompt>>(listOf())

    /**
     * Favorites are observed only for ContentfulContentId. Before a load succeeds, or for any
     * other id type, this emits null. flatMapLatest drops the old observation when the id changes.
     */
    private val favoriteState: Flow<FavoriteState?> =
        contentState.map { it.valueOrNull()?.id as? ContentId.ContentfulContentId }.flatMapLatest {
            it?.let { isContentFavoritedUseCase.observeFavorited(it) } ?: flowOf(null)
        }

    /**
     * This recomputes on any change of the six inputs. Idle and Failure pass straight through, so
     * only Success builds a DetailsUiState.
     */
    private val detailsUIState: StateFlow<PremiumLoadState<DetailsUiState>> = combineSixFlows(
        contentState,
        isSubscribed,
        currentlyPlayingSound,
        upsellState,
        isActionInProgress,
        favoriteState
    ) { cas, isSubscribed, cps, upsellState, isActionInProgress, isFavorite ->
        when (cas) {
            PremiumLoadState.Idle -> PremiumLoadState.Idle
            is PremiumLoadState.Failure -> cas
            is PremiumLoadState.Success -> {
                val soundContent = cas.value
                val contentDetails = contentDetailsOf(soundContent)

                // The label gets the outside edit phase type, which may be null.
                val buttonTitle = getCta.getAddToLabel(soundContent, overridingEditPhaseType)
                // checkOverMaxAllowedSteps suspends, which is allowed here because the combine
                // transform runs as a coroutine.
                val isOverMaxSteps = checkOverMaxAllowedSteps(soundContent)
                // The limit message is formatted with the maximum step count and the product's
                // official name.
                val maxStepsMessage = if (isOverMaxSteps) {
                    StringSource.resource(
                        R.string.you_reached_max_steps_delete_to_add_more,
                        isOverMaxAllowedSteps.maxAllowedSteps,
                        hbProduct.officialName
                    )
                } else {
                    null
                }
                // Only PrineRex2 content gets a menu; other content gets null. While an action is
                // in progress the menu is Open, with a single Delete item whose action carries a
                // newly built confirmation prompt.
                val stepMenu = when {
                    soundContent is SoundContent2.PrineRex2 -> {
                        if (isActionInProgress) {
                            StepMenu.Open(
                                listOf(
                                    MenuItem(
                                        StringSource.resource(R.string.delete),
                                        icon = ImageSource.resource(R.drawable.ic_delete_white),
                                        action = DetailsAction.Dismiss(buildDeleteConfirmPrompt()),
                                    )
                                ),
                                DetailsAction.closeMenu()
                            )
                        } else {
                            StepMenu.Closed(DetailsAction.openMenu())
                        }
                    }

                    else -> null
                }

                PremiumLoadState.Success(
                    createDetailsUiState(
                        cas.value,
                        contentDetails,
                        cps,
                        isSubscribed,
                        hbProduct,
                        buttonTitle,
                        upsellState,
                        maxStepsMessage,
                        stepMenu,
                        isFavorite,
                        toggleFavoriteUseCase
                    )
                )
            }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Idle)

    // Only checked when no edit phase type was given from outside
    private suspend fun checkOverMaxAllowedSteps(contentItem: SoundContent2): Boolean {
        // When resolveEditPhaseType yields null, the method returns false without asking
        // isOverMaxAllowedSteps.
        val editPhaseType = if (overridingEditPhaseType == null) {
            resolveEditPhaseType(contentItem, hbProduct)
        } else {
            null
        }
        return editPhaseType?.let {
            // stepsToAdd = 1 asks whether adding this one item would pass the limit.
            isOverMaxAllowedSteps.checkEditPhase(
                editPhaseType = it,
                stepsToAdd = 1
            )
        } ?: false
    }

    private fun deleteRecording(onComplete: () -> Unit) {
        // Launched in deviceScopedCoroutineScope rather than viewModelScope, so its lifetime
        // follows that scope instead of the ViewModel's.
        deviceScopedCoroutineScope.launch {
            // This deletes the loaded content's id when available, otherwise the constructor id.
            val result = deletePrineRex.execute(getCurrentContentId())

            // delete flow dismiss menu regardless of action
            onComplete()

            when (result) {
                is DeletePrineRex.Outcome.Success -> {
                    // A successful delete sends one NavBack effect.
                    navEvent.value = ConsumableEvent(NavEffect.NavBack) {
                        // The event's callback resets navEvent to null, so the same event is not
                        // delivered again once it is handled.
                        navEvent.value = null
                    }
                }
                DeletePrineRex.Outcome.UnknownError -> {
                }
                // A delete refused because the content is used in a routine appends an info
                // prompt; its single button passes its own receiver to removePromptFor.
                DeletePrineRex.Outcome.UsedInRoutine -> {
                    prompts.update {
                        it + PromptConfig(
                            message = StringSource.resource(R.string.tuck_in_is_part_of_a_routine),
                            title = StringSource.resource(R.string.unable_to_delete),
                            buttons = listOf(
                                PromptConfig.ButtonConfig(
                                    Prompt.ButtonType.PRIMARY,
                                    StringSource.resource(R.string.okay)
                                ) {
                                    removePromptFor(this)
                                }
                            )
                        )
                    }
                }
            }
        }
    }

    private fun removePromptFor(prompt: Prompt) {
        // Every entry equal to prompt is removed, compared by equals.
        prompts.update { it.filterNot { it == prompt } }
    }

    /**
     * Each combine pass builds a new instance, so the prompt added later is whichever one the menu
     * item carried at that moment.
     */
    private fun buildDeleteConfirmPrompt(): PromptConfig {
        return PromptConfig(
            title = StringSource.resource(R.string.are_you_sure_question),
            message = StringSource.resource(R.string.you_wont_be_able_to_recover_recording),
            buttons = listOf(
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.PRIMARY,
                    StringSource.resource(R.string.delete_recording),
                ) {
                    onDeleteButtonClicked(this)
                },
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.SECONDARY_DARK,
                    StringSource.resource(R.string.cancel),
                ) {
                    onCancelClicked(this)
                }
            )
        )
    }

    /**
     * The confirmation prompt is removed only after deletePrineRex.execute returns, so it stays
     * shown while the delete runs.
     */
    private fun onDeleteButtonClicked(prompt: PromptConfig) = deleteRecording {
        onDeleteConfirmed(prompt)
    }

    private fun onDeleteConfirmed(prompt: PromptConfig) {
        removePromptFor(prompt)
    }

    private fun onCancelClicked(prompt: PromptConfig) {
        removePromptFor(prompt)
    }

    /**
     * A Stop request only emits PlayEvent.Stopped here. Stopping playback on the device goes
     * through stopPlayingContent instead.
     */
    private fun dispatchPlayRequest(request: PlayRequest) {
        viewModelScope.launch {
            val e = when (request) {
                PlayRequest.Stop -> PlayEvent.Stopped
                is PlayRequest.Play -> {
                    Logger2.d("Play clicked on sound content[${request.contentId}]")
                    logAppControl.logEvent(
                        product = hbProduct,
                        action = AppControlAction.START_REMOTE,
                        contentId = request.contentId,
                        macAddress = macAddress,
                        pageViewSource = request.source,
                    )
                    // With allowStop false, the play call gets AllowStop.Only with Routine2 as the
                    // single listed class; with true it gets AllowStop.Any.
                    val allowStop = if (request.allowStop) {
                        AllowStop.Any
                    } else {
                        AllowStop.Only(arrayOf(Routine2::class))
                    }
                    playEventOf(
                        playSound.play(
                            contentId = request.contentId,
                            allowStop = allowStop
                        )
                    )
                }
            }

            // Emitted in the same coroutine after play returns, so events from overlapping
            // requests arrive in completion order.
            _playEvents.emit(e)
        }
    }

    /**
     * Requests from here are always logged with the ContentDetail page source.
     */
    fun playContent(
        id: ContentId,
        allowStop: Boolean = false
    ) {
        dispatchPlayRequest(PlayRequest.Play(id, allowStop, PageViewSource.ContentDetail))
    }

    fun stopPlayback() {
        dispatchPlayRequest(PlayRequest.Stop)
    }

    /**
     * Falls back to the constructor id while contentState is Idle or Failure.
     */
    fun getCurrentContentId(): ContentId {
        return (contentState.value as? PremiumLoadState.Success)?.value?.id ?: id
    }

    /**
     * Dismiss can clear the progress flag, which closes the step menu, before appending its prompt
     * to the list.
     */
    fun handleAction(action: DetailsAction) {
        when (action) {
            is DetailsAction.SetInProgress -> {
                isActionInProgress.value = action.inProgress
            }
            is DetailsAction.Dismiss -> {
                if (action.clearInProgress) {
                    isActionInProgress.value = false
                }

                prompts.update { it + action.prompt }
            }
        }
    }

    /**
     * Two calls within the same millisecond set an equal value, so the second does not reload.
     */
    fun updateRefreshTime() {
        refreshTime.value = System.currentTimeMillis()
    }

    /**
     * stopPlay is invoked as a function object inside viewModelScope, so it is cancelled if the
     * ViewModel is cleared first.
     */
    fun stopPlayingContent() {
        viewModelScope.launch {
            stopPlay()
        }
    }

    /**
     * The defaults match each source's starting value, so the initial State() equals what the
     * first combine would produce.
     */
    data class State(
        val detailsUIState: PremiumLoadState<DetailsUiState> = PremiumLoadState.Idle,
        val navEvent: ConsumableEvent<NavEffect>? = null,
        val prompts: List<Prompt> = listOf(),
    )

    /**
     * Started Eagerly with State() so state has a value before any collector subscribes.
     */
    private val state2 = combineThreeFlows(
        detailsUIState,
        navEvent,
        prompts,
    ) { detailsUIState, navEvent, prompts ->
        State(
            detailsUIState,
            navEvent,
            prompts,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, State())

    val state: StateFlow<State> = state2

}
