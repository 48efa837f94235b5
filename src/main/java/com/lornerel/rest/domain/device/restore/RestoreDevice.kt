/*
 * Models a Restore nightlight whose state is driven by shadow messages. apply() merges each
 * incoming message into one retained shadow, field by field, then passes the merged shadow to
 * process() wrapped in this package's ShadowUpdate, unless told to skip that step. Reducers flow
 * through stateReducerObserver, which folds them over the state on a computation thread, stores
 * each result in state and republishes it on stateObserver. reset() drops the retained shadow, so
 * the next message replaces it whole. The extension functions gate features on firmware parsed as
 * a ComparableVersion, and scanFilter picks out Restore devices in scan results.
 */
package com.lornerel.rest.domain.device.restore

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.restore.DeviceDefaults
import com.lornerel.lib.domain.protocol.shadow.restore.Headphones
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.product
import com.lornerel.rest.domain.protocol.shadow.restore.Alarms
import com.lornerel.rest.domain.protocol.shadow.restore.Content
import com.lornerel.rest.domain.protocol.shadow.restore.Requested
import com.lornerel.rest.domain.protocol.shadow.restore.Routine
import com.lornerel.rest.domain.protocol.shadow.restore.SDContent
import com.lornerel.rest.domain.protocol.shadow.restore.ShadowPayload
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase
import com.polidea.rxandroidble2.scan.ScanResult
import io.reactivex.Observable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import org.apache.maven.artifact.versioning.ComparableVersion
import timber.log.Timber

// firmware version starting from which sunrise alarm duration configurable
fun NightlightDevice.State?.isSunriseAlarmDurationSupported() = this?.firmware
        ?.let(::ComparableVersion)
        ?.let { it >= RestoreDevice.FW_5_0_972 }
        ?: false

/**
 * False for a null state, a product other than Restore, the remote headphones flag off, or missing
 * firmware. Otherwise the firmware must compare at least FW_5_1_40, so "5.1.39" fails and "5.2"
 * passes, because ComparableVersion compares segments numerically.
 */
fun NightlightDevice.State?.isHeadphonesSupported(remoteConfig: ConfigRepository): Boolean {
    // Null when the state or its firmware string is null, which makes the result false.
    val compatibleFirmware = this?.firmware?.let(::ComparableVersion)
    return this?.product == HBProduct.RESTORE && remoteConfig.btHeadphonesEnabled
            && compatibleFirmware != null && compatibleFirmware >= RestoreDevice.FW_5_1_40
}

/**
 * Keeps the last merged shadow and a reduced State for one device. The name and MAC address seed
 * the initial State, whose product is fixed to RESTORE.
 */
