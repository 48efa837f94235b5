/*
 * Turns one device's live state into the player screens' UI state and sends the user's player
 * actions to playback use cases. The device's combined state, what is currently playing, the
 * paused sound and the subscriber info feed a chain of combined flows. That chain ends in
 * playerState, which is collected eagerly in viewModelScope. The action methods write to small
 * MutableStateFlows held here (prompts, the track-change flag, output sheet visibility, menu,
 * routine dialog), and those holders flow back into the same chain, so a press changes the screen
 * by changing one of them. Most actions run in viewModelScope, while the timer stop and the output
 * switch run in appScope.
 */
package belrivel

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.LogAppControl
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.analytics.ScreenSourceId
import app.api.SoundRepository
import app.common.RGBColor
import app.composables.MenuState
import app.content.playback.ContentPlayer
import app.content.playback.PauseSound
import app.content.playback.PlayColor
import app.content.playback.SelectAudioOutputDestination
import app.content.playback.StartDeviceTimer
import app.content.playback.StopDeviceTimer
import app.content.playback.StopPlay
import app.content.playback.UpdatePlayingBrightness
import app.content.playback.UpdatePlayingVolume
import app.content.usecase.FetchSuperContent
import app.logging.LoggerHolder
import app.obvalor.UpdateCurrentWindDownChannelItem
import app.playing.GetCurrentlyPlaying
import app.playing.PlayingState as AppPlayingState
import app.product.mapping.settingsIconResId
import app.routine4.IoTDevice
import app.tracking.QuickAction
import app.transport.TransportEvent
import app.trigger.TriggerType
import app.ui5.ConsumableEvent
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceFeature
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.domain.device.state.LightColorState
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.PausedSound
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.rest.R
import com.lornerel.rest.feature.belrivel.TimerCountdown
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import ixbelor.ExtendedPlayerSoundState
import ixbelor.IxbeLorState
import ixbelor.PlayerVisibility
import ixbelor.toIxbeLorState
import ixbelor.toIxbeLorStateWithVisibility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import miniplayer.MiniPlayerState
import miniplayer.createMiniPlayerState
import miniplayer.createSelectionState
import obleza.StartTimerPrompt
import obvalor.validation.IsUnderMaxAllowedSteps
import paywall2.GetSubscriberInfo
import prompt.Alert
import prompt.ConfirmationPrompt
import sound.PausedSoundInfo
import util.typemap.TypeKeyedMap
import util.typemap.typedMapFromCollection
import java.util.Date

