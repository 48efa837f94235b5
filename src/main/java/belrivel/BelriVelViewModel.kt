package belrivel

import theme.subtitle
import app.analytics.LogAppControl
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.analytics.ScreenSourceId
import app.analytics.logRoutineSaved
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.domain.device.state.OutputDestination
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.PausedSound
import co.vallenor.rest.domain.model.rawId
import colormapping.toRgbColor
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import content.GetPausedSound
import content.PlayTrigger
import control.ControlAction
import com.lornerel.rest.feature.belrivel.currentlyplaying.CurrentlyPlaying
import currentlyplaying.GetCurrentlyPlaying
import app.routine4.IoTDevice
import ixbelor.IxbeLorState
import ixbelor.ExtendedPlayerSoundState
import ixbelor.PlayerVisibility
import ixbelor.toAdultIxbeLorState
import ixbelor.toKidIxbeLorState
import extensions.orZero
import flowutil.combineLatest
import flowutil.getValue
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger
import migration.MigrationState
import miniplayer.MiniPlayerState
import miniplayer.toAdultMiniPlayerState
import miniplayer.toKidMiniPlayerState
import app.composables.MenuState
import app.content.playback.ContentPlayer
import app.content.playback.PauseSound
import app.content.playback.PlayColor
import playback.ResumePausedSound
import app.content.playback.SelectAudioOutputDestination
import app.content.playback.StartDeviceTimer
import app.content.playback.StopDeviceTimer
import app.content.playback.StopPlay
import app.content.playback.UpdatePlayingBrightness
import playback.UpdatePlayingVolume
import productresources.imageRes
import prompt.ConfirmationPrompt
import com.lornerel.rest.composables.prompt.Prompt
import co.vallenor.rest.domain.repository.DebugOptionsRepository
import repository.MigrationStateRepository
import app.routine.RoutineKind
import app.obvalor.SaveAsObvaLorUseCase
import app.obvalor.UpdateWindDownChannelItem
import sound.PausedSoundInfo
import soundmapping.toPausedSoundInfo
import source.PlaySource
import obvalor.validation.IsUnderMaxAllowedSteps
import paywall2.GetSubscriberInfo
import app.content.usecase.FetchSuperContent
import timerpicker.TimerPickerPrompt
import app.tracking.AnalyticsTracker
import app.transport.TransportButton
import app.transport.TransportControlOptions
import app.transport.TransportEvent
import util.typemap.TypeKeyedMap
import util.typemap.emptyTypedMap
import app.ui5.ConsumableEvent
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui.category.GetUpsellState
import java.util.Date

