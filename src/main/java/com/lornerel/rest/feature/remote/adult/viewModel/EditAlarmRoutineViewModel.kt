/*
 * Backs the screen that edits one alarm routine for a connected IoT device. The init block loads
 * either the stored alarm for the saved id or a sticky default, and stores it as both the initial
 * and the current alarm. Each on* handler queues a change through updateAlarm, which rewrites the
 * current alarm under a mutex. Every public StateFlow is derived eagerly from that current alarm
 * and skips it while it is null. saveAlarmChanges writes the current alarm, keeps it as the sticky
 * default on success, and reports progress through alarmSaveStatus.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.rest.R
import com.lornerel.rest.connectivity.IoTDeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.device.RHBSuperIotDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.domain.usecase.restore.FetchContentItem
import com.lornerel.rest.domain.usecase.restore.GetStickyDefaultAlarm
import com.lornerel.rest.domain.usecase.restore.SaveStickyDefaultAlarm
import com.lornerel.rest.domain.usecase.obvalor.CreateOrReplaceObvaLor
import com.lornerel.rest.domain.usecase.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.domain.usecase.obvalor.GetObvaLor
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.ui.UIState
import com.lornerel.rest.ui.model.EditAlarm
import com.lornerel.rest.util.DateUtils
import com.lornerel.rest.util.asDate
import com.lornerel.rest.util.getSunriseDurationMin
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import com.lornerel.lib.domain.model.data.getIntensityByPercentage

/**
 * Evaluated once, on first read, by calling getIntensityByPercentage with a 0.5 fraction; later
 * reads reuse that value.
 */
internal val alarmDefaultIntensity: Int by lazy { getIntensityByPercentage(0.5f) }

