/*
 * Keeps a cached device shadow for a nightlight and a reactive stream of its state. apply merges
 * each incoming shadow message into the stored one, field by field, or adopts it whole when
 * nothing is stored. It then stores the result and, unless skipping is asked for, wraps it in this
 * package's ShadowUpdate and passes it to process. Reducers from the reducers stream are folded by
 * stateReducerObserver, starting from the current state. Each result is pushed to stateObserver
 * and then written back to state. Merging mutates the stored payload objects in place before the
 * envelope is copied.
 */
package com.lornerel.rest.domain.device.cyvoBex

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.protocol.shadow.cyvoBex.ShadowPayload
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import org.apache.maven.artifact.versioning.ComparableVersion

import timber.log.Timber

/**
 * name is used only to seed the initial state; macAddress, ownerId and thingName are handed to the
 * base class.
 */
class CyvoBexV1Device(
    macAddress: String,
    thingName: String,
    private val name: String,
    ownerId: Long? = null
) : HBIoTDevice<NightlightDevice.State, ShadowPayload, DeviceStateReducerUseCase>(macAddress, ownerId, thingName),
    NightlightDevice {

    companion object {
        /**
         * ComparableVersion compares numeric parts as numbers, so 3.0.841 sorts after 3.0.9 even
         * though it sorts before it as plain text.
         */
        internal val FW_3_0_841 = ComparableVersion("3.0.841")
    }

    override val product = HBProduct.REST_PLUS

    /**
     * Property initializers run top to bottom, so product must stay declared above this line.
     * Otherwise product would still be null when the initial state is built.
     */
    override var state: NightlightDevice.State = NightlightDevice.State(name = name, macAddress = macAddress, product = product)

    /**
     * A BehaviorSubject replays its latest value to each new subscriber. The init block seeds it,
     * so subscribers receive a state before any reducer runs.
     */
    override var stateObserver: Subject<NightlightDevice.State> = BehaviorSubject.create()
        protected set

    /**
     * Being lazy, the stream is built on first access, and its seed is whatever state holds at
     * that moment. It stays cold until subscribed, and scan emits that seed before any reduced
     * value.
     */
    override val stateReducerObserver: Observable<NightlightDevice.State> by lazy {
        reducers.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .scan(state, { oldState, reducer ->
                synchronized(state) {
                    // The reducer receives scan's accumulator, the previous emitted state, rather
                    // than reading the field.
                    reducer.reduce(oldState)
                }
            })
            .doOnNext { newState ->
                stateObserver.onNext(newState)
                // Subscribers are notified before the field changes, so code reading state inside
                // onNext still sees the previous value.
                state = newState
            }
    }

    override fun toString(): String {
        // Only the MAC address is printed; the name and thing name are left out.
        return "CyvoBexV1Device(mac='${macAddress}')"
    }

    init {
        stateObserver.onNext(state)
    }

    override fun reset() {
        // With the cached shadow cleared, the next apply adopts its incoming message whole instead
        // of merging.
        shadow = null
    }

    override fun apply(
        newShadowMessage: ShadowUpdate<ShadowPayload>,
        skipStateChange: Boolean,
        deviceStateReducerUseCase: DeviceStateReducerUseCase
    ) {
        // A message with version 5 logs "Applying [5]"; a null version logs "Applying local
        // update".
        Timber.d("Applying ${newShadowMessage.version?.let { "[$it]" } ?: "local update"}")

        // With a stored shadow the incoming message is merged into it and the merged copy is
        // kept. Without one, the incoming message is adopted whole.
        val message = shadow?.let {
            updateShadow(newShadowMessage, it)
        } ?: newShadowMessage
        // The merged message is stored even when skipStateChange is true, so later merges build on
        // it.
        shadow = message

        if (!skipStateChange)
            // The name is fully qualified because the imported ShadowUpdate is the library's
            // envelope type; this one belongs to the device package.
            process(com.lornerel.rest.domain.device.cyvoBex.ShadowUpdate(message))
    }

    // Merges the incoming desired and reported payloads into the current shadow
    private fun updateShadow(newShadowMessage: ShadowUpdate<ShadowPayload>, currentShadowMessage: ShadowUpdate<ShadowPayload>): ShadowUpdate<ShadowPayload> {
        // Version and timestamp are overwritten from the incoming message even when they are null
        // there.
        currentShadowMessage.version = newShadowMessage.version
        currentShadowMessage.timestamp = newShadowMessage.timestamp

        // A section is merged when the current shadow already has it. If current desired or
        // reported is null, the incoming section is adopted.
        currentShadowMessage.state.desired?.let {
            // update takes the current payload first and the incoming one second, and changes the
            // current payload in place.
            newShadowMessage.state.desired?.run { update(it, this) }
        }

        currentShadowMessage.state.reported?.let {
            newShadowMessage.state.reported?.run { update(it, this) }
        }

        // The envelope and state are new objects, but merged payloads are the same instances
        // changed above. For example, a null current desired with an incoming desired X gives
        // desired X, unmerged.
        return currentShadowMessage.copy(
            state = currentShadowMessage.state.copy(
                desired = currentShadowMessage.state.desired ?: newShadowMessage.state.desired,
                reported = currentShadowMessage.state.reported ?: newShadowMessage.state.reported
            )
        )
    }

    /**
     * The helpers take their arguments in the opposite order to this method. Each writes different
     * fields, so calling them in another order gives the same payload.
     */
    private fun update(currentShadow: ShadowPayload, newShadow: ShadowPayload) {
        updateRssi(newShadow, currentShadow)
        updateLucky(newShadow, currentShadow)
        updatePower(newShadow, currentShadow)
        updateTrack(newShadow, currentShadow)
        updateColor(newShadow, currentShadow)
        updateTimer(newShadow, currentShadow)
        updateClock(newShadow, currentShadow)
        updateIsOwned(newShadow, currentShadow)
        updateMonitor(newShadow, currentShadow)
        updatePresets(newShadow, currentShadow)
        updatePrograms(newShadow, currentShadow)
        updateTimeZone(newShadow, currentShadow)
        updateDeviceInfo(newShadow, currentShadow)
        updateIsConnected(newShadow, currentShadow)
        updateRequestedFirmware(newShadow, currentShadow)
    }

    /**
     * IPs and ports fall back to the current values when the incoming ones are null. lampToPhone
     * and phoneToLamp are taken from the incoming monitor as they are. With no current monitor,
     * the incoming one is stored whole.
     */
    private fun updateMonitor(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.monitor?.also { monitor ->
            currentShadow.monitor = currentShadow.monitor?.copy(
                lampIp = monitor.lampIp ?: currentShadow.monitor?.lampIp,
                phoneIp = monitor.phoneIp ?: currentShadow.monitor?.phoneIp,
                lampPort = monitor.lampPort ?: currentShadow.monitor?.lampPort,
                phonePort = monitor.phonePort ?: currentShadow.monitor?.phonePort,
                lampToPhone = monitor.lampToPhone,
                phoneToLamp = monitor.phoneToLamp
            ) ?: monitor
        }
    }

    private fun updateLucky(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.lucky?.also {
            currentShadow.lucky = it
        }
    }

    /**
     * In this and the other single-field helpers, a null incoming value leaves the current value
     * unchanged, so a merge can never clear a field.
     */
    private fun updateRssi(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.rssi?.also {
            currentShadow.rssi = it
        }
    }

    private fun updateIsOwned(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.owned?.also {
            currentShadow.owned = it
        }
    }

    private fun updateIsConnected(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.connected?.also {
            currentShadow.connected = it
        }
    }

    private fun updateTimeZone(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.timeZone?.also {
            currentShadow.timeZone = it
        }
    }

    /**
     * A new DeviceInfo is built from each sub-field separately. Current firmware "a" with battery
     * 80, merged with incoming battery 75 and null firmware, gives firmware "a" and battery 75.
     */
    private fun updateDeviceInfo(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.deviceInfo?.also {
            currentShadow.deviceInfo = DeviceInfo(
                firmwareRetries = it.firmwareRetries ?: currentShadow.deviceInfo?.firmwareRetries,
                firmware = it.firmware ?: currentShadow.deviceInfo?.firmware,
                battery = it.battery ?: currentShadow.deviceInfo?.battery
            )
        }
    }

    /**
     * Each sub-field falls back separately, as in updateDeviceInfo. An incoming version alone
     * keeps the stored immediate flag and download URL.
     */
    private fun updateRequestedFirmware(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.requestedFirmware?.also {
            currentShadow.requestedFirmware = RequestedFirmware(
                version = it.version ?: currentShadow.requestedFirmware?.version,
                immediate = it.immediate ?: currentShadow.requestedFirmware?.immediate,
                downloadUrl = it.downloadUrl ?: currentShadow.requestedFirmware?.downloadUrl
            )
        }
    }


    private fun updatePower(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.isPowered?.also {
            currentShadow.isPowered = it
        }
    }

    private fun updateColor(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.color?.also {
            currentShadow.color = it
        }
    }

    private fun updateTrack(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.audio?.also {
            currentShadow.audio = it
        }
    }

    private fun updateTimer(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.timer?.also {
            currentShadow.timer = it
        }
    }

    private fun updateClock(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.clock?.also {
            currentShadow.clock = it
        }
    }

    private fun updatePresets(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        // The active index is merged apart from the slots, so the index can change while every
        // slot stays the same.
        newShadow.activePresetIndex?.also {
            // Only one incoming preset slot needs to be set. If just preset3 arrives, slot 3 is
            // replaced and the other nine keep their current values.
            currentShadow.activePresetIndex = it
        }

        // If the current presets are null, the incoming presets are stored. updatePrograms
        // behaves the same way.
        newShadow.presets?.also { presets ->
            currentShadow.presets = currentShadow.presets?.copy(
                preset1 = presets.preset1 ?: currentShadow.presets?.preset1,
                preset2 = presets.preset2 ?: currentShadow.presets?.preset2,
                preset3 = presets.preset3 ?: currentShadow.presets?.preset3,
                preset4 = presets.preset4 ?: currentShadow.presets?.preset4,
                preset5 = presets.preset5 ?: currentShadow.presets?.preset5,
                preset6 = presets.preset6 ?: currentShadow.presets?.preset6,
                preset7 = presets.preset7 ?: currentShadow.presets?.preset7,
                preset8 = presets.preset8 ?: currentShadow.presets?.preset8,
                preset9 = presets.preset9 ?: currentShadow.presets?.preset9,
                preset10 = presets.preset10 ?: currentShadow.presets?.preset10
            ) ?: presets
        }
    }

    private fun updatePrograms(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.activeProgramIndex?.also {
            currentShadow.activeProgramIndex = it
        }

        // Slots merge one by one, as presets do. If just program7 arrives, slot 7 is replaced and
        // programs 1–6 and 8–10 are kept.
        newShadow.programs?.also { program ->
            currentShadow.programs = currentShadow.programs?.copy(
                program1 = program.program1 ?: currentShadow.programs?.program1,
                program2 = program.program2 ?: currentShadow.programs?.program2,
                program3 = program.program3 ?: currentShadow.programs?.program3,
                program4 = program.program4 ?: currentShadow.programs?.program4,
                program5 = program.program5 ?: currentShadow.programs?.program5,
                program6 = program.program6 ?: currentShadow.programs?.program6,
                program7 = program.program7 ?: currentShadow.programs?.program7,
                program8 = program.program8 ?: currentShadow.programs?.program8,
                program9 = program.program9 ?: currentShadow.programs?.program9,
                program10 = program.program10 ?: currentShadow.programs?.program10
            ) ?: program
        }
    }
}