class RestoreDevice(
    macAddress: String,
    thingName: String,
    name: String,
    ownerId: Long? = null
) : HBIoTDevice<NightlightDevice.State, ShadowPayload, DeviceStateReducerUseCase>(
    macAddress = macAddress,
    thingName = thingName,
    ownerId = ownerId
), NightlightDevice {

    /**
     * Reassigned after every reducer result in stateReducerObserver. Its value at first access of
     * that observable becomes the scan seed.
     */
    override var state: NightlightDevice.State = NightlightDevice.State(name = name, macAddress = macAddress, product = HBProduct.RESTORE)

    /**
     * A BehaviorSubject replays the latest state to each new subscriber. Only subclasses may
     * replace it, through the protected setter.
     */
    override var stateObserver: Subject<NightlightDevice.State> = BehaviorSubject.create<NightlightDevice.State>()
        protected set

    /**
     * Built lazily, so the seed is whatever state holds on first access, and nothing runs until
     * something subscribes. RxJava scan emits the seed before any reducer result, so subscribers
     * receive the seed state once more. Each reducer is applied to the previous accumulated value,
     * not to the state field.
     */
    override val stateReducerObserver: Observable<NightlightDevice.State> by lazy {
        reducers
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .scan(state) { prevState: NightlightDevice.State, reducer: Reducer<NightlightDevice.State> ->
                synchronized(state) {
                    reducer.reduce(prevState)
                }
            }
            .doOnNext {
                // Subscribers are notified before state is reassigned, so code they run
                // synchronously still reads the previous value from state.
                stateObserver.onNext(it)
                state = it
            }
    }

    override val product = HBProduct.RESTORE

    init {
        // Runs after the stateObserver initializer above, because Kotlin runs initializers and
        // init blocks in declaration order. This gives the BehaviorSubject the initial state for
        // its first subscriber. Placed above that declaration, this block would find stateObserver
        // not yet set.
        stateObserver.onNext(state)
    }

    override fun toString(): String {
        return "RestoreDevice(mac='$macAddress')"
    }

    /**
     * With shadow cleared, the next apply() stores its message whole instead of merging it.
     */
    override fun reset() {
        shadow = null
    }

    /**
     * The log shows the version in brackets when the message has one; a message without one is
     * logged as a local update. With skipStateChange the shadow is still merged, but process() is
     * not called.
     */
    override fun apply(newShadowMessage: ShadowUpdate<ShadowPayload>, skipStateChange: Boolean, deviceStateReducerUseCase: DeviceStateReducerUseCase) {
        Timber.d("Applying ${newShadowMessage.version?.let { "[$it]" } ?: "local update"}")

        // The first message after creation or reset() becomes the shadow as is; later messages are
        // merged into its desired and reported blocks, which are mutated in place.
        shadow = shadow
            ?.let { updateShadow(newShadowMessage, it) }
            ?: newShadowMessage

        if (!skipStateChange) {
            // Fully qualified because the imported ShadowUpdate is the protocol message type.
            // shadow is non-null here because it was assigned just above.
            process(com.lornerel.rest.domain.device.restore.ShadowUpdate(shadow!!, deviceStateReducerUseCase))
        }
    }

    /**
     * Update internal shadow representation for the device
     */
    private fun updateShadow(
        newShadowMessage: ShadowUpdate<ShadowPayload>,
        currentShadowMessage: ShadowUpdate<ShadowPayload>
    ): ShadowUpdate<ShadowPayload> {
        //update version
        newShadowMessage
            .version?.let { currentShadowMessage.version = it }

        //update timestamp
        newShadowMessage
            .timestamp?.let { currentShadowMessage.timestamp = it }

        //update desired state
        currentShadowMessage
            .state
            .desired
            ?.let { desired ->
                newShadowMessage.state.desired?.let { update(desired, it) }
            }

        //update reported state
        currentShadowMessage
            .state
            .reported
            ?.let { reported ->
                newShadowMessage.state.reported?.let { update(reported, it) }
            }

        // Blocks present on both sides were merged in place above; a block the current message
        // lacks is taken from the new one, so the copy returned carries it from then on.
        return currentShadowMessage.copy(
            state = currentShadowMessage.state.copy(
                desired = currentShadowMessage.state.desired ?: newShadowMessage.state.desired,
                reported = currentShadowMessage.state.reported ?: newShadowMessage.state.reported
            )
        )
    }

    /**
     * Update shadow fields with new data
     */
    private fun update(currentShadow: ShadowPayload, newShadow: ShadowPayload) {
        // Each helper reads and writes only its own field of currentShadow, so the order of these
        // calls does not change the result. The helpers take the new payload first, the reverse of
        // update's own parameters.
        updateRssi(newShadow, currentShadow)
        updateColor(newShadow, currentShadow)
        updateSound(newShadow, currentShadow)
        updateClock(newShadow, currentShadow)
        updateLucky(newShadow, currentShadow)
        updateIsOwned(newShadow, currentShadow)
        updateTimeZone(newShadow, currentShadow)
        updateSDContent(newShadow, currentShadow)
        updateHeadphones(newShadow, currentShadow)
        updateDeviceInfo(newShadow, currentShadow)
        updateIsConnected(newShadow, currentShadow)
        updateAlarmsDisabled(newShadow, currentShadow)
        updateDeviceDefaults(newShadow, currentShadow)
        updateContentRequested(newShadow, currentShadow)
        updateRequestedFirmware(newShadow, currentShadow)
    }

    /**
     * Field-wise merge: a non-null field in the new color wins and a null one keeps the current
     * value, so this path can never clear a field back to null. Example: current {id 3, enabled
     * true, intensity 40} plus new {intensity 80} gives {id 3, enabled true, intensity 80}.
     */
    private fun updateColor(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow
            .colorContent
            ?.let { newColor ->

                val color = ColorContent(
                    id = newColor.id ?: currentShadow.colorContent?.id,
                    enabled = newColor.enabled ?: currentShadow.colorContent?.enabled,
                    intensity = newColor.intensity ?: currentShadow.colorContent?.intensity
                )

                // The payload gets a newly built ColorContent rather than a mutated current one.
                currentShadow.colorContent = color
            }
    }

    /**
     * Same merge rule as updateColor, applied to id, volume and enabled.
     */
    private fun updateSound(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow
            .soundContent
            ?.let { newSound ->

                val sound = SoundContent(
                    id = newSound.id ?: currentShadow.soundContent?.id,
                    volume = newSound.volume ?: currentShadow.soundContent?.volume,
                    enabled = newSound.enabled ?: currentShadow.soundContent?.enabled
                )

                currentShadow.soundContent = sound
            }
    }

    /**
     * Clock fields merge the same way. turnOffMode is read through turnOffModeEnum and stored as
     * its value, so the new mode wins only when that enum is non-null.
     */
    private fun updateClock(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow
            .clock
            ?.let { newClock ->

                val clock = Clock(
                    intensity = newClock.intensity ?: currentShadow.clock?.intensity,
                    flags = newClock.flags ?: currentShadow.clock?.flags,
                    turnOnAt = newClock.turnOnAt ?: currentShadow.clock?.turnOnAt,
                    turnOffAt = newClock.turnOffAt ?: currentShadow.clock?.turnOffAt,
                    turnOffMode = newClock.turnOffModeEnum?.value ?: currentShadow.clock?.turnOffModeEnum?.value
                )

                currentShadow.clock = clock
            }
    }

    /**
     * This updater and the scalar ones below overwrite a field only when the new payload carries
     * it. A null in the new payload never clears the current value.
     */
    private fun updateAlarmsDisabled(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.alarmsDisabled?.let { currentShadow.alarmsDisabled = it }
    }

    private fun updateLucky(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.lucky?.let { currentShadow.lucky = it }
    }

    private fun updateRssi(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.rssi?.let { currentShadow.rssi = it }
    }

    private fun updateIsOwned(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.owned?.let { currentShadow.owned = it }
    }

    private fun updateIsConnected(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.connected?.let { currentShadow.connected = it }
    }

    private fun updateTimeZone(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.timeZone?.let { currentShadow.timeZone = it }
    }

    private fun updateDeviceDefaults(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow
            .deviceDefaults
            ?.let { newDefaults ->

                val fields = DeviceDefaults(
                    volume = newDefaults.volume ?: currentShadow.deviceDefaults?.volume,
                    colorId = newDefaults.colorId ?: currentShadow.deviceDefaults?.colorId,
                    soundId = newDefaults.soundId ?: currentShadow.deviceDefaults?.soundId,
                    intensity = newDefaults.intensity ?: currentShadow.deviceDefaults?.intensity
                )

                currentShadow.deviceDefaults = fields
            }
    }

    /**
     * Unlike the other blocks, SD content is replaced whole. A null field in the new block becomes
     * null in the current one, with no fallback.
     */
    private fun updateSDContent(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow
            .sdContent
            ?.let { newSD ->

                val sdContent = SDContent(
                    releaseDateAsString = newSD.releaseDateAsString,
                    hashType = newSD.hashType,
                    hashCode = newSD.hashCode
                )

                currentShadow.sdContent = sdContent
            }
    }

    /**
     * Field-wise merge of all eight headphone fields. stateResult and stateRequest go through
     * their enum getters, so a new value wins only when its getter returns non-null.
     */
    private fun updateHeadphones(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow
            .headphones
            ?.let { newHeadphones ->

                val updatedHeadphones = Headphones(
                    connectedHPName = newHeadphones.connectedHPName ?: currentShadow.headphones?.connectedHPName,
                    requestedHPName = newHeadphones.requestedHPName ?: currentShadow.headphones?.requestedHPName,
                    stateResult = newHeadphones.getStateResultEnum()?.value ?: currentShadow.headphones?.getStateResultEnum()?.value,
                    stateRequest = newHeadphones.getStateRequestEnum()?.value ?: currentShadow.headphones?.getStateRequestEnum()?.value,
                    autoConnect = newHeadphones.autoConnect ?: currentShadow.headphones?.autoConnect,
                    requestedPin = newHeadphones.requestedPin ?: currentShadow.headphones?.requestedPin,
                    connectedMacAddress = newHeadphones.connectedMacAddress ?: currentShadow.headphones?.connectedMacAddress,
                    requestedMacAddress = newHeadphones.requestedMacAddress ?: currentShadow.headphones?.requestedMacAddress
                )

                currentShadow.headphones = updatedHeadphones
            }

    }

    /**
     * Merges battery, firmware and firmwareRetries with the same rule: the new value wins when it
     * is non-null.
     */
    private fun updateDeviceInfo(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow
            .deviceInfo
            ?.let { newInfo ->

                val info = DeviceInfo(
                    battery = newInfo.battery ?: currentShadow.deviceInfo?.battery,
                    firmware = newInfo.firmware ?: currentShadow.deviceInfo?.firmware,
                    firmwareRetries = newInfo.firmwareRetries ?: currentShadow.deviceInfo?.firmwareRetries
                )

                currentShadow.deviceInfo = info
            }
    }

    /**
     * Same merge rule for the version, downloadUrl and immediate fields of the requested firmware
     * block.
     */
    private fun updateRequestedFirmware(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow
            .requestedFirmware
            ?.let { newFirmware ->

                val fw = RequestedFirmware(
                    version = newFirmware.version ?: currentShadow.requestedFirmware?.version,
                    downloadUrl = newFirmware.downloadUrl ?: currentShadow.requestedFirmware?.downloadUrl,
                    immediate = newFirmware.immediate ?: currentShadow.requestedFirmware?.immediate
                )

                currentShadow.requestedFirmware = fw
            }
    }

    /**
     * Runs only when the new payload has content. Scalar content fields merge new over current,
     * with playing read through playingEnum. The requested block follows the rules commented
     * below.
     */
    private fun updateContentRequested(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow
            .content
            ?.let { newContent ->

                val playing = newContent.playingEnum?.value ?: currentShadow.content?.playingEnum?.value
                val routineId = newContent.routineId ?: currentShadow.content?.routineId
                val alarmIds = newContent.alarmIds ?: currentShadow.content?.alarmIds
                val step = newContent.step ?: currentShadow.content?.step
                val requested = newContent.requested
                var updatedRequested: Requested? = null
                // The current requested block; whether it is present decides between rebuilding
                // and taking the new block.
                val reported = currentShadow.content?.requested

                // Requested is rebuilt only when the current content already holds a requested
                // block; otherwise the new requested block is taken as is.
                if (currentShadow.content != null && reported != null) {
                    // Each routine field prefers the new requested routine and falls back to the
                    // current one, so a new payload without requested keeps every current routine
                    // value. Example: current routine {id 7, status S1} plus new {status S2} gives
                    // {id 7, status S2}.
                    val updatedRoutine = Routine(
                        id = requested?.routine?.id ?: currentShadow.content?.requested?.routine?.id,
                        reason = requested?.routine?.reasonEnum?.value ?: currentShadow.content?.requested?.routine?.reasonEnum?.value,
                        status = requested?.routine?.statusEnum?.value ?: currentShadow.content?.requested?.routine?.statusEnum?.value
                    )

                    // Alarms merge the same way. In this branch routine and alarms are always new
                    // objects, with every field null when neither side had them.
                    val updatedAlarms = Alarms(
                        ids = requested?.alarms?.ids ?: currentShadow.content?.requested?.alarms?.ids,
                        reason = requested?.alarms?.getReasonEnum()?.value ?: currentShadow.content?.requested?.alarms?.getReasonEnum()?.value,
                        status = requested?.alarms?.getStatusEnum()?.value ?: currentShadow.content?.requested?.alarms?.getStatusEnum()?.value
                    )

                    // All other fields of Requested are copied from the current block, so only
                    // routine and alarms take new values here.
                    updatedRequested = reported.copy(
                        routine = updatedRoutine,
                        alarms = updatedAlarms
                    )
                } else {
                    updatedRequested = requested
                }

                // New content is merged into existing content; with no current content the new
                // content is stored as is.
                currentShadow.content = currentShadow.content?.copy(
                    playing = playing,
                    routineId = routineId,
                    alarmIds = alarmIds,
                    step = step,
                    requested = updatedRequested
                ) ?: newContent
            }
    }

    /**
     * Minimum firmware versions for the feature checks at the top of this file. ComparableVersion
     * orders them segment by segment.
     */
    companion object {
        internal val FW_5_0_972   = ComparableVersion("5.0.972")
        internal val FW_5_1_40    = ComparableVersion("5.1.40")
    }

    // Accepts only scan results advertising a Restore device
    val scanFilter = Predicate<ScanResult> {
        if (it.scanRecord.product == HBProduct.RESTORE) {
            return@Predicate true
        }

        return@Predicate false
    }
}