internal class EditAlarmRoutineViewModel(
    macAddress: String,
    alarmIdKey: String,
    savedStateHandle: SavedStateHandle,
    app: Application,
    val fetchContentItem: FetchContentItem,
    private val saveStickyDefaultAlarm: SaveStickyDefaultAlarm,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    getStickyDefaultAlarm: GetStickyDefaultAlarm,
    getAllScheduledRoutines: GetAllScheduledRoutinesUseCase,
    devicesManager: HBDevicesManager,
    connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase,
    getObvaLor: GetObvaLor,
) :
    IoTDeviceBoundViewModel<RHBSuperIotDeviceManager>(
        macAddress,
        app,
        savedStateHandle,
        devicesManager,
        connectToIoTDeviceUseCase,
    ) {

    /**
     * Null when the saved state holds no value under alarmIdKey; the init block then starts from
     * the sticky default, and AlarmChangedCollector treats every alarm as changed.
     */
    internal val alarmId: Long? = savedStateHandle.get<Long>(alarmIdKey)

    /**
     * Serializes updateAlarm blocks, which may suspend, so that each block reads the alarm the
     * previous one wrote; without it, two overlapping updates could read the same alarm and the
     * later write would drop the earlier change.
     */
    private val mutex = Mutex()
    /**
     * Null until the init block loads an alarm; the derived flows below filter null out, so they
     * hold their initial values until then.
     */
    internal val _currentEditedAlarm: MutableStateFlow<Alarm?> = MutableStateFlow(null)
    private val _alarmSaveStatus = MutableStateFlow<AlarmSaveStatus?>(null)
    val alarmSaveStatus: StateFlow<AlarmSaveStatus?> = _alarmSaveStatus

    /**
     * Baseline for isSaveEnabled and AlarmChangedCollector; it is assigned only in the init block
     * and is not moved forward after a save.
     */
    internal var initialAlarm: Alarm? = null

    /**
     * Starts as UIState.Loading; Eagerly begins collecting at construction, so the latest value is
     * ready before any screen subscribes.
     */
    val editedAlarm: StateFlow<UIState<EditAlarm>> =
        AlarmSuccessFlow(_currentEditedAlarm.filterNotNull()).stateIn<UIState<EditAlarm>>(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = UIState.Loading,
        )

    val volume: StateFlow<Int> =
        AlarmVolumeFlow(_currentEditedAlarm.filterNotNull()).distinctUntilChanged().stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = 0,
        )

    val intensity: StateFlow<Int> =
        AlarmIntensityFlow(_currentEditedAlarm.filterNotNull()).distinctUntilChanged().stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = 0,
        )

    /**
     * The message is rebuilt from string resources on every new alarm; distinctUntilChanged drops
     * edits that leave the text the same.
     */
    val sunriseDurationTimeMessage: StateFlow<String> =
        _currentEditedAlarm.filterNotNull().map { alarm -> getSunriseDurationTimeMessage(alarm) }
            .distinctUntilChanged().stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = "",
            )

    val sunriseStartTimeMessage: StateFlow<String> =
        _currentEditedAlarm.filterNotNull().map { alarm -> getSunriseStartTimeMessage(alarm) }
            .distinctUntilChanged().stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = "",
            )

    val sunriseDurationMin: StateFlow<Int> =
        SunriseDurationMinFlow(_currentEditedAlarm.filterNotNull()).distinctUntilChanged()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = 0,
            )


    /**
     * Compares each current alarm with initialAlarm through Alarm's equals. The first emission is
     * the loaded alarm itself, so the flag starts false. Changing the volume from 50 to 60 makes
     * it true, and setting it back to 50 makes it false again.
     */
    val isSaveEnabled: StateFlow<Boolean> =
        _currentEditedAlarm.filterNotNull().map { alarm -> alarm != initialAlarm }.distinctUntilChanged()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = false,
            )

    init {
        // Edit an existing routine when an id was passed, otherwise start from the sticky default
        viewModelScope.launchSafe {
            // This is fetched even when editing, though only the sticky default lookup uses it:
            // the first emission of the stored alarms (empty when they can't be loaded).
            val alarms = getAllScheduledRoutines(Alarm::class)
                .catch { emit(emptyList()) }
                .firstOrNull()
                .orEmpty()
            // If the id is not found, this falls back to the sticky default, the same as a new
            // alarm, told whether any alarms already exist.
            val alarm = alarmId?.let { id -> getObvaLor(id, Alarm::class).firstOrNull() }
                ?: getStickyDefaultAlarm(macAddress, alarms.isNotEmpty())
            // Set before the current alarm is published, so the isSaveEnabled map already compares
            // against it and yields false for the first emission.
            initialAlarm = alarm
            _currentEditedAlarm.value = alarm
        }
    }

    fun getCurrentEditedAlarm(): Alarm {
        // Throws IllegalArgumentException before the init block has loaded an alarm, or after an
        // update block returned null; onContentItemChanged and saveAlarmChanges both depend on it.
        return requireNotNull(_currentEditedAlarm.value) {
            "alarm must not be null"
        }
    }

    val product: HBProduct get() = device.product

    fun getHardwareVersion(): String? {
        // Null when there is no device state yet; a non-null state of another type makes the cast
        // throw ClassCastException.
        return (deviceStateFlow.value as NightlightDevice.State?)?.hardware
    }

    /**
     * Like the handlers below, this only launches the update, so the alarm changes once the
     * coroutine gets the mutex, not by the time the call returns.
     */
    fun onDaysChanged(daysList: List<Boolean>) {
        updateAlarm(DaysChangedAlarmUpdate(daysList))
    }

    fun onSunriseEnabledChanged(isChecked: Boolean) {
        updateAlarm(SunriseEnabledChangedAlarmUpdate(isChecked))
    }

    fun onVolumeChanged(value: Int) {
        updateAlarm(VolumeChangedAlarmUpdate(value))
    }

    fun onIntensityChanged(value: Int) {
        updateAlarm(IntensityChangedAlarmUpdate(value))
    }

    fun onAlarmTimeChanged(hourOfDay: Int, minute: Int) {
        updateAlarm { setAlarmTime(hourOfDay, minute) }
    }

    fun onSunriseDurationChanged(durationMin: Int) {
        updateAlarm(SunriseDurationChangedAlarmUpdate(durationMin))
    }

    fun onContentItemChanged(item: ContentItem) {
        // Items without a type are ignored.
        val selectedType = item.type ?: return

        // Color items are compared with the sunrise color and every other type with the alarm
        // sound, so re-picking the item already in use queues no update; this throws if no alarm
        // is loaded yet.
        if ((selectedType == Type.COLOR && item.id == getCurrentEditedAlarm().sunriseColor.id) || (selectedType != Type.COLOR && item.id == getCurrentEditedAlarm().alarmSound.id)) {
            return
        }

        updateAlarm {
            setContentItem(this, selectedType, item)
        }
    }

    fun saveAlarmChanges() {
        Timber.d("saveAlarmChanges")
        viewModelScope.launchSafe {
            // Saving is emitted first so that progress can be shown while createOrReplaceObvaLor
            // runs.
            _alarmSaveStatus.emit(AlarmSaveStatus.Saving)

            val result = createOrReplaceObvaLor(getCurrentEditedAlarm(), true)

            Timber.d("saveAlarmChanges result: $result")

            when (result) {
                UpdateResult.SUCCESS -> {
                    // Reads the current alarm again, after the save call has returned, and stores
                    // it as the sticky default.
                    saveStickyDefaultAlarm(getCurrentEditedAlarm())
                    _alarmSaveStatus.emit(AlarmSaveStatus.Success)
                }
                // The listed failures map to Error; any other result reaches the empty branch and
                // leaves the status at Saving.
                UpdateResult.UNKNOWN_ERROR,
                UpdateResult.TIMEOUT,
                UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
                UpdateResult.MINIMUM_ENABLED_LIMIT,
                UpdateResult.REQUIRES_STOPPING -> {
                    _alarmSaveStatus.emit(AlarmSaveStatus.Error)
                }
                else -> {}
            }
        }
    }

    /**
     * The block returns the replacement alarm. A null result clears the current alarm, after which
     * the derived flows keep their last values and getCurrentEditedAlarm throws.
     */
    private fun updateAlarm(block: suspend Alarm.() -> Alarm?) {
        viewModelScope.launch {
            mutex.withLock {
                // Updates made before an alarm is loaded leave it unset
                _currentEditedAlarm.value = _currentEditedAlarm.value?.let { alarm -> block(alarm) }
            }
        }
    }

    /**
     * Inserts the minutes from getSunriseDurationMin into the sunrise_duration_time resource.
     */
    internal fun getSunriseDurationTimeMessage(alarm: Alarm): String {
        return getApplication<Application>().getString(
            R.string.sunrise_duration_time,
            alarm.getSunriseDurationMin(),
        )
    }

    /**
     * Converts sunriseStartTime with asDate, formats it with DateUtils.formatTime, and inserts the
     * result into the message resource.
     */
    internal fun getSunriseStartTimeMessage(alarm: Alarm): String {
        return getApplication<Application>().getString(
            R.string.sunrise_gradually_brighten_message,
            DateUtils.formatTime(alarm.sunriseStartTime.asDate()),
        )
    }
}
