/*
 * Connects one device's remote screen to that device. Device state arrives through deviceStateFlow
 * and onDeviceStateChanged, and becomes the sound, colour, alarm and mini player state the screen
 * reads. User actions go out as commands on deviceManager. Saving alarms and routines runs as
 * RxJava chains that send the change, wait on deviceManager.stateChanges until the device reports
 * it, and on error or timeout refresh alarms or roll the routine back. All UI state lives in the
 * shared viewStateFlow, which init, onDeviceStateChanged and every command write by copying the
 * current value.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import com.lornerel.rest.util.RHBPromptInteractionEvent
import app.alarm.restore.DefaultRestoreAlarmUseCase
import app.trigger.TriggerType
import com.github.pellafen.amplify.tracking.Amplify
import analytics.bridge.MultiProviderAnalytics
import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.tracking.QuickAction
import app.tracking.EditType
import app.tracking.AnalyticsEvent.EventLevel
import app.analytics.LogAppControl
import app.analytics.ScreenSourceId
import app.analytics.logRoutineSaved
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.ScheduleMode
import co.vallenor.rest.domain.model.ColorItem as DomainColorContent
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.IntensityStep
import co.vallenor.rest.domain.model.MessageInfo
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.Routine2
import co.vallenor.rest.domain.model.MixItem
import co.vallenor.rest.domain.model.SoundContent2 as DomainSoundContent
import co.vallenor.rest.domain.model.VolumeStep
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.shadow.restore.ShadowPayload
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound
import app.mapper.toDataItem
import app.device.connectivity.UpdateAlarmsAction
import app.device.connectivity.UpdateColorAction
import app.device.connectivity.UpdateRoutineAction
import app.logging.Logger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import app.routine4.IoTDevice
import app.routine4.AnalyticsEvent
import app.device4.HatchDevice
import app.state.LoadState
import app.alarm.restore.alarmIds
import app.device.connectivity2.IoTDeviceBoundViewModel
import app.device.connectivity2.PlayerController
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.rx2.rxSingle
import app.di4.FetchMessagesUseCase
import domain.mapping.toStepSound
import domain.mapping.toStepColor
import kotlinx.coroutines.flow.combine
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.StepType
import app.routine.DurationType
import app.content.playback.ContentPlayer
import app.iot.IoTReconnectSupport
import app.api.ContentLibraryRepository
import app.api.DeviceRepository
import app.api.OnboardingRepository
import app.api.RecentlyPlayedRepository
import co.vallenor.rest.domain.SubscriptionRepository
import app.device.connectivity.RestoreDeviceManager
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import paywall2.GetSubscriberInfoWithOffering
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.getChangedFields
import co.vallenor.rest.domain.model.toWithoutContent
import device.state.NightlightDeviceState
import kotlin.jvm.internal.Ref
import app.alarm.restore.logAlarmSaved
import app.state.extractIds
import app.tracking.AnalyticsEvent.EventCategory

/**
 * viewStateFlow is passed in rather than created here, so whoever builds this view model owns the
 * initial ViewState and can observe the same flow. deviceManager goes to the base class. The base
 * class's deviceStateFlow, disposables and deviceScope are used throughout. Rx work is added to
 * disposables, and coroutine work runs in viewModelScope.
 */
