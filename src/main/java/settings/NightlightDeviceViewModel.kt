/*
 * Backs a nightlight device's settings screen: it turns the device's combined state into
 * headphone, power and name flows, and runs member, removal, rename, clock and time-zone actions.
 * Actions run as coroutines in viewModelScope or as Rx subscriptions kept in disposables. Adding a
 * user moves a small UI state flow from Idle through Loading to a result, and resetUiState must
 * run before another add is accepted. The isOwner flag is written only by loadInvites and read by
 * removeDevice. So an owner's removal deletes the device only after loadInvites' result has been
 * observed and has succeeded; otherwise it unlinks.
 */
package settings

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.toLiveData
import androidx.lifecycle.viewModelScope
import app.api.AppPreferences
import app.api.DeviceEventRepository
import app.api.DeviceRepository
import app.api.DeviceTaskRepository
import app.api.ReminderRepository
import app.syratra.LorviRenSubmitResult
import app.syratra.LorviRenSubmittedFlow
import app.syratra.AddLorviRenScheduledEvents
import app.device.connectivity2.DeviceViewModel
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.Logger
import app.settings2.AddSecondaryUser
import app.shadow.RenameReducer
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.PermissionsAndInvites
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.domain.device.state.PowerState
import co.vallenor.rest.domain.model.AlreVia
import co.vallenor.rest.domain.model.ContentItem2
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.R
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import onboarding3.SavePendingOnboardingStepUseCase
import onboarding3.ScheduleUpsellUseCase
import java.util.TimeZone

