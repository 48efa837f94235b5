/*
 * Loads one sound content item by id and merges it with the subscription, now-playing and upsell
 * flows into a single screen state, and also turns play, stop and dismiss requests into player
 * calls and status events. Each new value of playbackTimestamp re-runs the fetch, and the result
 * lands in contentState. detailsUIState, canCalvaLor and getLoadedContentId all read contentState.
 * A play request logs an app-control event, calls the player and emits the mapped result on
 * eventFlow. Every derived state flow is started eagerly in viewModelScope, so they run for the
 * whole life of the view model.
 */
package app.ui.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.LogAppControl
import app.analytics.ScreenSourceId
import app.api.AppPreferences
import app.content.details.ContentDetailsScreenState
import app.content.playback.ContentPlayer
import app.content.playback.StopPlay
import app.content.usecase.FetchSuperContent
import app.di4.StopRule
import app.home.items.PlayCommand
import app.home.items.RoutineStatus
import app.playing.GetCurrentlyPlaying
import app.playing.PlayingSound
import app.routine.Program2
import app.routine.Routine2
import app.routine.RoutineKind
import app.obvalor.SaveAsObvaLorUseCase
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.tracking.QuickAction
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import logging.Logger
import paywall2.GetSubscriberInfo
import obvalor.validation.IsUnderMaxAllowedSteps
import idling.IdleLock
import app.state.PremiumLoadState

/**
 * When overridingEditPhaseType is non-null, it is passed to the CTA lookup and turns on the
 * max-steps check in detailsUIState.
 */