class RestoreRemoteViewModel(
        macAddress: String,
        application: Application,
        deviceManager: RestoreDeviceManager,
        nightlightRepository: DeviceRepository,
        ioTReconnectSupport: IoTReconnectSupport,
        getSubscriberInfo: GetSubscriberInfoWithOffering,
        private val configRepository: SubscriptionRepository,
        private val onboardingStepsRepository: OnboardingRepository,
        internal val contentRepository: ContentLibraryRepository,
        internal val playHistoryRepository: RecentlyPlayedRepository,
        private val amplify: Amplify,
        private val analyticsManager: MultiProviderAnalytics,
        private val fetchMessagesUseCase: FetchMessagesUseCase,
        internal val defaultRestoreAlarmUseCase: DefaultRestoreAlarmUseCase,
        val viewStateFlow: MutableStateFlow<ViewState>,
        internal val playContent: ContentPlayer,
        private val logAppControl: LogAppControl,
        val deviceStateEmitter: DeviceStateEmitter,
) : IoTDeviceBoundViewModel<RestoreDeviceManager>(
        macAddress,
        application,
        deviceManager,
        ioTReconnectSupport
),
        PlayerController,
        HatchDevice {
    companion object {
        // Default levels as fractions of the device's 16-bit range
        private val SOUND_VOLUME_LEVEL = (0.2f * 0xFFFF).roundToInt()
        /**
         * 0xFFFF * 0.05f is 3276.75, which rounds to 3277. The sound level above is 0.2 × 65535 =
         * 13107.
         */
        private val ALARM_BRIGHTNESS_LEVEL = (0xFFFF * 0.05f).roundToInt()
    }

    /**
     * Written once, by the first coroutine in init. It stays null until the lookup finishes, and
     * also when the lookup fails.
     */
    var savedRoutine: Routine2? = null
        private set

    /**
     * Eager sharing in viewModelScope starts collecting at construction. The empty
     * SubscriberInfo() is served until the stream's first value, and observeEvents returns this
     * same flow.
     */
    private val subscriberInfoState: StateFlow<SubscriberInfo> = getSubscriberInfo.subscriberInfoAsStream
            .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.Eagerly,
                    initialValue = SubscriberInfo()
            )

    /**
     * Maps each device state to whether isConnected is exactly true, so a null and a false both
     * give false. distinctUntilChanged drops repeated values.
     */
    override val playing: LiveData<Boolean> = deviceStateFlow.asLiveData()
            .map { it.isConnected == true }
            .distinctUntilChanged()

    /**
     * Each device state triggers a repository lookup of its colorId. The result is null when the
     * state has no colour id or the content is not a colour item. Otherwise the colour is paired
     * with the device's current brightness.
     */
    override val session: Flow<StepColor2?> =
            deviceStateFlow
                    .map { deviceState ->
                        val colorId = deviceState.colorId ?: return@map null
                        val colorContent = contentRepository.getContentById(colorId) as? DomainColorContent
                        colorContent?.let { StepColor2(it, deviceState.brightness) }
                    }

    /**
     * This is the sound counterpart of session: it looks up soundId and pairs the sound content
     * with the device's current volume. It is null when there is no id or the content is not a
     * sound.
     */
    override val uiState: Flow<StepSound2?> =
            deviceStateFlow
                    .map { deviceState ->
                        val soundId = deviceState.soundId ?: return@map null
                        val soundContent = contentRepository.getContentById(soundId) as? DomainSoundContent
                        soundContent?.let { StepSound2(it, deviceState.volume) }
                    }

    /**
     * filterNotNull drops states with no sound. When playback stops, the LiveData keeps the last
     * item instead of emitting null.
     */
    override val contentItem: LiveData<ContentItem> = uiState
            .map { it?.content?.toDataItem() }
            .filterNotNull()
            .asLiveData()
            .distinctUntilChanged()

    /**
     * Drops the null device states so that downstream mappers can read fields directly.
     */
    val restoreStateFlow: Flow<NightlightDeviceState> = deviceStateFlow.filterNotNull()

    /**
     * distinctUntilChanged runs on the raw alarm list, so content lookups run only when the
     * device's alarms actually change. A missing list counts as empty. withContent can throw on a
     * failed cast, and that ends this flow.
     */
    val alarmsWithContent: Flow<List<Alarm.WithContent>> =
            restoreStateFlow
                    .map { it.alarms.orEmpty() }
                    .distinctUntilChanged()
                    .map { alarms ->
                        alarms.map { alarm ->
                            withContent(alarm)
                        }
                    }

    /**
     * Together with the next field, this is the rolling history for trackNightlightTurnOn. This
     * field holds the trigger before the latest one.
     */
    private var nightlightPreviousState: TriggerType? = TriggerType.NONE
    /**
     * Holds the latest playing trigger. Both fields start at NONE, so a first reported ROUTINE or
     * REMOTE state already counts as a turn-on.
     */
    private var previousNightlightState: TriggerType? = TriggerType.NONE

    /**
     * Set only by checkIfRoutineEditOnboardingIsPending. It stays null until that runs.
     */
    private val onboardingStep: MutableStateFlow<OnboardingStep?> = MutableStateFlow(null)

    val pendingOnboardingStep: StateFlow<OnboardingStep?>
        get() = onboardingStep

    /**
     * Counts unread messages in the inbox filtered to the RESTORE product. Only the unread figure
     * of each inbox state is exposed.
     */
    val unreadMessageCount: LiveData<Int> =
            fetchMessagesUseCase.inboxState(MessageInfo.productFilter(Product.RESTORE))
                    .map { it.unread }
                    .asLiveData()

    /**
     * Setting this replaces the whole value in the shared flow. Each caller therefore builds the
     * new state with copy from the value it just read.
     */
    internal var viewState: ViewState
        get() = viewStateFlow.value
        set(value) {
            viewStateFlow.value = value
        }

    init {
        // Loads the routine stored for this device. A cancellation is rethrown so the scope can
        // still cancel this coroutine. Any other failure leaves savedRoutine null and is only
        // visible through the debug log.
        viewModelScope.launch {
            val result = runCatching {
                contentRepository.getRoutineForDevice(macAddress)
            }.normalizeFailure()
            result.exceptionOrNull()?.let { if (it.isCancellation()) throw it }
            savedRoutine = result.getOrNull()
            Logger.logDebug { "Saved routine: $savedRoutine" }
        }

        // Logs every combined device state. collectLatest drops a pending log call when a newer
        // state arrives, and a failure other than cancellation ends the logging quietly.
        viewModelScope.launch {
            val result = runCatching {
                deviceStateEmitter.combinedState.collectLatest { state ->
                    log(EventCategory.Routine, "Device state: $state")
                }
            }.normalizeFailure()
            result.exceptionOrNull()?.let { if (it.isCancellation()) throw it }
        }

        // Outside a preview, the mini player shows the sound and colour the device reports playing.
        viewModelScope.launch {
            // Emits a pair only when the content type is not NONE and both sound and colour are
            // known. filterNotNull skips partial states, so the mini player keeps its last full
            // pair. The condition is checked again against the current viewState because it may
            // have changed since the combined value was produced.
            combine(viewStateFlow.map { it.miniPlayerData.contentType }.distinctUntilChanged(), uiState, session) { type, sound, color ->
                if (type == RestoreContentType.NONE || sound == null || color == null) null else sound.toStepSound() to color.toStepColor()
            }.filterNotNull().collect { (sound, color) ->
                if (!viewState.isMiniPlayerActive && viewState.miniPlayerData.contentType != RestoreContentType.NONE) {
                    viewState = viewState.copy(miniPlayerData = viewState.miniPlayerData.copy(sound = sound, color = color))
                }
            }
        }
    }

    /**
     * Resets the mini player to a fresh MiniPlayerData. The alarm and routine save states are left
     * as they are.
     */
    fun clearMiniPlayer() {
        viewState = viewState.copy(miniPlayerData = MiniPlayerData())
    }

    /**
     * Clears both save results at once, so a finished alarm or routine save is no longer reported
     * to the screen.
     */
    fun clearAlarmSaveState() {
        viewState = viewState.copy(alarmSaveState = null, routineSaveState = null)
    }

    /**
     * Reads only the first emission of completed steps. It picks the first unfinished step in a
     * fixed order, drag-and-drop before delete. When both are done the pending step becomes null.
     */
    fun checkIfRoutineEditOnboardingIsPending() {
        viewModelScope.launch {
            val completedSteps = onboardingStepsRepository.observeCompletedSteps().first()

            onboardingStep.value = when {
                !completedSteps.contains(OnboardingStep.ROUTINE_EDIT_DRAG_AND_DROP) ->
                    OnboardingStep.ROUTINE_EDIT_DRAG_AND_DROP

                !completedSteps.contains(OnboardingStep.ROUTINE_EDIT_DELETE) ->
                    OnboardingStep.ROUTINE_EDIT_DELETE

                else -> null
            }
        }
    }

    /**
     * A null step does nothing. Otherwise the step is marked complete in the repository
     * asynchronously. pendingOnboardingStep changes only when
     * checkIfRoutineEditOnboardingIsPending runs again.
     */
    fun onOnboardingStepShown(
            onboardingStep: OnboardingStep?
    ) {
        onboardingStep?.let {
            viewModelScope.launch { onboardingStepsRepository.completeStep(onboardingStep) }
        }
    }

    fun getMessage(messageId: String): MessageInfo? = fetchMessagesUseCase.getMessage(messageId)

    /**
     * Uses a snapshot of the current device state, so the default alarm is based on the time zone
     * and alarm list known at the moment of the call.
     */
    suspend fun createDefaultAlarm(): Alarm {
        val state = deviceStateFlow.value
        return defaultRestoreAlarmUseCase.getDefaultAlarm(macAddress, state.timeZone, state.alarms)
    }

    /**
     * Fire-and-forget: the command runs in viewModelScope and is cancelled with it. Nothing
     * reports completion back to the caller.
     */
    fun setBrightness(brightness: Int) {
        viewModelScope.launch { deviceManager.setBrightness(brightness) }
    }

    fun setVolume(volume: Int) {
        viewModelScope.launch { deviceManager.setVolume(volume) }
    }

    /**
     * Logging runs in its own coroutine so it does not hold up the command. The stop subscription
     * goes into disposables, so clearing them disposes it.
     */
    fun stopAlarm() {
        viewModelScope.launch {
            logAppControl(Product.RESTORE, QuickAction.STOP_ALARM)
        }
        deviceManager.stopAlarm()
                .subscribe()
                .addTo(disposables)
    }

    /**
     * Rebuilds what the device was playing before the preview. If that was REMOTE playback, the
     * stored colour and sound content are reused, or empty content when absent. Otherwise new
     * content is built from the ids, the white level converted to Int and the volume. A null
     * previous state yields content with null ids. The mini player is reset before the device
     * confirms.
     */
    fun stopPreview(previousDeviceState: NightlightDeviceState?) {
        viewModelScope.launch {
            logAppControl(Product.RESTORE, QuickAction.STOP_DEVICE)
        }
        val colorContent = if (previousDeviceState?.playing == TriggerType.REMOTE) {
            previousDeviceState.colorContent ?: ColorContent()
        } else {
            ColorContent(previousDeviceState?.colorId, white = previousDeviceState?.colorWhite?.toInt())
        }
        val soundContent = if (previousDeviceState?.playing == TriggerType.REMOTE) {
            previousDeviceState.soundContent ?: SoundContent()
        } else {
            SoundContent(previousDeviceState?.soundId, previousDeviceState?.volume)
        }
        viewState = viewState.copy(miniPlayerData = MiniPlayerData())
        deviceManager.stopPreview(colorContent, soundContent)
                .subscribe()
                .addTo(disposables)
    }

    /**
     * The mini player is cleared immediately. The stop command runs afterwards in its own
     * coroutine.
     */
    override fun stop() {
        viewModelScope.launch {
            logAppControl(Product.RESTORE, QuickAction.STOP_DEVICE)
        }
        viewState = viewState.copy(miniPlayerData = MiniPlayerData())
        viewModelScope.launch { deviceManager.stop() }
    }

    /**
     * The action is START_PREMIUM_PREVIEW only when the sound's content item is paid and the user
     * is not a premium member. A null content item counts as not paid. Logging and playback run in
     * separate coroutines, so one does not wait for the other.
     */
    override fun preview(
            sound: StepSound,
            color: StepColor,
            appControlSource: EditType?,
            miniPlayerContentType: RestoreContentType,
            isHatchPremiumMember: Boolean,
            title: String?,
    ) {
        val event = when {
            sound.getContentItem()?.isPaid == true && !isHatchPremiumMember ->
                QuickAction.START_PREMIUM_PREVIEW

            else -> QuickAction.START_PREVIEW
        }
        viewModelScope.launch {
            logAppControl(
                    product = Product.RESTORE,
                    action = event,
                    source = appControlSource,
            )
        }
        viewModelScope.launch {
            // Any failure in this block is caught here: a sound id that resolves to no sound
            // content, a failed colour cast, or the play call itself. The preview state is written
            // only after play returns, so on failure viewState keeps its old mini player data.
            val result = runCatching {
                val soundItem = contentRepository.getContentById(sound.id) as? DomainSoundContent
                        ?: error("couldn't find sound first item")
                val playingSound = StepSound2(soundItem, sound.volume)
                val colorContent = contentRepository.getContentById(color.id) as DomainColorContent
                deviceManager.play(playingSound, StepColor2(colorContent, color.intensity))
                // Entering preview mode here is what makes isMiniPlayerActive true.
                // previewMiniPlayer and stopPreviewIfActive depend on that flag. The title falls
                // back to the sound's own title when none is passed.
                viewStateFlow.value = viewState.copy(
                        miniPlayerData = viewState.miniPlayerData.copy(
                                inPreviewMode = true,
                                contentType = miniPlayerContentType,
                                sound = playingSound.toStepSound(),
                                color = color,
                                title = title ?: playingSound.content.title,
                        )
                )
            }.normalizeFailure()
            // Cancellation is rethrown so the scope can cancel. Every other error is only logged.
            result.exceptionOrNull()?.let { if (it.isCancellation()) throw it }
            result.exceptionOrNull()?.let {
                Logger.logError(it, { "Failed to preview sound ${sound.id} with color ${color.id}" })
            }
        }
    }

    override fun playContentItem(
            contentItem: ContentItem,
            pageViewSource: ScreenSourceId,
            hatchPremiumMember: Boolean,
            previouslyPlayingPhone: Boolean,
    ) {
        // A paid item for a non-member is logged as a premium preview. Everything else is logged
        // as a remote start.
        val event = when {
            contentItem.isPaid && !hatchPremiumMember -> QuickAction.START_PREMIUM_PREVIEW
            else -> QuickAction.START_REMOTE
        }
        viewModelScope.launch {
            logAppControl(
                    product = Product.RESTORE,
                    action = event,
                    contentId = ContentId.HatchContentId(contentItem.id),
                    pageViewSource = pageViewSource,
            )
        }
        // Bridges the suspend call into RxJava. The doOnComplete block runs on the main thread
        // only after playback starts successfully. On error the mini player is not touched.
        rxCompletable { playContent.playContentById(contentItem.id) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete {
                                // Marks the mini player as showing a content item outside preview
                                // mode. The init combiner then fills in its sound and colour from
                                // the device state.
                                viewStateFlow.value = viewState.copy(
                                        miniPlayerData = viewState.miniPlayerData.copy(
                                                inPreviewMode = false,
                                                contentType = RestoreContentType.CONTENT_ITEM,
                                        )
                                )
                                // GlobalScope lets the recently-played write outlive this view
                                // model. runCatching discards any failure from that write.
                                GlobalScope.launch {
                                    runCatching { playHistoryRepository.markRecentlyPlayed(contentItem.id, macAddress) }
                                }
                            }
                .subscribe()
                .addTo(disposables)
    }

    /**
     * Only the id is set on the new ColorContent. The local state update is dispatched only after
     * the device call completes, so a failed call leaves the local colour unchanged.
     */
    fun playColor(contentItem: ContentItem) {
        val colorContent = ColorContent(id = contentItem.id)
        deviceManager.setColor(colorContent)
                .subscribeBy(onComplete = {
                    deviceManager.dispatch(UpdateColorAction(colorContent))
                })
                .addTo(disposables)
    }

    /**
     * Every argument is nullable and passed on unchanged to setClock.
     */
    override fun updateClock(
            isClockPowered: Boolean?,
            isClock24Hours: Boolean?,
            clockBrightness: Long?,
            turnOffMode: ScheduleMode?,
            turnOffAt: String?,
            turnOnAt: String?,
    ) {
        viewModelScope.launch {
            deviceManager.setClock(isClockPowered, isClock24Hours, clockBrightness, turnOffMode, turnOffAt, turnOnAt)
        }
    }

    /**
     * Works on a copy of the device's alarms with the target's enabled flag changed, and keeps
     * that copy in updatedAlarm. A null alarm list becomes empty and updatedAlarm stays null. Only
     * enabled alarms are sent. Turning on B with A on sends [A, B]. Turning off the only enabled
     * alarm sends an empty list.
     */
    fun updateAlarm(alarm: Alarm, isEnabled: Boolean) {
        // step names the stage reached, so the error log says where the chain stopped.
        var step = ""
        var updatedAlarm: Alarm.WithoutContent? = null
        val alarms: List<Alarm> = deviceStateFlow.value.alarms
                ?.map { it.toWithoutContent() }
                ?.map {
                    if (alarm.id == it.id) {
                        it.copy(enabled = isEnabled).also { copy -> updatedAlarm = copy }
                    } else {
                        it
                    }
                }
                ?: emptyList()
        val enabledAlarms = alarms.filter { it.enabled }
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
        // SAVING is shown at once, before the chain is even subscribed. Any previous routine save
        // result is cleared.
        viewState = viewState.copy(alarmSaveState = SaveState.SAVING, routineSaveState = null)
        // The order is: save the enabled alarms, wait until the device reports exactly their ids,
        // then build the result from the alarms the device reports. The edited copy replaces the
        // alarm with the same id. On error, alarms are refreshed, with runBlocking blocking the
        // thread that delivers the error, and then FAILURE is logged and shown.
        rxCompletable { deviceManager.saveAlarms(enabledAlarms) }
                .doOnSubscribe {
                    log(EventCategory.Alarms, "Starting ${AnalyticsEvent.EnableDisableAlarm.label}")
                    log(EventCategory.Alarms, "Copying alarmIds to mqtt: ${enabledAlarms.alarmIds()}")
                    step = "Copying alarmIds to mqtt"
                }
                .doOnComplete {
                    log(EventCategory.Alarms, "Confirming iotDevice received alarmIds: ${enabledAlarms.alarmIds()}")
                    step = "Confirming iotDevice received alarmIds"
                }
                .andThen(Observable.defer { awaitAlarmIds(enabledAlarms.alarmIds()) })
                .flatMapSingle { state ->
                    Single.just(state.alarms.orEmpty().map { existing ->
                        if (existing.id == alarm.id) updatedAlarm ?: existing.toWithoutContent() else existing.toWithoutContent()
                    })
                }
                .doOnError { runBlocking { deviceManager.refreshAlarms() } }
                .doOnError { e ->
                    log(EventCategory.Alarms, "Error cause: ${e.message}", EventLevel.WARNING)
                    log(
                            EventCategory.Alarms,
                            "Error ${AnalyticsEvent.EnableDisableAlarm.label} - $step",
                            EventLevel.ERROR
                    )
                }
                .doOnNext { log(EventCategory.Alarms, "Finished ${AnalyticsEvent.EnableDisableAlarm.label}") }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            Logger.logError(it, { "Failed to update alarm" })
                            viewStateFlow.value = viewState.copy(
                                    alarmSaveState = SaveState.FAILURE.apply {
                                        // FAILURE is a single enum instance. These assignments
                                        // overwrite the throwable and message that any earlier
                                        // failure, alarm or routine, left on it.
                                        throwable = it
                                        errorMessage = R.string.update_alarm_error
                                    }
                            )
                        },
                        onNext = { savedAlarms ->
                            deviceManager.dispatch(UpdateAlarmsAction(savedAlarms))
                            viewStateFlow.value = viewState.copy(alarmSaveState = SaveState.SAVED)
                        },
                )
                .addTo(disposables)
    }

    /**
     * The three lists start empty and are filled in doOnSuccess once createAlarm returns the full
     * alarm list. Later lambdas read them, so they must keep the same instances. Any preview is
     * stopped first, and a stop that times out fails the whole save.
     */
    fun addAlarm(alarmold: Alarm) {
        var step = ""
        var savedAlarm: Alarm? = null
        val enabledAlarms = LinkedList<Alarm>()
        val updatedAlarms = LinkedList<Alarm>()
        val previousAlarms = LinkedList<Alarm>()
        val newAlarm = alarmold.toWithoutContent()
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
        viewState = viewState.copy(alarmSaveState = SaveState.SAVING, routineSaveState = null)
        stopPreviewIfActive()
                .doOnSubscribe {
                    log(EventCategory.Alarms, "Starting ${AnalyticsEvent.AddEditAlarm.label}")
                }
                .andThen(rxSingle { deviceManager.createAlarm(newAlarm) })
                .doOnSuccess { alarms ->
                    previousAlarms.addAll(deviceStateFlow.value.alarms.orEmpty())
                    updatedAlarms.addAll(alarms)
                    // Only enabled alarms are sent to the device and waited for. The result still
                    // carries every alarm createAlarm returned.
                    enabledAlarms.addAll(alarms.filter { it.enabled })
                }
                .flatMapCompletable { rxCompletable { deviceManager.saveAlarms(enabledAlarms) } }
                .doOnComplete {
                    // step stays empty until saveAlarms completes, so an error from createAlarm or
                    // from stopping the preview is logged with an empty stage.
                    log(EventCategory.Alarms, "Confirming iotDevice received alarmIds: ${enabledAlarms.alarmIds()}")
                    step = "Confirming iotDevice received alarmIds"
                }
                .andThen(Observable.defer { awaitAlarmIds(enabledAlarms.alarmIds()) })
                .flatMapSingle {
                    savedAlarm = updatedAlarms.lastOrNull()
                    // Unlike updateAlarm, the dispatched list comes from createAlarm's result, not
                    // from the alarms the device reports.
                    Single.just(updatedAlarms.map { alarm -> alarm.toWithoutContent() })
                }
                .doOnError { runBlocking { deviceManager.refreshAlarms() } }
                .doOnError { e ->
                    log(EventCategory.Alarms, "Error cause: ${e.message}", EventLevel.WARNING)
                    log(
                            EventCategory.Alarms,
                            "Error ${AnalyticsEvent.AddEditAlarm.label} - $step",
                            EventLevel.ERROR
                    )
                }
                .doOnNext { log(EventCategory.Alarms, "Finished ${AnalyticsEvent.AddEditAlarm.label}") }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            Logger.logError(it, { "Failed to add alarm" })
                            viewStateFlow.value = viewState.copy(
                                    alarmSaveState = SaveState.FAILURE.apply {
                                        throwable = it
                                        errorMessage = R.string.add_alarm_error
                                    }
                            )
                        },
                        onNext = { savedAlarms ->
                            deviceManager.dispatch(UpdateAlarmsAction(savedAlarms))
                            viewStateFlow.value = viewState.copy(alarmSaveState = SaveState.SAVED)
                        },
                )
                .addTo(disposables)
    }

    /**
     * remainingAlarms comes from the caller's list, not from device state. A null list means no
     * alarms remain. Only enabled remaining alarms are sent and awaited.
     */
    fun deleteAlarm(alarm: Alarm, currentAlarms: List<Alarm>?) {
        val remainingAlarms = currentAlarms?.filter { it.id != alarm.id } ?: emptyList()
        val enabledAlarms = remainingAlarms.filter { it.enabled }
        var step = ""
        viewState = viewState.copy(alarmSaveState = SaveState.SAVING, routineSaveState = null)
        rxCompletable { deviceManager.saveAlarms(enabledAlarms) }
                .doOnSubscribe {
                    log(EventCategory.Alarms, "Starting ${AnalyticsEvent.DeleteAlarm.label}")
                    // The local list is updated at subscription, before the device confirms, so
                    // the alarm disappears from the screen at once. On error, refreshAlarms
                    // reloads the real list.
                    deviceManager.dispatch(UpdateAlarmsAction(remainingAlarms))
                    log(EventCategory.Alarms, "Copying alarmIds to mqtt: ${enabledAlarms.alarmIds()}")
                    step = "Copying alarmIds to mqtt"
                }
                .doOnComplete {
                    log(EventCategory.Alarms, "Confirming iotDevice received alarmIds: ${enabledAlarms.alarmIds()}")
                    step = "Confirming iotDevice received alarmIds"
                }
                .andThen(Observable.defer { awaitAlarmIds(enabledAlarms.alarmIds()) })
                .flatMapSingle { state ->
                    Single.just(state.alarms.orEmpty().filter { it.id != alarm.id }.map { it.toWithoutContent() })
                }
                .doOnError { runBlocking { deviceManager.refreshAlarms() } }
                .doOnError { e ->
                    log(EventCategory.Alarms, "Error cause: ${e.message}", EventLevel.WARNING)
                    log(
                            EventCategory.Alarms,
                            "Error ${AnalyticsEvent.DeleteAlarm.label} - $step",
                            EventLevel.ERROR
                    )
                }
                .doOnNext { log(EventCategory.Alarms, "Finished ${AnalyticsEvent.DeleteAlarm.label}") }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            Logger.logError(it, { "Failed to delete alarm" })
                            viewStateFlow.value = viewState.copy(
                                    alarmSaveState = SaveState.FAILURE.apply {
                                        throwable = it
                                        errorMessage = R.string.delete_alarm_error
                                    }
                            )
                        },
                        onNext = {
                            viewStateFlow.value = viewState.copy(alarmSaveState = SaveState.DELETED)
                        },
                )
                .addTo(disposables)
    }

    /**
     * saveRoutine returns the routine to request, which may carry a new id. It is stored in
     * requestedRoutine for the confirmation check and the final result. The chain then waits for
     * the first state in which isRoutineApplied is false.
     */
    fun updateRoutine(editedRoutine: Routine2) {
        var step = ""
        var requestedRoutine: Routine2? = null
        analyticsManager.logRoutineSaved(Product.RESTORE)
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
        // stopPreviewIfActive is called while the chain is being built, so it reads
        // isMiniPlayerActive before the doOnSubscribe below clears the mini player.
        stopPreviewIfActive()
                .doOnSubscribe {
                    log(EventCategory.Routine, "Starting ${AnalyticsEvent.SaveRoutine.label}")
                }
                .andThen(Single.defer { rxSingle { deviceManager.saveRoutine(editedRoutine) } })
                .doOnSuccess { requestedRoutine = it }
                .flatMapCompletable { routine -> rxCompletable { deviceManager.requestRoutine(routine) } }
                .andThen(deviceManager.stateChanges.asObservable())
                .skipWhile { isRoutineApplied(it, requestedRoutine) }
                .take(1)
                .timeout(30, TimeUnit.SECONDS)
                .map { checkNotNull(requestedRoutine) }
                .doOnError { rollbackRoutine() }
                .doOnError { e ->
                    log(EventCategory.Routine, "Error cause: ${e.message}", EventLevel.WARNING)
                    log(
                            EventCategory.Routine,
                            "Error ${AnalyticsEvent.SaveRoutine.label} - $step",
                            EventLevel.ERROR
                    )
                }
                .doOnNext { log(EventCategory.Routine, "Finished ${AnalyticsEvent.SaveRoutine.label}") }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    viewStateFlow.value = viewState.copy(
                            miniPlayerData = MiniPlayerData(),
                            alarmSaveState = null,
                            routineSaveState = SaveState.SAVING,
                    )
                }
                .subscribeBy(
                        onError = {
                            Logger.logError(it, { "Failed to update routine" })
                            viewStateFlow.value = viewState.copy(
                                    routineSaveState = SaveState.FAILURE.apply {
                                        throwable = it
                                        errorMessage = R.string.update_routine_error
                                    }
                            )
                        },
                        onNext = { routine ->
                            deviceManager.dispatch(UpdateRoutineAction(routine))
                            viewStateFlow.value = viewState.copy(routineSaveState = SaveState.SAVED)
                        },
                )
                .addTo(disposables)
    }

    fun playZalteLio(step: MixItem) {
        // The step is found by comparing the WithoutContent forms. A step that is not found gives
        // −1, and with no routine the fallback is 0. The device therefore gets 0 or 1, while a
        // found step at position 2 gets 3.
        val index = currentRoutine()?.steps?.indexOfFirst { it.toWithoutContent() == step.toWithoutContent() } ?: 0
        viewModelScope.launch {
            logAppControl(Product.RESTORE, QuickAction.START_ROUTINE)
        }
        // For each emission, the step's colour and sound are written as the device shadow's
        // desired state, and then the step is logged.
        deviceManager.playZalteLio(step, index + 1)
                .doOnNext { sendShadowUpdate(step) }
                .subscribeBy(onNext = { log(EventCategory.Routine, "Playing ${step.name}") })
                .addTo(disposables)
    }

    /**
     * With no routine the step list is empty. nextEnabledStep then throws before any command is
     * sent.
     */
    fun playNextStep() {
        val steps = currentRoutine()?.steps ?: arrayListOf()
        val step = nextEnabledStep()
        // indexOf gives the 0-based position, and +1 turns it into the 1-based index the device
        // expects.
        val index = steps.indexOf(step) + 1
        deviceManager.playZalteLio(step, index)
                .doOnNext { sendShadowUpdate(step) }
                .subscribeBy(onNext = { log(EventCategory.Routine, "Playing ${step.name}") })
                .addTo(disposables)
    }

    /**
     * The new step has no content attached. It is an enabled SLEEP step, lasts indefinitely with
     * duration 0, and uses brightness 3277 and volume 13107 from the companion constants.
     */
    fun createZalteLio(name: String): MixItem {
        val type = StepType.SLEEP
        val brightness = ALARM_BRIGHTNESS_LEVEL
        val durationType = DurationType.INDEFINITE
        val duration = 0
        // Default color and sound content ids for a new step
        val colorStep = IntensityStep.PlainIntensityStep(206L, brightness, duration, durationType)
        val soundStep = VolumeStep.PlainVolumeStep(10040L, SOUND_VOLUME_LEVEL, duration, durationType)
        return MixItem.WithoutContent(
                name = name,
                enabled = true,
                color = colorStep,
                sound = soundStep,
                typeEnum = type,
        )
    }

    /**
     * Only steps that carry content can be previewed. For any other step the coroutine ends
     * without effect. previewMiniPlayer then acts only while a preview is already showing.
     */
    fun playRestoreStep(restoreStep: MixItem, isHatchPremiumMember: Boolean = false): Job =
            viewModelScope.launch {
                previewMiniPlayer((restoreStep as? MixItem.WithContent)?.routinePlayerData() ?: return@launch, isHatchPremiumMember)
            }

    /**
     * This is the alarm counterpart of playRestoreStep. An alarm without content ends the
     * coroutine, and the context is needed to build the alarm's player data.
     */
    fun playRestoreAlarm(
            context: Context,
            restoreAlarm: Alarm,
            isHatchPremiumMember: Boolean = false,
    ): Job = viewModelScope.launch {
        val miniPlayerData = (restoreAlarm as? Alarm.WithContent)?.alarmPlayerData(context)
                ?: return@launch
        previewMiniPlayer(miniPlayerData, isHatchPremiumMember)
    }

    /**
     * Missing content is looked up by id. The casts throw if the repository returns null or another
     * content type.
     */
    private suspend fun withContent(alarm: Alarm): Alarm.WithContent =
            alarm as? Alarm.WithContent ?: Alarm.WithContent(
                    id = alarm.id,
                    time = alarm.time,
                    color = alarm.color as? IntensityStep.ContentIntensityStep ?: IntensityStep.ContentIntensityStep(
                            alarm.color.intensity,
                            alarm.color.duration,
                            alarm.color.untilEnum,
                            contentRepository.getContentById(alarm.color.id) as DomainColorContent,
                    ),
                    sound = alarm.sound as? VolumeStep.ContentVolumeStep ?: VolumeStep.ContentVolumeStep(
                            alarm.sound.volume,
                            alarm.sound.duration,
                            alarm.sound.untilEnum,
                            contentRepository.getContentById(alarm.sound.id) as DomainSoundContent,
                    ),
                    daysOfWeek = alarm.daysOfWeek,
                    macAddress = alarm.macAddress,
                    active = alarm.active,
                    enabled = alarm.enabled,
                    absoluteTime = alarm.absoluteTime,
                    colorStartsEarly = alarm.colorStartsEarly,
            )

    /**
     * Resolves the alarm's content first. The preview changes only when the mini player is already
     * in preview mode, and it uses the default non-premium flag.
     */
    suspend fun updateIfPreviewing(alarm: Alarm, context: Context) {
        val alarmWithContent = withContent(alarm)
        previewMiniPlayer(alarmWithContent.alarmPlayerData(context))
    }

    /**
     * A call outside preview mode, or with a missing sound or colour, does nothing. Otherwise the
     * whole mini player data is replaced, and preview then sets preview mode again once the device
     * plays.
     */
    fun previewMiniPlayer(miniPlayerData: MiniPlayerData, isHatchPremiumMember: Boolean = false) {
        if (viewState.isMiniPlayerActive) {
            if (miniPlayerData.sound != null && miniPlayerData.color != null) {
                viewState = viewState.copy(miniPlayerData = miniPlayerData)
                previewMiniPlayerContent(miniPlayerData, isHatchPremiumMember)
            }
        }
    }

    /**
     * Throws IllegalStateException when sound or colour is missing. previewMiniPlayer checks both
     * first, but other callers must ensure them.
     */
    fun previewMiniPlayerContent(miniPlayerData: MiniPlayerData, isHatchPremiumMember: Boolean) {
        val sound = miniPlayerData.sound ?: error("No sound to preview")
        val miniPlayerColor = miniPlayerData.color ?: error("No color to preview")
        preview(
                sound,
                miniPlayerColor,
                miniPlayerData.appControlSource,
                miniPlayerData.contentType,
                isHatchPremiumMember,
                miniPlayerData.title
        )
    }

    /**
     * Builds the new state in a local variable and writes it once at the end, so observers see a
     * single update per device state. The base class handles the state before anything here runs.
     */
    override fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        super.onDeviceStateChanged(deviceState)
        var state = viewState
        val miniPlayerData = state.miniPlayerData
        when (deviceState.playing) {
            TriggerType.ROUTINE -> {
                // zalteLioIndex is 1-based. max keeps an index of 0 on the first step. An index
                // past the end throws from get.
                val zalteLio = deviceState.currentStepIndex?.let { stepIndex ->
                    currentRoutine()?.steps?.get(max(0, stepIndex - 1))
                }
                // A null index or missing routine leaves the mini player unchanged. Index 3 picks
                // steps[2], and its name becomes the title.
                if (zalteLio != null) {
                    state = state.copy(
                            miniPlayerData = miniPlayerData.copy(
                                    inPreviewMode = false,
                                    contentType = RestoreContentType.ROUTINE,
                                    title = zalteLio.name
                            )
                    )
                }
            }

            TriggerType.REMOTE -> {
                // Only an empty mini player is switched to CONTENT_ITEM. A preview or routine type
                // already set is kept.
                if (state.miniPlayerData.contentType == RestoreContentType.NONE) {
                    state = state.copy(
                            miniPlayerData = state.miniPlayerData.copy(contentType = RestoreContentType.CONTENT_ITEM)
                    )
                }
            }

            // When the device is idle or an alarm is playing, the mini player is cleared, which
            // also ends preview mode.
            TriggerType.NONE, TriggerType.ALARM -> {
                state = state.copy(miniPlayerData = MiniPlayerData())
            }

            else -> Unit
        }
        // alarmsDisabled is copied only when it differs. The flow is written either way, and a
        // StateFlow ignores a value equal to the current one.
        viewStateFlow.value = if (state.alarmsDisabled != deviceState.alarmsDisabled) {
            state.copy(alarmsDisabled = deviceState.alarmsDisabled)
        } else {
            state
        }
        trackNightlightTurnOn(deviceState)
    }

    /**
     * Reads the latest device state. It is null when the device reports no routine.
     */
    private fun currentRoutine(): Routine2.WithContent? = deviceStateFlow.value.routine

    private fun nextEnabledStep(): MixItem {
        // A missing step index is treated as step 1.
        val currentIndex = deviceStateFlow.value.currentStepIndex ?: 1
        val steps = currentRoutine()?.steps ?: arrayListOf()
        val size = steps.size
        val enabledSteps = steps.filter { it.enabled }
        // zalteLioIndex is 1-based. With exactly one enabled step the current step is replayed.
        // Otherwise the search starts after the current one. For example, with 4 steps and index 2
        // it checks steps 3 and 4, then wraps to the first enabled step. With no enabled step,
        // first throws NoSuchElementException.
        return if (enabledSteps.size == 1) {
            steps[currentIndex - 1]
        } else if (currentIndex < size) {
            steps.subList(currentIndex, size).firstOrNull { it.enabled } ?: steps.first { it.enabled }
        } else {
            // Reached when the current index is the last step or past it, for example index 4 of
            // 4, so the search wraps to the start.
            steps.first { it.enabled }
        }
    }

    /**
     * Decided at call time. Outside preview mode it completes at once. Otherwise it stops the
     * preview and completes on the first device state that is no longer REMOTE. It fails with a
     * timeout if none arrives within 15 seconds.
     */
    private fun stopPreviewIfActive(): Completable =
            if (viewState.isMiniPlayerActive) {
                deviceManager.stopPreview()
                        .andThen(
                                deviceManager.stateChanges.asObservable()
                                        .skipWhile { it.playing == TriggerType.REMOTE }
                                        .timeout(15, TimeUnit.SECONDS)
                                        .take(1)
                                        .flatMapCompletable { Completable.complete() }
                        )
            } else {
                Completable.complete()
            }

    /**
     * The comparison is list equality, so order matters. Requested [3, 5] is not matched by a
     * reported [5, 3]. The first matching state is emitted. Otherwise the chain fails after 30
     * seconds from subscription, and the callers defer that until their save completes.
     */
    private fun awaitAlarmIds(requestedAlarmIds: List<Long>): Observable<NightlightDeviceState> =
            deviceManager.stateChanges.asObservable()
                    .skipWhile { state -> state.alarms.orEmpty().alarmIds() != requestedAlarmIds }
                    .take(1)
                    .timeout(30, TimeUnit.SECONDS)

    // True while the device has not yet confirmed the requested routine
    private fun isRoutineApplied(
            deviceState: NightlightDeviceState,
            newRoutine: Routine2?,
    ): Boolean = if (deviceState.routineId == newRoutine?.id) when {
        // With the ids equal and the status SUCCESS, waiting ends only when the requested id
        // matches the active routine id. Routine 7 active with 9 still requested keeps waiting.
        deviceState.requestedRoutineStatus == LoadState.SUCCESS -> deviceState.requestedRoutineId != deviceState.routineId
        // A FAILURE status throws inside skipWhile. That turns the save into an error, which
        // triggers the rollback and the failure state.
        deviceState.requestedRoutineStatus == LoadState.FAILURE -> error("Requested Routine failed - Status: ${deviceState.requestedRoutineStatus}, Reason: ${deviceState.requestedRoutineReason}")
        else -> true
    } else true

    /**
     * Re-applies whatever routine id the device lists as requested. It does nothing when there is
     * none, and runBlocking blocks the thread that delivers the error.
     */
    private fun rollbackRoutine() {
        deviceManager.state.requestedRoutineId?.let { routineId ->
            runBlocking { deviceManager.applyRoutine(routineId) }
        }
    }

    /**
     * Only ids plus intensity and volume are sent as the desired state. Durations and the step
     * type are not part of the update.
     */
    private fun sendShadowUpdate(copyRoutine: MixItem) {
        deviceManager.writeShadow(
                shadowUpdate = ShadowUpdate(
                        state = ShadowState(
                                desired = ShadowPayload(
                                        colorContent = ColorContent(copyRoutine.color.id, copyRoutine.color.intensity),
                                        soundContent = SoundContent(copyRoutine.sound.id, copyRoutine.sound.volume),
                                )
                        )
                )
        )
    }

    override fun observeEvents(): StateFlow<SubscriberInfo> = subscriberInfoState

    /**
     * Delegates to deviceScope's config on every read.
     */
    override val config: Product
        get() = deviceScope.config

    /**
     * Reads the manager's state directly each time instead of going through deviceStateFlow.
     */
    override val deviceState: NightlightDeviceState
        get() = deviceManager.state

    /**
     * True while the mini player is in preview mode.
     */
    fun isEnabled(): Boolean =
            viewStateFlow.value.isMiniPlayerActive

    /**
     * requireNotNull throws IllegalArgumentException when the state machine has no device yet.
     */
    override val status: IoTDevice
        get() = requireNotNull(deviceManager.stateMachine.ioTDevice)

    /**
     * A one-value flow, so this LiveData only ever holds false.
     */
    override val visible: LiveData<Boolean> = flowOf(false).asLiveData()

    /**
     * Shifts the history, then fires the prompt event on a move from NONE to ROUTINE or REMOTE.
     * NONE to ALARM and REMOTE to ROUTINE do not fire. Repeated ROUTINE states fire only once,
     * because the older slot is then ROUTINE.
     */
    private fun trackNightlightTurnOn(deviceState: NightlightDeviceState) {
        nightlightPreviousState = previousNightlightState
        previousNightlightState = deviceState.playing

        if (nightlightPreviousState == TriggerType.NONE &&
                previousNightlightState in arrayOf(TriggerType.ROUTINE, TriggerType.REMOTE)) {
            amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT)
        }
    }

    /**
     * The entries carry mutable fields. Each entry is one shared instance, so values set on
     * FAILURE stay until the next failure overwrites them.
     */
    enum class SaveState(
            var errorMessage: Int? = null,
            var throwable: Throwable? = null,
    ) {
        SAVING,
        SAVED,
        DELETED,
        FAILURE,
    }

    data class ViewState(
            val alarmsDisabled: Boolean = false,
            val miniPlayerData: MiniPlayerData = MiniPlayerData(),
            val alarmSaveState: SaveState? = null,
            val routineSaveState: SaveState? = null,
            val throwable: Throwable? = null,
    ) {
        /**
         * Derived rather than stored, so it always follows miniPlayerData.inPreviewMode.
         */
        val isMiniPlayerActive: Boolean
            get() = miniPlayerData.inPreviewMode
    }

    /**
     * Wraps its arguments in a SaveAlarmsFunction bound to this view model. The Ref holders are
     * shared, so what the function writes into them is visible to the caller holding the same Ref.
     */
    private fun saveAlarmCompletion(
        alarm: Alarm.WithoutContent,
        alarms: LinkedList<Alarm>,
        previousAlarm: Ref.ObjectRef<Alarm?>,
        remainingAlarms: LinkedList<Alarm>,
        setupAction: Ref.ObjectRef<String>
    ): SaveAlarmsFunction {
        return SaveAlarmsFunction(alarm, alarms, previousAlarm, remainingAlarms, setupAction, this)
    }

    /**
     * Same pattern as saveAlarmCompletion, for an enable or disable of one alarm.
     */
    private fun updateAlarmCompletion(
        alarm: Alarm,
        enabled: Boolean,
        setupAction: Ref.ObjectRef<String>,
        previousAlarm: Ref.ObjectRef<Alarm?>
    ): UpdateAlarmFunction {
        return UpdateAlarmFunction(alarm, enabled, setupAction, this, previousAlarm)
    }

    /**
     * Same pattern, for removing one alarm. Only the stage label is shared back to the caller.
     */
    private fun deleteAlarmsCompletion(
        alarm: Alarm,
        setupAction: Ref.ObjectRef<String>
    ): DeleteAlarmFunction {
        return DeleteAlarmFunction(alarm, setupAction, this)
    }

    /**
     * When invoked it builds the alarm list to upload and logs the active and inactive ids. It
     * records the stage in setupAction and logs which fields changed, then returns the
     * repository's updateAlarms result. The device state argument is not read.
     */
    private class SaveAlarmsFunction(
        private val alarm: Alarm.WithoutContent,
        private val alarms: LinkedList<Alarm>,
        private val previousAlarm: Ref.ObjectRef<Alarm?>,
        private val remainingAlarms: LinkedList<Alarm>,
        private val setupAction: Ref.ObjectRef<String>,
        private val viewModel: RestoreRemoteViewModel
    ) : (NightlightDeviceState) -> Single<out List<Alarm.WithoutContent>> {
        override fun invoke(deviceState: NightlightDeviceState): Single<out List<Alarm.WithoutContent>> {
            // A new alarm is sent on its own; an existing one is sent together with the remaining alarms
            val alarmsConsolidated: List<Alarm> = if(alarm.id == null){
                // Every alarm in alarms is sent with active set to true.
                alarms.map{it.toWithoutContent().copy(active=true) }
            } else {
                LinkedList<Alarm>().apply {
                    addAll(alarms.map { it.toWithoutContent().copy(active = true) })
                    addAll(remainingAlarms)
                }
            }
            // Takes the last remaining alarm as the previous version for change tracking. An empty
            // remainingAlarms makes last throw NoSuchElementException before anything is sent.
            previousAlarm.element = remainingAlarms.last()

            viewModel.log(
                EventCategory.Alarms,
                "Updating alarms on hatch server: active: ${
                    alarmsConsolidated.filter { it.active }
                        .extractIds()
                } deactive: ${
                    alarmsConsolidated.filterNot { it.active }
                        .extractIds()
                }"
            )
            setupAction.element = "Updating alarms on hatch server"

            // The changed fields are computed against the alarm just stored in previousAlarm. The
            // sunrise flag comes from colorStartsEarly.
            viewModel.analyticsManager.logAlarmSaved(
                alarm.getChangedFields(previousAlarm.element),
                sunriseEnabled = alarm.colorStartsEarly
            )
            
            return rxSingle {
                viewModel.contentRepository.updateAlarms(alarmsConsolidated)
            }
        }
    }

    /**
     * Uploads a single copy of the alarm with active set to false. The device state argument is
     * not read.
     */
    private class DeleteAlarmFunction(
        private val alarm: Alarm,
        private val setupAction: Ref.ObjectRef<String>,
        private val viewModel: RestoreRemoteViewModel
    ) : (NightlightDeviceState) -> Single<out List<Alarm.WithoutContent>> {
        override fun invoke(deviceState: NightlightDeviceState): Single<out List<Alarm.WithoutContent>> {
            val alarmsConsolidated = listOf(alarm.toWithoutContent().copy(active = false))
            viewModel.log(
                EventCategory.Alarms,
                "Updating alarms on hatch server: active: ${
                    alarmsConsolidated.filter { it.active }
                        .extractIds()
                } deactive: ${
                    alarmsConsolidated.filterNot { it.active }
                        .extractIds()
                }"
            )
            setupAction.element = "Updating alarms on hatch server"
            return rxSingle {
                viewModel.contentRepository.updateAlarms(alarmsConsolidated)
            }
        }
    }

    /**
     * Uploads one copy of the alarm with only enabled changed, and its active flag is left as it
     * was. The log therefore splits ids by active, not by enabled.
     */
    private class UpdateAlarmFunction(
        private val alarm: Alarm,
        private val enabled: Boolean,
        private val setupAction: Ref.ObjectRef<String>,
        private val viewModel: RestoreRemoteViewModel,
        private val previousAlarm: Ref.ObjectRef<Alarm?>
    ) : (NightlightDeviceState) -> Single<out List<Alarm.WithoutContent>> {
        override fun invoke(deviceState: NightlightDeviceState): Single<out List<Alarm.WithoutContent>> {
            val alarmsConsolidated = listOf(alarm.toWithoutContent().copy(enabled = enabled))

            viewModel.log(
                EventCategory.Alarms,
                "Updating alarms on hatch server: active: ${
                    alarmsConsolidated.filter { it.active }
                        .extractIds()
                } deactive: ${
                    alarmsConsolidated.filterNot { it.active }
                        .extractIds()
                }"
            )
            setupAction.element = "Updating alarms on hatch server"
            // previousAlarm.element must be set by the caller beforehand. When it is null,
            // getChangedFields receives null.
            viewModel.analyticsManager.logAlarmSaved(
                alarm.getChangedFields(previousAlarm.element),
                enabled
            )
            return rxSingle {
                viewModel.contentRepository.updateAlarms(alarmsConsolidated)
            }
        }
    }


    /**
     * The cast throws ClassCastException when the manager state is not a NightlightDeviceState.
     * Otherwise every alarm id in that state is passed to deleteAlarms.
     */
    private suspend fun clearAlarmIds() {
        (deviceManager.state as NightlightDeviceState).alarmIds.let {
            deviceManager.deleteAlarms(it)
        }
    }

    /**
     * Passes the same ids to the same call as clearAlarmIds.
     */
    private suspend fun deleteAlarmIds() {
        (deviceManager.state as NightlightDeviceState).alarmIds.let {
            deviceManager.deleteAlarms(it)
        }
    }

    /**
     * Both Ref holders are read or written in place. The caller sees the stage label set at the
     * end.
     */
    private suspend fun saveRoutineCompletion(
        it: Any,
        routine: Ref.ObjectRef<Routine2?>,
        setupAction: Ref.ObjectRef<String>
    ) {
        // The emitted value must be a plain routine
        it as Routine2.WithoutContent
        // 0L is passed when the Ref holds no routine or the routine has no id.
        deviceManager.deleteRoutine(routine.element?.id ?: 0L)
        log(
            EventCategory.Routine,
            "Confirming iotDevice received routine: ${routine.element?.id}"
        )
        // Records the stage for error logging, in the same way step does in the save chains.
        setupAction.element = "Confirming iotDevice received routine"
    }
}