class NightlightDeviceViewModel internal constructor(
    macAddress: String,
    application: Application,
    deviceManager: NightlightDeviceManager<*>,
    private val hatchAPI: HatchAPI,
    private val nightlightRepository: DeviceRepository,
    alreViaRepository: ReminderRepository,
    private val addSecondaryUser: AddSecondaryUser,
    private val savePendingOnboardingStepUseCase: SavePendingOnboardingStepUseCase,
    private val scheduleUpsellBottomSheet: ScheduleUpsellUseCase,
    private val pendingOneTimeEventsRepository: DeviceEventRepository,
    private val configRepository: AppPreferences,
    private val addLorviRenScheduledEvents: AddLorviRenScheduledEvents,
    private val deviceCompletedTaskRepository: DeviceTaskRepository,
    private val submitted: LorviRenSubmittedFlow,
    deviceStateEmitter: DeviceState,
) : DeviceViewModel<NightlightDeviceManager<*>, NightlightDeviceState>(application, macAddress, deviceManager) {
    /**
     * Starts false and changes only in loadInvites' success handler. removeDevice reads it,
     * through isOwnerState, to choose between removing and unlinking.
     */
    private var isOwner = false

    val deviceStateFlow = deviceStateEmitter.combinedState
    val errorLiveData = MutableLiveData<Throwable?>()
    val deviceLiveData = deviceManager.stateChanges.asLiveData()

    /**
     * Only the first reminder stored for this device is exposed; an empty list gives null.
     */
    val alreVia: LiveData<AlreVia?> =
        alreViaRepository
            .observeReminders(macAddress)
            .map { it.firstOrNull() }
            .asLiveData()

    /**
     * Null while the device is disconnected or reports no headphone state. Eager sharing keeps the
     * value current even with no collector. For example, with known devices A and B, B selected
     * and CONNECTING, A shows disconnected and unselected, and B shows connecting and selected.
     */
    val nightlightStateFlow: StateFlow<HeadphonesConfigState?> =
        deviceStateFlow
            .map { state ->
                state.takeIf { it.connected }?.headphoneState?.let {
                    val selected = it.selectedHeadphone
                    val devices =
                        it.knownDevices.map { info ->
                            HeadphonesConfigState.KnownDevice(
                                macAddress = info.macAddress,
                                name = info.name,
                                connectionState =
                                    if (info.macAddress != selected?.macAddress) {
                                        // Every device other than the selected one shows
                                        // disconnected, whatever the overall connection state is.
                                        R.string.disconnected
                                    } else {
                                        // The overall connection state applies only to the
                                        // selected device; states other than CONNECTED and
                                        // CONNECTING fall back to disconnected.
                                        when (it.connectionState) {
                                            HeadphonesState.ConnectionState.CONNECTED -> R.string.connected
                                            HeadphonesState.ConnectionState.CONNECTING -> R.string.connecting
                                            else -> R.string.disconnected
                                        }
                                    },
                                selected = info.macAddress == selected?.macAddress,
                            )
                        }
                    // Device info is always shown for any state built here. The disconnected case is
                    // the null value instead.
                    HeadphonesConfigState(showDeviceInfo = true, devices = devices)
                }
            }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * The device's power state, null while the device reports none.
     */
    val powerState: Flow<PowerState?> = deviceStateFlow.map { it.powerState }

    /**
     * The names of the headphones the device knows, empty while disconnected.
     */
    val headphoneNames: Flow<List<String>> = nightlightStateFlow.map { config ->
        config?.devices.orEmpty().map { it.name }
    }

    /**
     * Records the cue onboarding flag as a pending one-time event for this device, without waiting
     * for or reporting the result.
     */
    fun addCueEvent() {
        viewModelScope.launch {
            pendingOneTimeEventsRepository.insertEvents(
                macAddress = name,
                events = arrayOf(ScreenFlag.RESTORE_V4_CUE_ONBOARDING),
            )
        }
    }

    /**
     * Stores the pending onboarding steps for this device's address and product, without waiting
     * for or reporting the result.
     */
    fun addPendingEvents() {
        viewModelScope.launch {
            savePendingOnboardingStepUseCase.insertPendingOnboardingStepsFor(
                macAddress = deviceScope.macAddress,
                product = deviceScope.config,
            )
        }
    }

    /**
     * Idle is the only state in which addUserToDevice does anything. Completed, Failure and
     * Success stay in place until resetUiState.
     */
    sealed class NightlightUiState {
        object Idle : NightlightUiState()
        object Loading : NightlightUiState()
        object Completed : NightlightUiState()
        data class Failure(val error: Throwable) : NightlightUiState()
        data class Success(val email: String) : NightlightUiState()
    }

    private val _uiStateFlow = MutableStateFlow<NightlightUiState>(NightlightUiState.Idle)
    val uiStateFlow: Flow<NightlightUiState> get() = _uiStateFlow

    /**
     * Whether the current member owns the device, as determined by [loadInvites].
     */
    val isOwnerState: Boolean
        get() = isOwner

    /**
     * A call made in any state other than Idle is dropped, so a repeated submit during Loading or
     * after a result does nothing.
     */
    fun addUserToDevice(email: String) {
        _uiStateFlow.value
            .takeIf { it == NightlightUiState.Idle }
            ?.let {
                viewModelScope.launch {
                    _uiStateFlow.value = NightlightUiState.Loading
                    val result =
                        addSecondaryUser(
                            deviceId = name,
                            actor = deviceScope.config,
                            email = email,
                        )
                    _uiStateFlow.value =
                        when (result) {
                            // Proceed gives Completed, which carries no email, while Success keeps
                            // the submitted email for display.
                            AddSecondaryUser.Result.Request.Proceed -> NightlightUiState.Completed
                            is AddSecondaryUser.Result.Failure -> NightlightUiState.Failure(result.error)
                            is AddSecondaryUser.Result.Success -> NightlightUiState.Success(email)
                        }
                }
            }
    }

    /**
     * Clears the completed-task records kept for this device.
     */
    fun clearCompletedDeviceTasks() {
        viewModelScope.launch {
            deviceCompletedTaskRepository.clearCompletedTasks(name)
        }
    }

    /**
     * Gives a cold flow: each collection fetches the premium info once and emits one string
     * resource for its age phase. It emits null when there is no info or no phase.
     */
    fun lorvoTixBirthday() =
        suspend {
            val devicePremiumInfo = nightlightRepository.getDevicePremiumInfo(name)
            val labelId: Int? =
                when (devicePremiumInfo?.phase) {
                    LorvoTixInfo.AgePhase.EXPECTING -> R.string.expecting
                    LorvoTixInfo.AgePhase.TODDLER -> R.string.toddler
                    LorvoTixInfo.AgePhase.TWEEN -> R.string.tween
                    LorvoTixInfo.AgePhase.BABY -> R.string.baby
                    LorvoTixInfo.AgePhase.LITTLE_KID -> R.string.little_kid
                    LorvoTixInfo.AgePhase.BIG_KID -> R.string.big_kid
                    LorvoTixInfo.AgePhase.TEEN -> R.string.teen
                    LorvoTixInfo.AgePhase.ADULT -> R.string.adult
                    null -> {
                        null
                    }
                }
            labelId
        }.asFlow()

    /**
     * Non-owners get an empty result at once, without an API call, and isOwner is left unchanged.
     * For the owner, the fetch starts only when the LiveData is observed. An error becomes an
     * empty result, which also leaves isOwner unchanged.
     */
    fun loadInvites(memberId: Long): LiveData<PermissionsAndInvites> {
        val ownerId = deviceManager.stateMachine.ownerId
        val loggedInMemberId = configRepository.memberId
        return if (ownerId == null || ownerId != loggedInMemberId) {
            // Not the device owner: return an empty result without querying the API
            MutableLiveData(PermissionsAndInvites(emptyList(), emptyList()))
        } else {
            hatchAPI
                .fetchPermissionsAndInvites(deviceScope.config, name)
                .doOnSuccess {
                    // True only if the first permission marked owner belongs to memberId. If no
                    // permission is marked owner, this compares null with memberId and gives
                    // false.
                    isOwner = it.permissions.firstOrNull { it.owner }?.memberId == memberId
                }.onErrorReturn { PermissionsAndInvites(emptyList(), emptyList()) }
                .toFlowable()
                .toLiveData()
        }
    }

    /**
     * Unlike addUserToDevice, this leaves the UI state flow untouched, and only a Failure result
     * is acted on, by logging it.
     */
    fun inviteUser(email: String) {
        viewModelScope.launch {
            val result = addSecondaryUser(deviceId = name, actor = deviceScope.config, email = email)
            if (result is AddSecondaryUser.Result.Failure) {
                Logger.logDebug(result.error) { "Error inviting user..." }
            }
        }
    }

    /**
     * Removes a member from the device or revokes an invitation. Like inviteUser, a failure is
     * only logged.
     */
    fun revokeAccess(email: String) {
        // Success needs no handling; the subscription is kept in disposables with the view model's
        // other Rx work.
        hatchAPI
            .removeMemberFromDevice(deviceScope.config, name, mapOf("email" to email))
            .subscribeBy(
                onError = { Logger.logDebug(it) { "Error revoking access..." } },
            ).addTo(disposables)
    }

    /**
     * Whether the device is deleted or only unlinked depends on isOwner, so an owner who has not
     * yet observed a successful loadInvites result only unlinks it. Success posts null to
     * errorLiveData, and a failure posts the exception.
     */
    fun removeDevice() {
        viewModelScope.launch {
            val result =
                runCatching {
                    val product = deviceScope.config
                    if (isOwnerState) {
                        nightlightRepository.removeDevice(product, name)
                    } else {
                        nightlightRepository.unlinkDevice(product, name)
                    }
                    // The null that marks success is posted only after the device manager's
                    // awaitCompletion returns; if that throws, the failure path runs instead.
                    deviceManager.awaitCompletion()
                    errorLiveData.postValue(null)
                }.normalizeFailure()
            // Real cancellations are rethrown instead of being reported
            result.exceptionOrNull()?.let { ex -> if (ex.isRealCancellation()) throw ex }
            // Any other failure, including one from awaitCompletion, is posted for the screen to
            // show.
            result.onFailure { ex -> with(errorLiveData) { postValue(ex) } }
        }
    }

    /**
     * The prompt state goes back to Pending only after the scheduled events have been added,
     * because the two steps run in order in one coroutine.
     */
    fun resetLorviRenPrompt() {
        viewModelScope.launch {
            addLorviRenScheduledEvents(macAddress = name)
            submitted.value = LorviRenSubmitResult.Pending
        }
    }

    /**
     * Returning to Idle lets addUserToDevice accept the next request.
     */
    fun resetUiState() {
        _uiStateFlow.value = NightlightUiState.Idle
    }

    fun scheduleUpsellBottomSheet() {
        viewModelScope.launch {
            scheduleUpsellBottomSheet.scheduleForProduct(
                product = deviceScope.config,
                macAddress = deviceScope.macAddress,
            )
        }
    }

    /**
     * Sends a clock update to the device.
     *
     * @param deviceFlags Optional flags, sent as a bitmask
     * @param ts Optional timestamp
     */
    fun updateClock(
        deviceFlags: NightlightDeviceState.Flags? = null,
        ts: Int? = null,
    ) {
        viewModelScope.launch {
            // With no flags or timestamp, null is passed through for that value rather than a
            // default.
            val bitmask = deviceFlags?.toInt()
            deviceManager.updateShadow(bitmask, ts?.toLong())
        }
    }

    /**
     * The pair holds the renamed item and null on success, or null and the error on failure, so
     * the LiveData emits a value in both cases.
     */
    fun updateName(name: String): LiveData<Pair<ContentItem2?, Throwable?>> {
        return rxSingle<Pair<ContentItem2?, Throwable?>> {
            Pair(
                nightlightRepository.renameDevice(
                    product = deviceScope.config,
                    macAddress = deviceScope.macAddress,
                    name = name,
                ),
                null,
            )
        }.doOnSuccess {
            // The local reducer runs only on success. It uses the returned name, or the requested
            // one if the item or its name is null, so a requested "Den" with a null result still
            // applies "Den".
            deviceManager.addReducer(RenameReducer(it.first?.name ?: name))
        }.onErrorReturn { Pair(null, it) }
            .toFlowable()
            .toLiveData()
    }

    /**
     * Writes the given time zone to the device.
     */
    fun updateTimeZone(timeZone: TimeZone) {
        // The caller gets no result; an error is only logged, and the subscription is kept in
        // disposables.
        deviceManager.writeTimeZone(timeZone.id)
            .subscribeBy(onError = { Logger.logError(it) { "Error writing time zone" } })
            .addTo(disposables)
    }
}