/**
 * Drives both the mini player and the expanded player for one device. It merges device state,
 * playback, paused-sound and subscription flows into one state, and routes menu, timer, transport
 * and output-destination actions. The product's customer type (ADULT or KID) picks which state
 * mappers are used.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class BelriVelViewModel(
    iotDevice: IoTDevice,
    private val deviceStateEmitter: DeviceStateEmitter,
    private val analyticsManager: AnalyticsTracker,
    private val stopPlay: StopPlay,
    getPausedSound: GetPausedSound,
    private val updatePlayingBrightness: UpdatePlayingBrightness,
    private val updatePlayingVolume: UpdatePlayingVolume,
    private val playColor: PlayColor,
    private val playSound: ContentPlayer,
    private val saveAsObvaLorUseCase: SaveAsObvaLorUseCase,
    private val logPageViewed: LogPageViewed,
    private val logAppControl: LogAppControl,
    private val startDeviceTimer: StartDeviceTimer,
    private val stopDeviceTimer: StopDeviceTimer,
    private val appScope: CoroutineScope,
    getCurrentlyPlaying: GetCurrentlyPlaying,
    internal val fetchSuperContent: FetchSuperContent,
    params: Params,
    private val pauseSound: PauseSound,
    private val resumePausedSound: ResumePausedSound,
    private val updateCurrentWindDownChannelItem: UpdateWindDownChannelItem,
    private val getUpsellState: GetUpsellState,
    getSubscriberInfo: GetSubscriberInfo,
    debugOptionsRepository: DebugOptionsRepository,
    private val selectAudioOutputDestination: SelectAudioOutputDestination,
    private val migrationStateRepository: MigrationStateRepository,
    private val isUnderMaxAllowedSteps: IsUnderMaxAllowedSteps,
) : ViewModel() {

    val product: Product = iotDevice.product()
    val deviceId: String = iotDevice.macAddress()
    private val deviceName: String = iotDevice.thingName()

    /**
     * The initial value decides whether the mini player may show before anything else changes it.
     */
    private val allowShowing = MutableStateFlow(params.initialAllowShowingValue)

    /**
     * No replay or buffer. emit suspends until current collectors take the event, and an event
     * emitted while nothing collects is lost.
     */
    private val _events = MutableSharedFlow<UiEvent>()
    val events: SharedFlow<UiEvent> = _events

    private val _menuState = MutableStateFlow(MenuState())
    val menuState: StateFlow<MenuState> = _menuState.asStateFlow()

    private val expandedVisible = MutableStateFlow(false)

    private val debugOverlay: Flow<DebugOverlay?> = debugOptionsRepository.debugOptions
        .flatMapLatest { options -> flowOf(options.overlayFor(product)) }

    private val timerEndDate: Flow<Date?> = deviceStateEmitter.stateUpdates
        .mapLatest { state -> state.timerEndDate }

    /**
     * One replayed value lets late collectors get the latest text. A null end date gives an empty
     * string.
     */
    private val timerText: SharedFlow<String> = timerEndDate
        .flatMapLatest { endDate -> flowOf(endDate?.toString().orEmpty()) }
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    private val currentlyPlaying: Flow<CurrentlyPlaying> = getCurrentlyPlaying.currentlyPlaying

    private val pausedSound: Flow<PausedSound?> = getPausedSound.pausedSound

    val pausedSoundInfo: Flow<PausedSoundInfo?> = pausedSound.mapLatest { paused ->
        paused?.toPausedSoundInfo { contentId -> fetchSuperContent(contentId) }
    }

    private val transportEnabled = MutableStateFlow(true)

    private val transportControls: Flow<TransportControlOptions> = combine(
        deviceStateEmitter.playbackStatus,
        pausedSound,
        transportEnabled
    ) { playbackStatus, paused, enabled ->
        playbackStatus.toTransportControlOptions(hasPausedSound = paused != null, enabled = enabled)
    }

    /**
     * Collected eagerly so the value can be read synchronously on a skip press. The default false
     * applies until the first emission.
     */
    private val subscribed: Boolean by getSubscriberInfo.subscriberInfo
        .mapLatest { it.isSubscribed }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val showMenuDialogFlag = MutableStateFlow(false)
    private val subscribedFlag = MutableStateFlow(false)

    /**
     * The membership prompt shows only while subscribedFlag is true and renewal has not been
     * requested. showMenuDialogFlag is only ever set to true, so after "renew" is tapped this
     * prompt never appears again for this instance.
     */
    private val membershipPrompt: Flow<Prompt?> = showMenuDialogFlag.flatMapLatest { renewRequested ->
        subscribedFlag.map { show -> if (show && !renewRequested) buildMembershipDialog() else null }
    }

    private val routineDialogFlow = MutableStateFlow<Prompt?>(null)

    /**
     * A pending membership prompt hides any routine or timer dialog. The dialog stays in
     * routineDialogFlow and reappears once the membership prompt clears.
     */
    private val prompt: Flow<Prompt?> = combineLatest(membershipPrompt, routineDialogFlow) { membership, dialog ->
        membership ?: dialog
    }

    /**
     * A ConsumableEvent lets the dialog be handled once even though the StateFlow keeps returning
     * its latest value to new collectors.
     */
    private val _routineEvent = MutableStateFlow<ConsumableEvent<RoutineDialogState>?>(null)
    val routineEvent: StateFlow<ConsumableEvent<RoutineDialogState>?> = _routineEvent.asStateFlow()

    private val ixbeLorState: Flow<IxbeLorState> = combineLatest(
        currentlyPlaying,
        timerText,
        pausedSoundInfo,
        transportControls,
        prompt,
        debugOverlay
    ) { playing, timerText, pausedSoundInfo, transportControls, prompt, debugOverlay ->
        when (product.customerType) {
            CustomerType.ADULT -> playing.toAdultIxbeLorState(
                timerText,
                product,
                params.showColorPicker,
                params.showSoundPicker,
                pausedSoundInfo,
                null,
                transportControls,
                prompt,
                debugOverlay?.icon
            )

            CustomerType.KID -> playing.toKidIxbeLorState(
                timerText,
                product,
                params.showColorPicker,
                params.showSoundPicker,
                pausedSoundInfo,
                null,
                transportControls,
                prompt
            )
        }
    }

    private val miniPlayerState: Flow<MiniPlayerState> = combine(
        currentlyPlaying,
        allowShowing,
        pausedSoundInfo,
        debugOverlay
    ) { playing, allowShowing, pausedSoundInfo, debugOverlay ->
        when (product.customerType) {
            CustomerType.ADULT -> playing.toAdultMiniPlayerState(
                allowShowing,
                pausedSoundInfo,
                debugOverlay?.icon,
                debugOverlay?.title,
                debugOverlay?.subtitle
            )

            CustomerType.KID -> playing.toKidMiniPlayerState(allowShowing, pausedSoundInfo, debugOverlay?.icon)
        }
    }

    private val outputControlState: Flow<OutputControlState> = combine(
        expandedVisible,
        deviceStateEmitter.headphonesState
    ) { show, headphones ->
        val headphoneOptions = buildHeadphoneItemsFor(headphones)
        // Only the connected headphone is built as an EnabledOption, so the first enabled option
        // is that device. When headphones are not the active output, no headphone counts as
        // active.
        val activeOption = if (headphones != null && headphones.isActiveOutput) {
            headphoneOptions.firstOrNull { it is OutputOption.EnabledOption } as OutputOption.EnabledOption?
        } else {
            null
        }
        val deviceOption = OutputOption.EnabledOption(
            StringSource.raw(iotDevice.name),
            ImageSource.resource(product.imageRes(), StringSource.raw(product.officialName)),
            onClick = { updateOutputDestinationFor(OutputDestination.DEVICE) }
        )
        // While headphones are the active output, the device itself is listed first in place of them
        val options = if (activeOption != null) {
            buildList {
                add(deviceOption)
                // The active headphone is dropped from the list because it is shown as the current
                // selection, which leaves the device entry plus the other headphones.
                headphoneOptions.filterTo(this) { it != activeOption }
            }
        } else {
            headphoneOptions
        }
        // The current selection is the active headphone if there is one, otherwise the device
        // itself.
        OutputControlState(show, activeOption ?: deviceOption, options)
    }

    /**
     * Collected eagerly with a hidden, empty initial state. combine emits nothing until every
     * source has emitted once, so this placeholder shows until then.
     */
    val playerState: StateFlow<BelriVelState> = combine(
        ixbeLorState,
        miniPlayerState,
        outputControlState
    ) { expanded, mini, output ->
        BelriVelState(mini, expanded, output)
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        BelriVelState(
            defaultMiniPlayerState(),
            IxbeLorState(
                product = product,
                transportControls = TransportControlOptions(TransportButton.PLAY),
                colorPicker = null,
                visibility = PlayerVisibility.GONE,
                soundState = ExtendedPlayerSoundState(null, 0, "", null, false, null, null, null, false),
            ),
            OutputControlState(),
        )
    )

    /**
     * Empty until the first device state arrives. A routine created before then gets no prefilled
     * fields.
     */
    val routineFields: StateFlow<TypeKeyedMap<RoutineField>> = deviceStateEmitter.deviceState
        .map { state -> state.toRoutineFields(product) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyTypedMap())

    private val volume: SharedFlow<Int> = currentlyPlaying
        .mapLatest { it.volume }
        .distinctUntilChanged()
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    private val brightness: SharedFlow<Int> = currentlyPlaying
        .mapLatest { it.brightness }
        .distinctUntilChanged()
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    private val channelPlayingStates: Flow<ChannelPlayingState> = deviceStateEmitter.deviceState
        .map { it.channelPlayingState }

    private fun isMigrated(): Boolean {
        return migrationStateRepository.getMigrationState(deviceId) is MigrationState.Migrated
    }

    /**
     * The migration state picks between the legacy flow, where the UI builds the menu from an
     * event, and the menu held in menuState.
     */
    fun onMenuClicked() {
        if (!isMigrated()) {
            onMenuClickedLegacy()
        } else {
            showMenuDialog()
        }
    }

    private fun onMenuClickedLegacy() {
        viewModelScope.launch {
            runCatching {
                // The timer end date is read at the same time as currently-playing. Awaiting the
                // same Deferred twice returns the same value, so both flags see one snapshot.
                val timer = async { timerEndDate.first() }
                val isSavable = currentlyPlaying.first().isSavable()
                _events.emit(
                    UiEvent.LaunchOptionsMenu(
                        showTimer = isSavable && timer.await() == null,
                        showCancelTimer = isSavable && timer.await() != null,
                        showSaveAsProgram = isSavable,
                        showSaveAsFavorite = isSavable
                    )
                )
            }.unwrapResult()
                .onFailure { if (it.isCancellation()) throw it }
                .onFailure { AppLogger.warn(it) { "Unable to open the options menu" } }
        }
    }

    private fun showMenuDialog() {
        // Repeated clicks while the menu is open do not rebuild it. The options use the device
        // state at the moment of opening, so a timer started later is not reflected until the menu
        // is reopened.
        if (!_menuState.value.showing) {
            viewModelScope.launch {
                _menuState.update {
                    it.copy(
                        showing = true,
                        allOptions = listOf(
                            buildTimerAction(deviceStateEmitter.deviceState.value),
                            buildAddRoutineAction()
                        )
                    )
                }
            }
        }
    }

    private fun onPausePressed() {
        AppLogger.debug("pause sound")
        viewModelScope.launch {
            // Logged before pausing, using the activity present at press time, because pausing may
            // change the current activity.
            logAppControl(
                product,
                ControlAction.STOP_SOUND,
                deviceId = deviceId,
                playSource = deviceStateEmitter.deviceState.value.currentActivity.toPlaySource()
            )
            pauseSound()
        }
    }

    private fun onResumePausedSound() {
        viewModelScope.launch {
            // With no paused sound, PLAY does nothing.
            val paused = pausedSound.firstOrNull()
            if (paused != null) {
                resumePausedSound(paused.contentId, trigger = PlayTrigger.User)
            }
        }
    }

    fun onStopTimerClicked() {
        if (!isMigrated()) {
            viewModelScope.launch { _events.emit(UiEvent.StopTimer) }
        } else {
            // The confirmation prompt clears itself before stopping, so the prompt does not linger
            // while the stop request runs.
            routineDialogFlow.value = ConfirmationPrompt(
                message = StringSource.resource(R.string.cancel_timer_desc),
                title = StringSource.resource(R.string.cancel_timer),
                buttonMap = listOf(
                    ConfirmationPrompt.ButtonConfig(
                        ConfirmationPrompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.cancel_timer)
                    ) {
                        routineDialogFlow.value = null
                        stopTimer()
                    }
                ),
            )
        }
    }

    fun onPlayerEvent(event: TransportEvent) {
        when (event) {
            TransportEvent.STOP -> {
                onPausePressed()
            }

            TransportEvent.PREVIOUS -> {
                // Non-subscribers get the membership prompt instead of a skip. Until the first
                // subscriber info arrives, subscribed reads false.
                if (subscribed) {
                    skipTrack(-1)
                } else {
                    subscribedFlag.value = true
                }
            }

            TransportEvent.NEXT -> {
                if (subscribed) {
                    skipTrack(1)
                } else {
                    subscribedFlag.value = true
                }
            }

            TransportEvent.PLAY -> {
                onResumePausedSound()
            }

            else -> {
                // ignore
            }
        }
    }

    fun saveAsRoutine(type: RoutineKind) {
        // The save is logged to analytics before the attempt, so it is recorded even when saving
        // fails.
        analyticsManager.logRoutineSaved(product, ScreenName.PLAYER, type)
        viewModelScope.launch {
            runCatching {
                val isOnlyProgram = saveAsObvaLorUseCase(type)

                // True makes the UI ask to replace the existing routine. False goes straight to
                // routine creation.
                if (isOnlyProgram) {
                    _events.emit(UiEvent.LaunchReplaceRoutineDialog(type))
                } else {
                    _events.emit(UiEvent.LaunchCreateRoutine(type))
                }
            }.unwrapResult()
                .onFailure { if (it.isCancellation()) throw it }
                .onFailure { AppLogger.warn(it) { "Unable to save $type as routine" } }
        }
    }

    suspend fun showIxbeLor(): Boolean {
        return currentlyPlaying.first().isPlaying
    }

    fun setExpandedVisible(show: Boolean = true) {
        expandedVisible.value = show
    }

    fun startTimer(duration: Int) {
        viewModelScope.launch {
            startDeviceTimer.startTimer(duration)
        }
    }

    fun stopTimer() {
        // Runs in appScope so the stop request still completes if the screen closes right after
        // the user confirms.
        appScope.launch {
            stopDeviceTimer.stopTimer()
        }
    }

    fun updateBrightness(value: Int) {
        viewModelScope.launch {
            updatePlayingBrightness.invoke(value)
        }
    }

    fun updateColor(colorUpdate: ColorUpdate) {
        viewModelScope.launch {
            logAppControl(
                product,
                ControlAction.START_REMOTE,
                deviceId = deviceId,
                screenSource = ScreenSourceId.FullPlayer
            )
            when (colorUpdate) {
                is ColorUpdate.ContentColor -> playColor.play(colorUpdate.colorId, trigger = PlayTrigger.User)
                is ColorUpdate.CustomColor -> playColor.playRgb(
                    colorUpdate.color.toRgbColor(),
                    colorUpdate.white,
                    trigger = PlayTrigger.User
                )
            }
        }
    }

    fun updateSound(soundId: Long) {
        viewModelScope.launch {
            logAppControl(
                product,
                ControlAction.START_REMOTE,
                content = ContentId.HatchContentId(soundId),
                deviceId = deviceId,
                screenSource = ScreenSourceId.FullPlayer
            )
            playSound.playContentById(soundId, trigger = PlayTrigger.User)
        }
    }

    fun updateVolume(value: Int) {
        viewModelScope.launch {
            updatePlayingVolume.invoke(value)
        }
    }

    fun stop() {
        viewModelScope.launch {
            stopPlay.invoke()
            // Logged only after stopPlay returns. If stopping throws, nothing is logged.
            logAppControl(
                product,
                ControlAction.STOP_DEVICE,
                deviceId = deviceId,
                screenSource = ScreenSourceId.FullPlayer
            )
        }
    }

    fun ixbeLorShown() {
        viewModelScope.launch {
            // A flow that completes without emitting counts as nothing playing.
            val playSource = when (currentlyPlaying.firstOrNull()) {
                is CurrentlyPlaying.None, null -> PlaySource.NONE
                is CurrentlyPlaying.Remote -> PlaySource.REMOTE
                is CurrentlyPlaying.Routine -> PlaySource.ROUTINE
            }
            logPageViewed.invoke(
                ScreenName.PLAYER,
                product,
                deviceId = deviceId,
                playSource = playSource
            )
        }
    }

    private fun skipTrack(offset: Int) {
        // transportEnabled feeds transportControls, so the buttons render disabled while a skip
        // runs. It is restored to true only after the track change and its logging finish.
        if (transportEnabled.value) {
            viewModelScope.launch {
                transportEnabled.value = false
                val channelPlayingState = channelPlayingStates.first()
                val updateTo = channelPlayingState.trackUpdateFor(offset)
                if (updateTo != null) {
                    // Remote content is replaced by playing the new track directly. A routine
                    // instead gets its current wind-down channel item rewritten.
                    if (channelPlayingState.remoteContent != null) {
                        playTrack(updateTo)
                    } else {
                        channelPlayingState.updateRoutineTrack(updateTo)
                    }
                    // Logging happens only when trackUpdateFor yields a target. A skip past either
                    // end does nothing and logs nothing.
                    logUpdateTrack(offset, channelPlayingState, updateTo)
                }
                transportEnabled.value = true
            }
        }
    }

    private suspend fun logUpdateTrack(offset: Int, channelPlayingState: ChannelPlayingState, updateTo: TrackUpdate) {
        runCatching {
            logAppControl(
                product,
                if (offset < 0) ControlAction.SKIP_BACKWARD else ControlAction.SKIP_FORWARD,
                deviceId = deviceId,
                playSource = if (channelPlayingState.remoteContent != null) PlaySource.REMOTE else PlaySource.ROUTINE,
                fromContentId = channelPlayingState.currentStep?.content?.rawId(),
                toContentId = updateTo.content.rawId()
            )
        }.unwrapResult()
            .onFailure { if (it.isCancellation()) throw it }
            .onFailure { AppLogger.error(it) { "Unable to log track change" } }
    }

    private suspend fun playTrack(updateTo: TrackUpdate) {
        playSound.playContent(updateTo.content, fromSkip = true, trigger = PlayTrigger.User)
    }

    private suspend fun ChannelPlayingState.updateRoutineTrack(updateTo: TrackUpdate) {
        // Missing routine id, current content id or step index are sent as 0, not skipped.
        updateCurrentWindDownChannelItem(
            routineId.orZero(),
            currentStep?.content?.rawId().orZero(),
            stepIndex.orZero(),
            updateTo.content.rawId()
        )
    }

    internal fun updateOutputDestinationFor(destination: OutputDestination) {
        // appScope keeps the output switch and its error event alive even if viewModelScope is
        // cancelled when this view model is cleared.
        appScope.launch {
            val success = selectAudioOutputDestination.invoke(destination)

            if (!success) {
                _events.emit(UiEvent.ShowError(StringSource.resource(R.string.error_changing_output)))
            }
        }

        // The output control is hidden at once without waiting for the switch result. A failure
        // surfaces only through the ShowError event.
        expandedVisible.value = false
    }

    private fun buildHeadphoneItemsFor(headphones: HeadphonesState?): List<OutputOption> {
        // Null headphone state or no known devices gives an empty list. The device entry then
        // stands alone.
        val devices = headphones?.knownDevices ?: return emptyList()
        return devices.map { device ->
            if (headphones.connectionState == HeadphonesState.ConnectionState.CONNECTED &&
                device.address == headphones.connectedDevice?.address
            ) {
                // Volume is a fraction scaled to a whole percent and truncated. For example, 0.456
                // gives 45, and a null volume gives 0.
                val volumePercent = (headphones.volume.orZero() * 100).toInt()
                OutputOption.EnabledOption(
                    StringSource.raw(device.name),
                    ImageSource.resource(R.drawable.ic_settings_whisper),
                    StringSource.resource(R.string.percentage_display, volumePercent),
                    headphones.volume
                ) {
                    updateOutputDestinationFor(OutputDestination.BT_AUDIO)
                }
            } else {
                OutputOption.DisabledOption(
                    StringSource.raw(device.name),
                    ImageSource.resource(R.drawable.ic_settings_whisper),
                    StringSource.resource(
                        if (headphones.connectionState == HeadphonesState.ConnectionState.CONNECTING) {
                            R.string.connecting
                        } else {
                            R.string.disconnected
                        }
                    )
                )
            }
        }
    }

    /**
     * Marked empty so the mini player starts with no content until real state arrives. Kid mode
     * also hides the timer.
     */
    private fun defaultMiniPlayerState(): MiniPlayerState {
        return when (product.customerType) {
            CustomerType.ADULT -> MiniPlayerState(isKidMode = false, isEmpty = true)
            CustomerType.KID -> MiniPlayerState(showTimer = false, isKidMode = true, isEmpty = true)
        }
    }

    private fun buildAddRoutineAction(): MenuState.MenuOption {
        return MenuState.MenuOption(
            ImageSource.fromResource(R.drawable.ic_plus, tint = androidx.compose.ui.graphics.Color.White),
            StringSource.resource(R.string.add_to_a_new_routine)
        ) {
            viewModelScope.launch {
                if (isUnderMaxAllowedSteps()) {
                    // Above the allowed step count, tapping does nothing: no event and no message.
                    _routineEvent.value = ConsumableEvent(RoutineDialogState.CreateNewRoutine(routineFields.value))
                }
            }
        }
    }

    private fun buildTimerAction(deviceState: DeviceStateEmitter.State): MenuState.MenuOption {
        val endTime = deviceState.timer?.endTime
        // A timer end time that passes this check gives a cancel option. Every other case falls
        // through to the set-timer option.
        if (endTime != null && endTime >= kotlinx.datetime.Clock.System.now()) {
            return MenuState.MenuOption(
                ImageSource.fromResource(R.drawable.ic_options_timer, StringSource.resource(R.string.stopwatch_icon)),
                StringSource.resource(R.string.cancel_timer)
            ) {
                onStopTimerClicked()
                // The menu closes after an option is picked. The dialog it opens is carried by
                // routineDialogFlow, not menuState.
                resetMenuState()
            }
        }
        return MenuState.MenuOption(
            ImageSource.fromResource(R.drawable.ic_options_timer, StringSource.resource(R.string.stopwatch_icon)),
            StringSource.resource(R.string.set_timer)
        ) {
            // Confirming and dismissing both clear the dialog. Only confirming starts a timer,
            // with the picked minutes.
            routineDialogFlow.value = TimerPickerPrompt(
                { minutes ->
                    routineDialogFlow.value = null
                    startTimer(minutes)
                },
                { routineDialogFlow.value = null }
            )
            resetMenuState()
        }
    }

    private fun resetMenuState() {
        _menuState.update { it.copy(showing = false) }
    }

    private fun buildMembershipDialog(
        message: StringSource = StringSource.resource(R.string.membership_no_longer_active),
        title: StringSource = StringSource.resource(R.string.oh_no),
    ) =
        ConfirmationPrompt(
            message = message,
            title = title,
            buttonMap = listOf(
                ConfirmationPrompt.ButtonConfig(
                    ConfirmationPrompt.ButtonType.PRIMARY,
                    StringSource.resource(R.string.renew_your_membership)
                ) {
                    // Setting the renew flag suppresses the membership prompt for good. Clearing
                    // subscribedFlag alone (cancel, below) only hides it until the next skip press
                    // sets it again.
                    showMenuDialogFlag.value = true
                    subscribedFlag.value = false
                },
                ConfirmationPrompt.ButtonConfig(
                    ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                    StringSource.resource(R.string.cancel)
                ) {
                    subscribedFlag.value = false
                }
            ),
        )

    data class Params(
        val initialAllowShowingValue: Boolean = true,
        val showColorPicker: Boolean = true,
        val showSoundPicker: Boolean = true
    )

    sealed class UiEvent {
        object StopTimer : UiEvent()
        data class ShowError(val message: StringSource) : UiEvent()
        data class LaunchOptionsMenu(
            val showTimer: Boolean,
            val showCancelTimer: Boolean,
            val showSaveAsProgram: Boolean,
            val showSaveAsFavorite: Boolean
        ) : UiEvent()

        data class LaunchCreateRoutine(val routineType: RoutineKind) : UiEvent()
        data class LaunchReplaceRoutineDialog(val routineType: RoutineKind) : UiEvent()
    }

    sealed interface RoutineDialogState {
        data class CreateNewRoutine(val fields: TypeKeyedMap<RoutineField>) : RoutineDialogState
    }

    sealed class ColorUpdate {
        /**
         * white is the separate white channel passed to playRgb alongside the RGB value converted
         * from color.
         */
        data class CustomColor(val color: Int, val white: UShort) : ColorUpdate()
        data class ContentColor(val colorId: Long) : ColorUpdate()
    }
}