/**
 * Drives the mini player, the expanded player and the output selection for one device. Device
 * state, what is currently playing, the paused sound and the subscription are merged into one
 * [PlayerUiState]; menu, timer, transport, color, sound and output actions are routed to the
 * playback use cases.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class BelriVelViewModel internal constructor(
    iotDevice: IoTDevice,
    private val deviceStateEmitter: DeviceStateEmitter,
    getCurrentlyPlaying: GetCurrentlyPlaying,
    soundRepository: SoundRepository,
    getSubscriberInfo: GetSubscriberInfo,
    internal val fetchSuperContent: FetchSuperContent,
    private val stopPlay: StopPlay,
    private val pauseSound: PauseSound,
    private val contentPlayer: ContentPlayer,
    private val playColor: PlayColor,
    private val updatePlayingVolume: UpdatePlayingVolume,
    private val updatePlayingBrightness: UpdatePlayingBrightness,
    private val startDeviceTimer: StartDeviceTimer,
    private val stopDeviceTimer: StopDeviceTimer,
    private val selectAudioOutputDestination: SelectAudioOutputDestination,
    private val updateCurrentWindDownChannelItem: UpdateCurrentWindDownChannelItem,
    private val isUnderMaxAllowedSteps: IsUnderMaxAllowedSteps,
    private val logAppControl: LogAppControl,
    private val logPageViewed: LogPageViewed,
    private val appScope: CoroutineScope,
    params: Params,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException at construction when the device has no product.
     * Every customerType branch and every analytics call below depends on this value.
     */
    val product: Product = checkNotNull(iotDevice.product) { "BelriVelViewModel needs a device with a product" }
    /**
     * The device's MAC address, sent as macAddress with each analytics event this class logs.
     */
    val deviceId: String = iotDevice.macAddress
    /**
     * Titles the device's own entry in the output sheet.
     */
    private val deviceName: String = iotDevice.name

    /**
     * A StateFlow, so the menu, the logging and the routine snapshot can read its current value
     * synchronously without suspending.
     */
    private val combinedState: StateFlow<DeviceState.CombinedState> = deviceStateEmitter.combinedState

    /**
     * Feeds both the expanded player state and the mini player state.
     */
    private val currentlyPlaying: Flow<AppPlayingState> = getCurrentlyPlaying.currentlyPlaying

    /**
     * Feeds the transport controls and the paused-sound card, and is read once when PLAY resumes a
     * sound.
     */
    private val pausedSound: Flow<PausedSound?> = soundRepository.observePausedSounds()

    /**
     * mapLatest cancels an unfinished lookup when a newer paused sound arrives, so the card is
     * never built from a stale sound.
     */
    private val pausedSoundInfo: Flow<PausedSoundInfo?> = pausedSound.mapLatest { it?.toPausedSoundInfo() }

    /**
     * Collected eagerly so a skip press can read it at once; false until the first subscriber
     * info arrives.
     */
    private val subscribed: StateFlow<Boolean> = getSubscriberInfo.subscriberInfoFlow
        .map { SubscribedFilter(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** False while a track change runs, which greys out back/next. */
    private val trackChangeIdle = MutableStateFlow(true)

    /** The membership prompt a non-member gets on a skip press. */
    private val dialogPrompt = MutableStateFlow<Alert?>(null)

    /** Timer prompts: set timer, cancel timer, and the max-steps message. */
    private val timerDialog = MutableStateFlow<Alert?>(null)

    /**
     * Starts hidden; it is shown through setExpandedVisible and hidden again once a destination is
     * picked.
     */
    private val outputControlsVisible = MutableStateFlow(false)

    /**
     * Written only by onMenuClicked and dismissMenu; the UI gets the read-only view below.
     */
    private val _menuState = MutableStateFlow(MenuState())
    val menuState: StateFlow<MenuState> = _menuState.asStateFlow()

    /**
     * Set when the routine option is picked under the step limit; the event's consume callback
     * resets it to null.
     */
    private val routineDialog = MutableStateFlow<ConsumableEvent<RoutineDialogState>?>(null)

    /** A routine to create from what plays; consuming the event clears it. */
    val routineDialogFlow: StateFlow<ConsumableEvent<RoutineDialogState>?> = routineDialog.asStateFlow()

    /**
     * Null both without timer state and when the mapper yields no date. distinctUntilChanged makes
     * timerText restart its countdown only when the end date itself changes, not on every
     * device-state emission.
     */
    private val timerEndDate: Flow<Date?> = combinedState
        .map { state -> state.timerState?.let { TimerEndTimeMapper(it) } }
        .distinctUntilChanged()

    /** Counts down once a second while a timer runs; null without a timer. */
    private val timerText: Flow<String?> = timerEndDate.flatMapLatest { endDate ->
        if (endDate == null) flowOf(null) else TimerTextFlow(flow(TimerCountdown(endDate)).distinctUntilChanged())
    }

    /**
     * Passing the idle flag as skipAllowed ties back/next to the try/finally in
     * changeTrackByOffset, and a new paused sound also recomputes the controls.
     */
    private val transportControls = combine(combinedState, pausedSound, trackChangeIdle) { state, paused, idle ->
        state.soundState.toSoundControl(paused, skipAllowed = idle)
    }

    /**
     * Merges the two prompt holders into the single prompt the player shows; CurrentPromptCombiner
     * decides which one wins when both are set.
     */
    private val currentPrompt: Flow<Alert?> = combine(dialogPrompt, timerDialog) { dialog, timer ->
        CurrentPromptCombiner()(dialog, timer)
    }

    /**
     * Compared with the previous value, so the output, mini player and expanded player flows skip
     * device-state emissions that leave the headphone state equal.
     */
    private val headphones: Flow<HeadphonesState?> = combinedState.map { it.headphoneState }.distinctUntilChanged()

    /**
     * The inner combine packs three sources into a Triple that the lambda destructures, so six
     * sources fit in one four-flow combine. Nothing is emitted until every source has emitted
     * once. The when is used as a value, so it must cover every CustomerType.
     */
    private val ixbeLorState: Flow<IxbeLorState> = combine(
        currentlyPlaying,
        timerText,
        pausedSoundInfo,
        combine(transportControls, currentPrompt, headphones, ::Triple),
    ) { playing, timerText, pausedSoundInfo, (transportControls, prompt, headphones) ->
        // Adults get the output indicator; kids get the overflow menu instead.
        when (product.customerType) {
            // For adults the output indicator icon is passed, and it is null until known headphone
            // devices exist.
            CustomerType.ADULT -> playing.toIxbeLorState(
                timerText,
                product,
                params.showColorPicker,
                params.showSoundPicker,
                pausedSoundInfo,
                null,
                transportControls,
                prompt,
                headphones.outputIndicatorIcon(),
            )

            CustomerType.KID -> playing.toIxbeLorStateWithVisibility(
                timerText,
                product,
                params.showColorPicker,
                params.showSoundPicker,
                pausedSoundInfo,
                null,
                transportControls,
                prompt,
            )
        }
    }

    /**
     * listening is non-null only while a selected headphone is connected with output over
     * Bluetooth. Only then does the adult mini player get the headphone name and the whisper icon.
     */
    private val miniPlayerState: Flow<MiniPlayerState> = combine(
        currentlyPlaying,
        pausedSoundInfo,
        headphones,
    ) { playing, pausedSoundInfo, headphones ->
        val listening = headphones?.listeningHeadphone()
        // Only adults see where the sound plays.
        when (product.customerType) {
            CustomerType.ADULT -> playing.createMiniPlayerState(
                params.initialAllowShowingValue,
                pausedSoundInfo,
                headphones.outputIndicatorIcon(),
                listening?.let { StringSource.literal(it.name) },
                listening?.let { ImageSource2.fromResource(R.drawable.ic_settings_whisper) },
            )

            // Kids get the selection state with the indicator icon but no listening label or icon.
            CustomerType.KID -> playing.createSelectionState(
                params.initialAllowShowingValue,
                pausedSoundInfo,
                headphones.outputIndicatorIcon(),
            )
        }
    }

    /**
     * Rebuilt whenever the sheet's visibility or the headphones change. The options are built even
     * while the sheet is hidden, so show only toggles visibility.
     */
    private val outputSelectionState: Flow<OutputSelectionState> =
        combine(outputControlsVisible, headphones) { show, headphones ->
            val headphoneOptions = headphones.headphoneOptions()
            // The device itself always appears as connected, and picking it routes audio to the
            // LAMP feature.
            val deviceOption = OutputOption.Connected(
                title = StringSource.literal(deviceName),
                icon = ImageSource2.fromResource(product.settingsIconResId(), StringSource.literal(product.officialName)),
                onSelected = { updateOutputDestinationFor(DeviceFeature.LAMP) },
            )
            // While headphones play, they are the current destination and the device is offered
            // first among the others.
            val listening = headphones?.listeningHeadphone()
            // The current headphone is found by title, so if two known headphones share a name,
            // the first one in knownDevices is taken. If no title matches, the else branch below
            // runs.
            val current = listening?.let { selected -> headphoneOptions.firstOrNull { it.title == StringSource.literal(selected.name) } }
            if (current != null) {
                // With known headphones A and B while B is listening, B is current and the list is
                // the device followed by A. The minus removes only the current entry.
                OutputSelectionState(show, current, listOf(deviceOption) + (headphoneOptions - current))
            } else {
                // A headphone that is connected but not carrying the audio still shows here as a
                // Connected option, with the device as current.
                OutputSelectionState(show, deviceOption, headphoneOptions)
            }
        }

    /**
     * Eager, with a hidden placeholder until every part has emitted once.
     */
    val playerState: StateFlow<PlayerUiState> = combine(
        ixbeLorState,
        miniPlayerState,
        outputSelectionState,
        PlayerStateCombiner(),
    ).stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        PlayerUiState(
            miniPlayerState = MiniPlayerState(),
            ixbeLorState = IxbeLorState(
                product = product,
                transportControlOptions = app.transport.TransportControlOptions(),
                colorCardTooltip = null,
                overflowMenuState = PlayerVisibility.GONE,
                extendedPlayerSoundState = ExtendedPlayerSoundState(
                    soundImageUrl = null,
                    volume = 0,
                    soundCardTitle = "",
                    soundCardSubtitle = null,
                    soundId = null,
                    outputControlIndicatorIcon = null,
                    outputControlIndicatorText = null,
                    outputControlIndicatorAsActive = false,
                ),
            ),
            outputSelectionState = OutputSelectionState(),
        ),
    )

    /**
     * Read only once per skip, to learn the channel, routine and track list at that moment.
     */
    private val channelPlayingState: Flow<ChannelPlayingState> = StateMappingFlow(combinedState)

    /**
     * The dismiss action is bound to this view model, so closing the sheet goes through
     * dismissMenu.
     */
    fun onMenuClicked() {
        viewModelScope.launch {
            // The options reflect the device state at opening; reopen the menu to see a newer one.
            val state = combinedState.value
            // Uses the same mapping as timerEndDate, so the menu's choice between set and cancel
            // matches whether a countdown is shown.
            val timerRunning = state.timerState?.let { TimerEndTimeMapper(it) } != null
            _menuState.value = MenuState(
                showMenu = true,
                // With nothing playing the sheet opens without options.
                options = if (state.playingState != null) listOf(routineOption(), timerOption(timerRunning)) else emptyList(),
                dismiss = DismissMenuAction(this@BelriVelViewModel),
            )
        }
    }

    /**
     * Keeps the options and the dismiss action and only hides the sheet.
     */
    fun dismissMenu() {
        _menuState.value = _menuState.value.copy(showMenu = false)
    }

    /**
     * The prompt reaches the screen through timerDialog, currentPrompt and the expanded player
     * state. Confirming closes it and stops the timer; cancelling only closes it.
     */
    fun onStopTimerClicked() {
        timerDialog.value = ConfirmationPrompt(
            message = StringSource.resource(R.string.cancel_timer_desc),
            title = StringSource.resource(R.string.cancel_timer),
            buttons = listOf(
                ConfirmationPrompt.ButtonConfig(ConfirmationPrompt.ButtonType.PRIMARY, StringSource.resource(R.string.cancel_timer)) {
                    timerDialog.value = null
                    stopTimer()
                },
                ConfirmationPrompt.ButtonConfig(ConfirmationPrompt.ButtonType.SECONDARY_DARK, StringSource.resource(R.string.cancel)) {
                    timerDialog.value = null
                },
            ),
        )
    }

    /**
     * The duration is in seconds, as timerOption passes inWholeSeconds. The request runs in
     * viewModelScope, so clearing the view model cancels a request that has not finished.
     */
    fun startTimer(duration: Int) {
        viewModelScope.launch { startDeviceTimer.startTimer(duration) }
    }

    private fun stopTimer() {
        // appScope lets the request finish when the screen closes right after confirming.
        appScope.launch { stopDeviceTimer.stopTimer() }
    }

    /**
     * Opens the output sheet; it closes through setExpandedVisible(false) or by picking a
     * destination.
     */
    fun showOutputControls() = setExpandedVisible(true)

    /** Shows or hides the output selection sheet. */
    fun setExpandedVisible(show: Boolean) {
        outputControlsVisible.value = show
    }

    /**
     * Called from the option callbacks: LAMP for the device, BT_AUDIO for the connected headphone.
     * The sheet is hidden at once, before the launched switch finishes, and the switch is logged
     * before it is made.
     */
    internal fun updateOutputDestinationFor(destination: DeviceFeature) {
        appScope.launch {
            logControl(QuickAction.SWITCH_OUTPUT)
            selectAudioOutputDestination(destination)
        }
        outputControlsVisible.value = false
    }

    /**
     * STOP maps to pausing, not to stop(), so the sound can be resumed with PLAY. PREVIOUS and
     * NEXT move one track back or forward.
     */
    fun onTransportControlEvent(event: TransportEvent) {
        when (event) {
            TransportEvent.PLAY -> resumePausedSound()
            TransportEvent.STOP -> pause()
            TransportEvent.PREVIOUS -> skip(-1)
            TransportEvent.NEXT -> skip(1)
        }
    }

    /**
     * The color id is logged as a content id before the color is played.
     */
    fun handleAction(action: Action) {
        when (action) {
            is Action.SelectColor -> viewModelScope.launch {
                logControl(QuickAction.START_REMOTE, ContentId.HatchContentId(action.colorId))
                playColor.play(action.colorId)
            }
        }
    }

    /**
     * Same order as color selection: log first, then play the content by id.
     */
    fun updateSound(soundId: Long) {
        viewModelScope.launch {
            logControl(QuickAction.START_REMOTE, ContentId.HatchContentId(soundId))
            contentPlayer.playContentById(soundId)
        }
    }

    /**
     * Each change starts its own coroutine; nothing here drops or merges rapid slider updates.
     */
    fun updateVolume(value: Int) {
        viewModelScope.launch { updatePlayingVolume(value) }
    }

    fun updateBrightness(value: Int) {
        viewModelScope.launch { updatePlayingBrightness(value) }
    }

    /**
     * Unlike pause, the log comes after stopPlay returns, so logControl reads the playing state at
     * that later moment.
     */
    fun stop() {
        viewModelScope.launch {
            stopPlay()
            logControl(QuickAction.STOP_DEVICE)
        }
    }

    /**
     * Logs the player page view, with the trigger type taken from the device's current playing
     * state.
     */
    fun ixbeLorShown() {
        viewModelScope.launch {
            logPageViewed(
                ScreenName.PLAYER,
                product,
                macAddress = deviceId,
                playingType = combinedState.value.playingState.toTriggerType(),
            )
        }
    }

    private fun pause() {
        viewModelScope.launch {
            // Logged first: pausing changes what plays.
            logControl(QuickAction.STOP_SOUND)
            pauseSound.pause()
        }
    }

    /**
     * Only one value is taken, so a paused sound that changes later is not replayed by this press.
     */
    private fun resumePausedSound() {
        viewModelScope.launch {
            // Without a paused sound PLAY does nothing.
            val paused = pausedSound.firstOrNull() ?: return@launch
            contentPlayer.playContentById(paused.trackId)
        }
    }

    /**
     * subscribed starts false, so a press before the first subscriber info arrives shows the
     * membership prompt. While a track change runs, presses are dropped, not queued.
     */
    private fun skip(offset: Int) {
        if (!subscribed.value) {
            dialogPrompt.value = membershipPrompt()
        } else if (trackChangeIdle.value) {
            viewModelScope.launch { changeTrackByOffset(offset) }
        }
    }

    /**
     * Returns quietly when there is no channel state or no track marked playing. The idle flag is
     * only cleared after those checks pass.
     */
    private suspend fun changeTrackByOffset(offset: Int) {
        val playing = channelPlayingState.firstOrNull() ?: return
        val trackList = playing.trackList
        // indexOfFirst gives -1 when no track is playing; takeUnless turns that into null, which
        // ends the call.
        val currentTrackIndex = trackList.indexOfFirst { it.playing }.takeUnless { it < 0 } ?: return
        try {
            // Cleared inside try, so the finally block restores it on success, on failure and on
            // cancellation.
            trackChangeIdle.value = false
            // Wraps around: with five tracks, index 0 and offset -1 give 4.
            val track = trackList[(currentTrackIndex + offset + trackList.size) % trackList.size]
            // Failures from either path are logged, not thrown. A CancellationException is
            // rethrown so cancelling the scope still stops the coroutine.
            runCatching {
                val zalteLio = playing.zalteLio
                val routineId = playing.routineId
                // A wind-down channel item is updated only when both the item and the routine id
                // exist, with a missing index taken as 0. getOrThrow turns a failed result into an
                // exception for the surrounding runCatching. Otherwise the chosen track is played
                // directly.
                if (zalteLio != null && routineId != null) {
                    updateCurrentWindDownChannelItem.updateCurrentWindDownChannelItem(
                        routineId,
                        zalteLio.content.contentId.resolvedHatchId(),
                        playing.zalteLioIndex ?: 0,
                        track.id.resolvedHatchId(),
                    ).getOrThrow()
                } else {
                    contentPlayer.playContent(track.id)
                }
            }.onFailure {
                if (it is kotlinx.coroutines.CancellationException) throw it
                LoggerHolder.instance.logError(it, UnableToUpdateTrackMessage)
            }.onSuccess {
                // Analytics run only after a successful change and in their own runCatching, so a
                // logging failure gets its own error message. A negative offset is logged as a
                // backward skip and a positive one as a forward skip.
                runCatching {
                    logAppControl(
                        product,
                        if (offset < 0) QuickAction.SKIP_BACKWARD else QuickAction.SKIP_FORWARD,
                        contentId = track.id,
                        macAddress = deviceId,
                        pageViewSource = ScreenSourceId.FullPlayer,
                        playingType = if (playing.routineId != null) TriggerType.ROUTINE else TriggerType.REMOTE,
                        windDownChannelId = playing.channel?.contentId?.resolvedHatchId(),
                        windDownTrackId = track.id.resolvedHatchId(),
                    )
                }.onFailure {
                    if (it is kotlinx.coroutines.CancellationException) throw it
                    LoggerHolder.instance.logError(it, ChangeTrackLogMessage)
                }
            }
        } finally {
            // Re-enables back/next whatever the outcome.
            trackChangeIdle.value = true
        }
    }

    /**
     * Shared analytics call that always names the full player as the source and takes the trigger
     * type from the current playing state.
     */
    private suspend fun logControl(action: QuickAction, contentId: ContentId? = null) {
        logAppControl(
            product,
            action,
            contentId = contentId,
            macAddress = deviceId,
            pageViewSource = ScreenSourceId.FullPlayer,
            playingType = combinedState.value.playingState.toTriggerType(),
        )
    }

    /**
     * When the track cannot be fetched, the result is null and no paused-sound card shows. With
     * channel 12 fetched, the card uses the channel's image and title with the track title as
     * subtitle. With no channel, -1, or a failed channel fetch, the track's own image and title
     * are used.
     */
    private suspend fun PausedSound.toPausedSoundInfo(): PausedSoundInfo? {
        val fetch = PausedSoundInfoFunction(this@BelriVelViewModel)
        val track = fetch(trackId) ?: return null
        // A channel (-1 means none) names the card; the track then moves to the subtitle.
        val channel = channelId?.takeIf { it != -1L }?.let { fetch(it) }
        return if (channel != null) {
            PausedSoundInfo(channel.imageUrl, channel.title, track.title)
        } else {
            PausedSoundInfo(track.imageUrl, track.title)
        }
    }

    /**
     * The step limit is checked when the option is picked, not when the menu opens. The menu is
     * dismissed on both paths.
     */
    private fun routineOption() = MenuState.MenuOption(
        ImageSource.fromResource(R.drawable.ic_plus, tint = Color.White),
        StringSource.resource(R.string.add_to_a_new_routine),
    ) {
        viewModelScope.launch {
            if (isUnderMaxAllowedSteps.isUnderMaxAllowedSteps()) {
                // The fields are a snapshot of what plays when the option is picked.
                routineDialog.value = ConsumableEvent(RoutineDialogState.CreateNewRoutine(routineFields())) {
                    routineDialog.value = null
                }
            } else {
                // The max-steps message goes through the timer prompt holder and is filled with
                // the step limit and the product name; OK only closes it.
                timerDialog.value = ConfirmationPrompt(
                    message = StringSource.resource(
                        R.string.you_reached_max_steps_delete_to_add_more,
                        isUnderMaxAllowedSteps.getMaxAllowedSteps,
                        product.officialName,
                    ),
                    buttons = listOf(
                        ConfirmationPrompt.ButtonConfig(ConfirmationPrompt.ButtonType.PRIMARY, StringSource.resource(R.string.ok)) {
                            timerDialog.value = null
                        },
                    ),
                )
            }
            // Runs after the dialog or prompt is set, inside the same coroutine.
            dismissMenu()
        }
    }

    /**
     * The cancel path reuses the confirmation from onStopTimerClicked, so cancelling a timer
     * always asks first.
     */
    private fun timerOption(timerRunning: Boolean): MenuState.MenuOption {
        val icon = ImageSource.fromResource(R.drawable.ic_options_timer, StringSource.resource(R.string.stopwatch_icon))
        return if (timerRunning) {
            MenuState.MenuOption(icon, StringSource.resource(R.string.cancel_timer)) {
                onStopTimerClicked()
                dismissMenu()
            }
        } else {
            MenuState.MenuOption(icon, StringSource.resource(R.string.set_timer)) {
                // Submitting and dismissing both clear the prompt; only submitting starts a timer.
                timerDialog.value = StartTimerPrompt(
                    submit = { duration ->
                        timerDialog.value = null
                        startTimer(duration.inWholeSeconds.toInt())
                    },
                    dismiss = { timerDialog.value = null },
                )
                dismissMenu()
            }
        }
    }

    /**
     * A new prompt is built on each non-member skip press, and both of its buttons clear the
     * prompt holder.
     */
    private fun membershipPrompt(): ConfirmationPrompt = ConfirmationPrompt(
        message = StringSource.resource(R.string.membership_no_longer_active),
        title = StringSource.resource(R.string.oh_no),
        buttons = listOf(
            ConfirmationPrompt.ButtonConfig(ConfirmationPrompt.ButtonType.PRIMARY, StringSource.resource(R.string.renew_your_membership)) {
                dialogPrompt.value = null
            },
            ConfirmationPrompt.ButtonConfig(ConfirmationPrompt.ButtonType.SECONDARY_DARK, StringSource.resource(R.string.cancel)) {
                dialogPrompt.value = null
            },
        ),
    )

    /**
     * Sound and color are always present (defaults when nothing plays); volume and brightness
     * only when the device reports a sound or a color.
     */
    private fun routineFields(): TypeKeyedMap<RoutineField> {
        // A snapshot of the device state at the time the option is picked.
        val state = combinedState.value
        val ixbeLor = playerState.value.ixbeLorState
        // Prefers the routine's sound, then the sound state's parent content, then the sound
        // itself, so a track inside a channel gives the channel's id.
        val soundId = (state.playingRoutine?.sound?.content ?: state.soundState?.run { parentContent ?: soundContent })?.contentId
        // A custom RGB color becomes fractions, no color state gives null, and any other color
        // state gives its content id.
        val color: RoutineField.SelectedColor? = when (val colorState = state.colorState) {
            is LightColorState.CustomColor -> colorState.rgbColor.toSelectedCustomColor()
            null -> null
            else -> RoutineField.SelectedColorContent(colorState.colorContent.contentId)
        }
        // With a color but no sound, the map holds the default sound, the color and the brightness
        // from the player state, but no volume.
        return typedMapFromCollection(
            listOfNotNull(
                RoutineField.SelectedSound(soundId ?: SoundContent2.defaultContentId()),
                color ?: RoutineField.SelectedColorContent(ColorItem.defaultContentId()),
                soundId?.let { RoutineField.SelectedVolume(ixbeLor.volume) },
                color?.let { RoutineField.SelectedBrightness(ixbeLor.brightness) },
            )
        )
    }

    /**
     * The color is stored as red, green and blue fractions.
     */
    private fun RGBColor.toSelectedCustomColor() = RoutineField.SelectedCustomColor(redFraction, greenFraction, blueFraction)

    /**
     * Null unless the headphones are connected and the output goes over Bluetooth.
     */
    private fun HeadphonesState.listeningHeadphone(): HeadphonesState.HeadphoneInfo? =
        selectedHeadphone?.takeIf { connectionState == HeadphonesState.ConnectionState.CONNECTED && outputOverBluetooth }

    /** The output selection icon shows only once headphones are known. */
    private fun HeadphonesState?.outputIndicatorIcon(): ImageSource2? = this
        ?.takeUnless { it.knownDevices.isEmpty() }
        ?.let {
            ImageSource2.fromResource(
                R.drawable.ic_output_selection,
                StringSource.resource(R.string.change_audio_output),
                Color.White,
            )
        }

    /**
     * Builds one option per known device and none when the state is null. Only the selected
     * headphone, and only while CONNECTED, is selectable; every other device is disabled. During
     * CONNECTING every disabled device reads connecting, since the label follows the overall
     * state.
     */
    private fun HeadphonesState?.headphoneOptions(): List<OutputOption> {
        val headphones = this ?: return emptyList()
        return headphones.knownDevices.map { device ->
            val icon = ImageSource2.fromResource(R.drawable.ic_settings_whisper)
            if (headphones.connectionState == HeadphonesState.ConnectionState.CONNECTED &&
                device.macAddress == headphones.selectedHeadphone?.macAddress
            ) {
                // Battery is a fraction shown as a truncated percent: 0.456 shows 45.
                val battery = headphones.battery
                OutputOption.Connected(
                    title = StringSource.literal(device.name),
                    icon = icon,
                    batteryIconText = battery?.let { StringSource.resource(R.string.percentage_display, (it * 100).toInt()) },
                    batteryLevel = battery,
                    onSelected = { updateOutputDestinationFor(DeviceFeature.BT_AUDIO) },
                )
            } else {
                OutputOption.Disabled(
                    title = StringSource.literal(device.name),
                    icon = icon,
                    stateTitle = StringSource.resource(
                        if (headphones.connectionState == HeadphonesState.ConnectionState.CONNECTING) R.string.connecting
                        else R.string.disconnected
                    ),
                )
            }
        }
    }

    /**
     * Maps the playing state to the trigger type used in analytics, and null gives NONE.
     */
    private fun PlayingState?.toTriggerType(): TriggerType = when (this) {
        PlayingState.Alarm -> TriggerType.ALARM
        PlayingState.Remote -> TriggerType.REMOTE
        is PlayingState.PlayingRoutine -> TriggerType.ROUTINE
        null -> TriggerType.NONE
    }

    /**
     * All flags default to true. The first flag goes to the mini player; the picker flags go to
     * the expanded player.
     */
    data class Params(
        val initialAllowShowingValue: Boolean = true,
        val showColorPicker: Boolean = true,
        val showSoundPicker: Boolean = true,
    )

    /**
     * Color selection is the only action routed through handleAction.
     */
    sealed interface Action {
        data class SelectColor(val colorId: Long) : Action
    }

    /**
     * Carries the routine fields captured when the option was picked.
     */
    sealed interface RoutineDialogState {
        data class CreateNewRoutine(val fields: TypeKeyedMap<RoutineField>) : RoutineDialogState
    }
}