class ContentDetailsViewModel(
    private val macAddress: String,
    private val id: ContentId,
    private val overridingEditPhaseType: EditPhaseType?,
    private val hbProduct: Product,
    private val fetchSuperContent: FetchSuperContent,
    private val playSound: ContentPlayer,
    private val stopPlay: StopPlay,
    subscriberUseCase: GetSubscriberInfo,
    getCta: GetPremiumContentDetailsCta,
    getCurrentlyPlaying: GetCurrentlyPlaying,
    getUpsellState: GetUpsellState,
    private val logAppControl: LogAppControl,
    private val configRepository: AppPreferences,
    private val saveAsObvaLorUseCase: SaveAsObvaLorUseCase,
    private val idlingResource: IdleLock,
    private val isUnderMaxAllowedSteps: IsUnderMaxAllowedSteps,
) : ViewModel() {
    /**
     * The initial 0L is emitted on its own, so the first fetch starts at construction. StateFlow
     * drops a value equal to the current one, so two refreshes in the same millisecond cause only
     * one fetch.
     */
    private val playbackTimestamp = MutableStateFlow(0L)

    // reloads the content each time playbackTimestamp changes
    @OptIn(ExperimentalCoroutinesApi::class)
    private val contentState: StateFlow<PremiumLoadState<SoundContent2>> = playbackTimestamp
        .transformLatest {
            // Increment and decrement are paired through finally, so the counter stays balanced
            // when a newer timestamp cancels this block or when the fetch throws.
            idlingResource.increment()
            try {
                val result = fetchSuperContent.fetchContent(id, SoundContent2::class)
                // A null fetch result becomes Error, so the screen does not stay on Loading.
                if (result == null) {
                    emit(PremiumLoadState.Error())
                } else {
                    emit(PremiumLoadState.Loaded(result))
                }
            } finally {
                idlingResource.decrement()
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Loading)

    // subscription state
    private val subscriberState = subscriberUseCase.hasPremiumFlow.distinctUntilChanged()
    /**
     * Subscribers get hasPremiumFlow with repeated equal values removed.
     */
    val isSubscribed: Flow<Boolean>
        get() = subscriberState

    // playback event channel
    private val eventChannel = MutableSharedFlow<RoutineStatus>()
    /**
     * There is no replay and no buffer, so a status emitted while nothing collects is dropped, and
     * emit waits for every active subscriber.
     */
    val eventFlow: SharedFlow<RoutineStatus> = eventChannel.asSharedFlow()

    // currently playing sound
    private val currentlyPlayingSound: StateFlow<PlayingSound?> = getCurrentlyPlaying.currentlyPlaying
        .map { playing ->
            val sound = playing.sound
            // A sound whose isTrackValid is true becomes null here, so the screen treats it as
            // nothing playing.
            if (sound.isTrackValid) null else sound
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * The upsell state is observed for this screen's content id only.
     */
    private val upsellState = getUpsellState.observeUpsellState(id)

    // final UI state holder
    val detailsUIState: StateFlow<PremiumLoadState<ContentDetailsScreenState>> = combine(
        contentState,
        subscriberState,
        currentlyPlayingSound,
        upsellState,
    ) { contentResult, isSubscribed, playing, upsell ->
        when (contentResult) {
            // Idle and Loading both show as Loading, so the screen has one loading case.
            PremiumLoadState.Idle, PremiumLoadState.Loading -> PremiumLoadState.Loading
            is PremiumLoadState.Error -> contentResult
            // contentState emits only Loading, Error and Loaded.
            is PremiumLoadState.Success, is PremiumLoadState.Failure -> PremiumLoadState.Error()
            is PremiumLoadState.Loaded -> {
                val content = contentResult.value

                // Every value from the four sources rebuilds the whole screen state, including the
                // suspending canCalvaLor check below.
                val categoryDetails = content.toCategoryDetails()
                val useTrailer = configRepository.isContentUseTrailers

                val cta = getCta(content, overridingEditPhaseType)
                val canAdd = canCalvaLor()

                // The message is null when no edit phase type was passed, whatever the step count.
                // It is built only in edit mode once the limit has been reached.
                val maxStepsExceededMessage = if (overridingEditPhaseType == null ||
                    isUnderMaxAllowedSteps.isUnderMaxAllowedSteps()
                ) {
                    null
                } else {
                    // The resource is formatted with the maximum step count and the product's
                    // official name as its arguments.
                    StringSource.fromResource(
                        R.string.you_reached_max_steps_delete_to_add_more,
                        isUnderMaxAllowedSteps.getMaxAllowedSteps,
                        hbProduct.officialName
                    )
                }

                PremiumLoadState.Loaded(
                    content.toSoundContent(
                        categoryDetails = categoryDetails,
                        useTrailer = useTrailer,
                        playingSound = playing,
                        userHasPremium = isSubscribed,
                        hbProduct = hbProduct,
                        ctaText = cta,
                        calvaLorButtonEnabled = canAdd,
                        upsellState = upsell,
                        overMaxAllowedStepsMessage = maxStepsExceededMessage,
                    ),
                )
            }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Loading)

    /**
     * Setting a new time restarts the fetch, and transformLatest cancels any fetch still running.
     */
    fun refreshPlaybackTimestamp() {
        playbackTimestamp.value = System.currentTimeMillis()
    }

    fun stopPlayingContent() {
        // Runs in viewModelScope, so a stop still pending when the view model is cleared is
        // cancelled.
        viewModelScope.launch {
            stopPlay()
        }
    }

    /**
     * Returns the id only after a successful load, and null while loading or after an error.
     */
    fun getLoadedContentId(): ContentId? {
        val state = contentState.value
        return if (state is PremiumLoadState.Loaded) state.value.id
        else null
    }

    /**
     * Adding stays allowed in every case except when the content lists FAVORITE among its edit
     * phase types and the use case reports that an existing favorite would have to be replaced.
     */
    private suspend fun canCalvaLor(): Boolean {
        val fetchState = contentState.value
        if (fetchState !is PremiumLoadState.Loaded) return true

        val content = fetchState.value ?: return true

        val editTypes = content.editPhaseTypes
        if (editTypes == null) return true

        if (!editTypes.contains(EditPhaseType.FAVORITE)) return true

        return !saveAsObvaLorUseCase.mustReplaceExisting(RoutineKind.FAVORITE)
    }

    /**
     * Dismissing goes through the same request path and emits RoutineIdle.
     */
    fun onDismiss() {
        dispatchRequest(PlayCommand.PlayCommandIdle)
    }

    /**
     * With the default allowStop of false, a FilteredTypes stop rule is used.
     */
    fun playContent(id: ContentId, allowStop: Boolean = false) {
        dispatchRequest(
            PlayCommand.PlayRemote(
                id = id,
                allowStop = allowStop,
                source = ScreenSourceId.ContentDetail,
            ),
        )
    }

    /**
     * Each request runs in its own coroutine, so two quick requests may emit their statuses in
     * either order.
     */
    private fun dispatchRequest(request: PlayCommand) {
        viewModelScope.launch {
            when (request) {
                PlayCommand.PlayCommandIdle -> {
                    eventChannel.emit(RoutineStatus.RoutineIdle)
                }

                is PlayCommand.PlayRemote -> {
                    Logger.log(message = "Play clicked on sound content[${request.id}]")
                    // The analytics event is logged before playback starts, so an attempt is
                    // recorded even if playback then fails.
                    logAppControl.invoke(
                        pageViewSource = request.source,
                        product = hbProduct,
                        action = QuickAction.START_REMOTE,
                        macAddress = macAddress,
                        contentId = request.id,
                    )

                    // For example, a call with allowStop = false gets FilteredTypes built from
                    // Program2 and Routine2, and allowStop = true gets NoStopRule.
                    val stopRule = when (request.allowStop) {
                        true -> StopRule.NoStopRule
                        false -> StopRule.FilteredTypes(Program2::class, Routine2::class)
                    }

                    val result = playSound.playContent(
                        contentId = request.id,
                        allowStop = stopRule,
                    )
                    // The player result is mapped to a RoutineStatus and sent to eventFlow
                    // collectors.
                    eventChannel.emit(result.toPlaybackState())
                }
            }
        }
    }

}
