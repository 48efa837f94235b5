/*
 * Exposes a nightlight device's state to a full-screen player as deduplicated LiveData (sound,
 * color, volume, brightness, playback, sleep scene, timer and routine label) and forwards user
 * actions to the device manager. Every derived value starts from the device's state flow, runs
 * through a mapper via mapLatest and drops repeats with distinctUntilChanged before being turned
 * into LiveData. Device commands are launched on the manager's connectionScope. Analytics logging
 * and one-shot UI events run in viewModelScope. Events reach the UI through a SharedFlow with no
 * replay, so only a collector that is already active receives them.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.app.Application
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import co.vallenor.android.utils.extensions.getString
import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.PlayableDeviceManager
import com.lornerel.rest.connectivity.iot.device.SleepSceneDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.usecase.LogAppControl
import com.lornerel.rest.domain.usecase.programs.GetProgramBedtimeFavoriteTextUseCase
import com.lornerel.rest.domain.usecase.programs.SaveAsObvaLorUseCase
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.launchSafe
import java.util.Date
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest

/**
 * Every action casts deviceManager to IoTDeviceManager, so a manager that is not one fails with
 * ClassCastException on the first action rather than at construction.
 */
class FullPlayerViewModel(
    application: Application,
    configRepository: ConfigRepository,
    val iotDevice: HBIoTDevice<NightlightDevice.State, *, *>,
    internal val deviceManager: IoTNightlightDeviceManager<*>,
    internal val analyticsManager: RHBAnalyticsManager,
    private val saveAsObvaLorUseCase: SaveAsObvaLorUseCase,
    internal val logAppControl: LogAppControl,
    internal val getProgramBedtimeFavoriteTextUseCase: GetProgramBedtimeFavoriteTextUseCase
) : AndroidViewModel(application) {

    /**
     * With the default replay of 0 and no buffer, an event emitted while nobody collects is
     * dropped; it is not delivered later.
     */
    private val _eventBus = MutableSharedFlow<Event>()
    val eventBus: SharedFlow<Event> = _eventBus

    internal val deviceStateFlow: Flow<NightlightDevice.State>
        get() = iotDevice.stateFlow

    /**
     * The lazy cast defers a ClassCastException to the first access, so a non-playable manager is
     * tolerated as long as this property is never read.
     */
    internal val playableDeviceManager: PlayableDeviceManager by lazy {
        deviceManager as PlayableDeviceManager
    }
    /**
     * The safe cast yields null for managers without sleep-scene support. Null makes the
     * sleep-scene support flags below constant false and makes toggleSleepSceneEnabled do nothing.
     */
    internal val sleepSceneDeviceManager: SleepSceneDeviceManager? =
        deviceManager as? SleepSceneDeviceManager

    /**
     * Read once at construction, so a later change in the repository is not reflected in this view
     * model.
     */
    val showSaveAs: Boolean = configRepository.showSaveAs

    val macAddress: String get() = iotDevice.macAddress
    val product: HBProduct get() = iotDevice.product

    /**
     * Deduplicating after the mapper means state updates that leave the sound unchanged do not
     * re-emit to observers.
     */
    val currentSoundFlow: Flow<Sound?> = deviceStateFlow.mapLatest(currentSoundMapper())
        .distinctUntilChanged()
    val currentSoundLiveData: LiveData<Sound?> = currentSoundFlow.asSafeLiveData()

    val currentColorFlow: Flow<Color> = deviceStateFlow.mapLatest(currentColorMapper())
        .distinctUntilChanged()
    val currentColorLiveData: LiveData<Color> = currentColorFlow.asSafeLiveData()

    val currentlyPlayingRoutineFlow: Flow<ObvaLor?> =
        deviceStateFlow.mapLatest(currentlyPlayingRoutineMapper())
            .distinctUntilChanged()

    /**
     * Shared source for the umbrella label text, icon and visibility.
     */
    private val _routineLabelInfo: Flow<Pair<Boolean, ObvaLor?>> =
        deviceStateFlow.mapLatest(routineLabelInfoMapper())
            .distinctUntilChanged()
            .transformLatest(flatMapLatestTransform(this))
            .distinctUntilChanged()
            .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    /**
     * Shares the deduplicated routine flow that also feeds showSleepSceneDescription and
     * bedtimeFavoriteText.
     */
    val currentlyPlayingRoutineLiveData: LiveData<ObvaLor?> =
        currentlyPlayingRoutineFlow.asSafeLiveData()

    val currentVolume: LiveData<Int> =
        deviceStateFlow.mapLatest(currentVolumeMapper())
            .distinctUntilChanged()
            .asSafeLiveData()

    val currentBrightness: LiveData<Int> =
        deviceStateFlow.mapLatest(currentBrightnessMapper())
            .distinctUntilChanged()
            .asSafeLiveData()

    /**
     * Text, icon and visibility all read the shared routine-label flow, which replays its latest
     * value, so the three LiveData reuse one upstream collection while any of them is observed.
     */
    val umbrellaLabelText: LiveData<String?> =
        _routineLabelInfo
            .mapLatest(umbrellaLabelTextMapper(application))
            .distinctUntilChanged()
            .asSafeLiveData()

    /**
     * The deduplication sits between the two mapping steps, so the application-based second step
     * runs only when the first step's result changes. Its Drawable output is not deduplicated.
     */
    val umbrellaLabelIcon: LiveData<Drawable?> =
        _routineLabelInfo
            .mapLatest(umbrellaLabelIconMapper())
            .distinctUntilChanged()
            .mapLatest(umbrellaLabelIconMapper2(application))
            .asSafeLiveData()

    val umbrellaLabelVisible: LiveData<Boolean> =
        _routineLabelInfo
            .mapLatest(umbrellaLabelVisibleMapper())
            .distinctUntilChanged()
            .asSafeLiveData()

    /**
     * Falls back to the no_sound string when the sound, its content item or its title is null. No
     * extra dedupe is needed because currentSoundFlow already drops repeats.
     */
    val title: LiveData<String?> =
        currentSoundFlow
            .mapLatest {
                it?.contentItem?.title ?: getString(R.string.no_sound)
            }
            .asSafeLiveData()

    /**
     * Whether the device is currently playing.
     */
    private val _currentlyPlaying =
        deviceStateFlow.mapLatest(currentlyPlayingMapper())
            .distinctUntilChanged()

    /**
     * Backed by the private flow so onMenuClicked can read the current value directly with
     * first().
     */
    val currentlyPlaying: LiveData<Boolean> = _currentlyPlaying.asSafeLiveData()

    internal val sleepSceneEnabledFlow =
        deviceStateFlow.mapLatest(sleepSceneEnabledMapper())
            .distinctUntilChanged()

    val sleepSceneEnabled: LiveData<Boolean> = sleepSceneEnabledFlow.asSafeLiveData()

    /**
     * Emits a string resource id chosen from the enabled flag rather than the text itself.
     */
    val sleepSceneButtonTextRes: LiveData<Int> =
        sleepSceneEnabledFlow.mapLatest(sleepSceneButtonTextResMapper())
            .asSafeLiveData()

    /**
     * Without a sleep-scene manager this is a constant false flow, so the device state is never
     * consulted.
     */
    val sleepSceneToggleSupported: LiveData<Boolean> =
        (if (sleepSceneDeviceManager == null) flowOf(false) else
            iotDevice.stateFlow.mapLatest(sleepSceneToggleSupportedMapper())
            ).distinctUntilChanged()
            .asSafeLiveData()

    val sleepSceneImmutableEnabled: LiveData<Boolean> =
        (if (sleepSceneDeviceManager == null) flowOf(false) else
            iotDevice.stateFlow.mapLatest(sleepSceneImmutableEnabledMapper())
            ).distinctUntilChanged()
            .asSafeLiveData()

    /**
     * combine emits only after both the device state and the routine flow have produced at least
     * one value. After that it re-evaluates whenever either changes.
     */
    val showSleepSceneDescription: LiveData<Boolean> =
        (if (sleepSceneDeviceManager == null) flowOf(false) else
            iotDevice.stateFlow.combine(
                currentlyPlayingRoutineFlow,
                transform = showSleepSceneDescriptionMapper()
            )).distinctUntilChanged()
            .asSafeLiveData()

    val bedtimeFavoriteText: LiveData<String?> =
        bedtimeFavoriteTextFlow(currentlyPlayingRoutineFlow, this)
            .distinctUntilChanged()
            .asSafeLiveData()

    /**
     * Kept as a flow as well as LiveData because onMenuClicked needs to suspend on its current
     * value.
     */
    internal val timerEndTimeFlow =
        deviceStateFlow.mapLatest(timerEndTimeMapper()).distinctUntilChanged()

    val timerEndTimeLiveData: LiveData<Date?> =
        timerEndTimeFlow.asSafeLiveData()

    // region Actions
    fun toggleSleepSceneEnabled(view: View) {
        // Does nothing when the manager lacks sleep-scene support.
        if (sleepSceneDeviceManager != null) {
            val deviceManager = this.deviceManager as IoTDeviceManager
            // Launching on connectionScope instead of viewModelScope means clearing this view
            // model does not cancel an in-flight device command. Main.immediate runs the block at
            // once when already on the main thread.
            deviceManager.connectionScope.launchSafe(Dispatchers.Main.immediate) {
                toggleSleepSceneEnabledBlock(deviceManager, this@FullPlayerViewModel)
            }
        }
    }

    fun playStopToggle(view: View) {
        val deviceManager = this.deviceManager as IoTDeviceManager
        deviceManager.connectionScope.launchSafe(Dispatchers.Main.immediate) {
            playStopToggleBlock(deviceManager, this@FullPlayerViewModel)
        }
    }

    fun setBrightness(brightness: Int) {
        val deviceManager = this.deviceManager as IoTDeviceManager
        deviceManager.connectionScope.launchSafe(Dispatchers.Main.immediate) {
            setBrightnessBlock(deviceManager, this@FullPlayerViewModel, brightness)
        }
    }

    fun setVolume(volume: Int) {
        val deviceManager = this.deviceManager as IoTDeviceManager
        deviceManager.connectionScope.launchSafe(Dispatchers.Main.immediate) {
            setVolumeBlock(deviceManager, this@FullPlayerViewModel, volume)
        }
    }

    /**
     * Logging runs as a separate coroutine in viewModelScope, so the device command below does not
     * wait for it.
     */
    fun setColorContentItem(colorContentItem: ContentItem) {
        viewModelScope.launchSafe {
            logAppControl(
                product,
                AppControlAction.START_REMOTE,
                contentItem = colorContentItem,
                macAddress = macAddress
            )
        }

        val deviceManager = this.deviceManager as IoTDeviceManager
        deviceManager.connectionScope.launchSafe(Dispatchers.Main.immediate) {
            setColorContentItemBlock(deviceManager, this@FullPlayerViewModel, colorContentItem)
        }
    }

    fun setSoundContentItem(soundContentItem: ContentItem) {
        viewModelScope.launchSafe {
            logAppControl(
                product,
                AppControlAction.START_REMOTE,
                contentItem = soundContentItem,
                macAddress = macAddress
            )
        }

        val deviceManager = this.deviceManager as IoTDeviceManager
        deviceManager.connectionScope.launchSafe(Dispatchers.Main.immediate) {
            setSoundContentItemBlock(deviceManager, this@FullPlayerViewModel, soundContentItem)
        }
    }

    /**
     * requestedContent defaults to null when the timer is started without naming content.
     */
    fun startTimer(
        timer: NightlightDevice.State.Timer,
        requestedContent: ContentItem? = null
    ) {
        val deviceManager = this.deviceManager as IoTDeviceManager
        deviceManager.connectionScope.launchSafe(Dispatchers.Main.immediate) {
            startTimerBlock(deviceManager, this@FullPlayerViewModel, timer, requestedContent)
        }
    }

    fun stopTimer() {
        val deviceManager = this.deviceManager as IoTDeviceManager
        deviceManager.connectionScope.launchSafe(Dispatchers.Main.immediate) {
            stopTimerBlock(deviceManager, this@FullPlayerViewModel)
        }
    }

    fun onSaveAsTouchRingFavoriteClicked() {
        saveAsRoutine(ObvaLorType.FAVORITE)
    }

    fun onSaveAsProgramClicked() {
        saveAsRoutine(ObvaLorType.PROGRAM)
    }

    /**
     * Analytics is logged synchronously before the suspend check. The check then decides between a
     * replace dialog and creating a new routine of the given type.
     */
    private fun saveAsRoutine(type: ObvaLorType) {
        analyticsManager.logSaveTo(iotDevice.product, RHBAnalyticsManager.PageType.PLAYER, type)
        viewModelScope.launchSafe {
            if (saveAsObvaLorUseCase.mustReplaceExisting(type)) {
                emitEvent(Event.LaunchReplaceRoutineDialog(type))
            } else {
                emitEvent(Event.LaunchCreateRoutine(type))
            }
        }
    }

    /**
     * Only asks the UI to confirm; stopTimer performs the actual stop.
     */
    fun onStopTimerClicked() {
        emitEvent(Event.LaunchCancelTimerDialog)
    }

    /**
     * Builds the options-menu flags. Example: with showSaveAs true, no timer end time, playback on
     * and a sound whose type is not WIND_DOWN, the result is LaunchOptionsMenu(true, true,
     * favorite check result).
     */
    fun onMenuClicked() {
        viewModelScope.launchSafe {
            val timerEndTimeAsync = async {
                onMenuTimerEndTimeBlock(this@FullPlayerViewModel)
            }

            // Started lazily, so the favorite check runs only if the && below reaches await, which
            // happens only when showSaveAs is true.
            val canShowFavoriteAsync = async(start = CoroutineStart.LAZY) {
                onMenuCanShowFavoriteBlock(this@FullPlayerViewModel)
            }
            val timerEndTime = timerEndTimeAsync.await()
            // The timer option is offered only when no timer end time is set.
            val showTimer = timerEndTime == null
            val showSaveAsFavorite = showSaveAs && canShowFavoriteAsync.await()
            // When showSaveAs is false the lazy child never started; cancelling it lets the
            // enclosing coroutine complete.
            if (!showSaveAs) canShowFavoriteAsync.cancel()

            var showSaveAsProgram = false
            // first() suspends until the state flow yields a value and takes the current one. A
            // null sound gives a null type, which is not WIND_DOWN, so the program option is still
            // shown.
            if (showSaveAs && _currentlyPlaying.first()) {
                val currentSound = currentSoundFlow.first()
                showSaveAsProgram = currentSound?.contentItem?.type != Type.WIND_DOWN
            }
            emitEvent(Event.LaunchOptionsMenu(showTimer, showSaveAsProgram, showSaveAsFavorite))
        }
    }

    /**
     * Each event is emitted from its own coroutine, so callers never suspend on a slow collector.
     */
    private fun emitEvent(event: Event) {
        viewModelScope.launchSafe {
            _eventBus.emit(event)
        }
    }
    // endregion Actions

    sealed class Event {
        data class LaunchReplaceRoutineDialog(val routineType: ObvaLorType) : Event()
        data class LaunchCreateRoutine(val routineType: ObvaLorType) : Event()
        /**
         * Defaults hide both save options unless the caller enables them.
         */
        data class LaunchOptionsMenu(
            val showTimer: Boolean,
            val showSaveAsProgram: Boolean = false,
            val showSaveAsFavorite: Boolean = false
        ) : Event()
        /**
         * Carries no data, so a single instance serves every emission.
         */
        object LaunchCancelTimerDialog : Event()
    }
}
