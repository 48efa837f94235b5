/*
 * Keeps a device's shadow document and its observable nightlight state. Incoming messages enter
 * through apply, which stores the first one whole and merges later ones field by field into the
 * stored shadow. Unless asked to skip, apply then passes the merged shadow, together with the use
 * case, to process. Reducers from the reducers stream are folded in arrival order by
 * stateReducerObserver. Each result is pushed to stateObserver and written back to state, and init
 * seeds stateObserver with the starting state.
 */
package com.lornerel.rest.domain.device.evvaVik

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.Current
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.protocol.shadow.evvaVik.ShadowPayload
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase

import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import timber.log.Timber

class EvvaVikDevice(
    macAddress: String,
    thingName: String,
    name: String,
    ownerId: Long? = null
) : HBIoTDevice<NightlightDevice.State, ShadowPayload, DeviceStateReducerUseCase>(macAddress, ownerId, thingName),
    NightlightDevice {

    override var state = NightlightDevice.State(name, macAddress, HBProduct.REST_MINI)

    /**
     * A BehaviorSubject replays its latest value to each new subscriber. Seeding it in init means
     * a subscriber gets a state even before any reducer has run.
     */
    override var stateObserver: Subject<NightlightDevice.State> = BehaviorSubject.create()
        protected set

    /**
     * Built lazily, so the pipeline is created once on first access, and scan starts from whatever
     * state holds at that moment. Each reducer receives the previous reducer's output, so results
     * depend on arrival order.
     */
    override val stateReducerObserver by lazy {
        reducers
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .scan(state) { state, reducer -> synchronized(this.state) { reducer.reduce(state) } }
            .doOnNext { state ->
                stateObserver.onNext(state)
                // Observers are notified before the field is updated, so during onNext the state
                // field still holds the previous value.
                this.state = state
            }
    }

    override val product = HBProduct.REST_MINI

    /**
     * This runs after the property initializers above, so both state and stateObserver are already
     * set here.
     */
    init {
        stateObserver.onNext(state)
    }

    override fun toString() =
        "EvvaVikDevice(mac='$macAddress')"

    /**
     * Dropping the shadow makes the next apply store its message whole instead of merging into old
     * data.
     */
    override fun reset() {
        shadow = null
    }

    override fun apply(
        newShadowMessage: ShadowUpdate<ShadowPayload>,
        skipStateChange: Boolean,
        deviceStateReducerUseCase: DeviceStateReducerUseCase
    ) {
        // A message with version 7 logs "Applying [7]", and a message without a version logs
        // "Applying local update".
        Timber.d("Applying ${if (newShadowMessage.version != null) "[${newShadowMessage.version!!.toLong()}]" else "local update"}")

        // The first message becomes the stored shadow itself. Later messages are merged into its
        // desired and reported blocks in place.
        shadow = if (this.shadow != null) {
            updateShadow(newShadowMessage, shadow!!)
        } else {
            newShadowMessage
        }

        // With skipStateChange true, only the stored shadow changes and no state update is
        // triggered.
        if (!skipStateChange) {
            process(com.lornerel.rest.domain.device.evvaVik.ShadowUpdate(shadow!!, deviceStateReducerUseCase))
        }
    }

    // Merges the new shadow's non-null fields into the current shadow and returns the merged shadow.
    private fun updateShadow(
        newShadowMessage: ShadowUpdate<ShadowPayload>,
        currentShadowMessage: ShadowUpdate<ShadowPayload>
    ): ShadowUpdate<ShadowPayload> {
        // Version and timestamp are copied as they are, without the null fallback that the payload
        // fields use.
        currentShadowMessage.version = newShadowMessage.version
        currentShadowMessage.timestamp = newShadowMessage.timestamp

        // A section is merged when both shadows have it. A desired or reported section the current
        // shadow lacks is taken from the new one.
        currentShadowMessage.state.desired?.run {
            newShadowMessage.state.desired?.let { update(this, it) }
        }

        currentShadowMessage.state.reported?.run {
            newShadowMessage.state.reported?.let { update(this, it) }
        }

        // For example, if the current shadow has only reported and the new one has both sections,
        // reported is merged and desired is taken from the new message.
        return currentShadowMessage.copy(
            state = currentShadowMessage.state.copy(
                desired = currentShadowMessage.state.desired ?: newShadowMessage.state.desired,
                reported = currentShadowMessage.state.reported ?: newShadowMessage.state.reported
            )
        )
    }

    /**
     * Each step writes a different field of currentShadow, so the order of the calls does not
     * change the result.
     */
    private fun update(currentShadow: ShadowPayload, newShadow: ShadowPayload) {
        updateRssi(newShadow, currentShadow)
        updateLucky(newShadow, currentShadow)
        updateTimer(newShadow, currentShadow)
        updateIsOwned(newShadow, currentShadow)
        updateCurrent(newShadow, currentShadow)
        updatePlayNext(newShadow, currentShadow)
        updateTimeZone(newShadow, currentShadow)
        updateDeviceInfo(newShadow, currentShadow)
        updateIsConnected(newShadow, currentShadow)
        updateRequestedFirmware(newShadow, currentShadow)
    }

    /**
     * A non-null new value replaces the current one whole, and null leaves it untouched. The rssi,
     * owned, connected, timeZone and timer helpers follow the same rule.
     */
    private fun updateLucky(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.lucky?.run {
            currentShadow.lucky = this
        }
    }

    private fun updateRssi(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.rssi?.run {
            currentShadow.rssi = this
        }
    }

    private fun updateIsOwned(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.owned?.run {
            currentShadow.owned = this
        }
    }

    private fun updateIsConnected(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.connected?.run {
            currentShadow.connected = this
        }
    }

    private fun updateTimeZone(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.timeZone?.run {
            currentShadow.timeZone = this
        }
    }

    /**
     * Merged per subfield. A new battery of 80 with a null firmware keeps the stored firmware, and
     * if no deviceInfo was stored, missing subfields stay null.
     */
    private fun updateDeviceInfo(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.deviceInfo?.run {
            currentShadow.deviceInfo = DeviceInfo(
                battery ?: currentShadow.deviceInfo?.battery,
                firmware ?: currentShadow.deviceInfo?.firmware,
                firmwareRetries ?: currentShadow.deviceInfo?.firmwareRetries
            )
        }
    }

    private fun updateTimer(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.timer?.run {
            currentShadow.timer = this
        }
    }

    /**
     * Merged per subfield like deviceInfo, so a message carrying only a version keeps the stored
     * immediate flag and download URL.
     */
    private fun updateRequestedFirmware(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.requestedFirmware?.run {
            currentShadow.requestedFirmware = RequestedFirmware(
                version ?: currentShadow.requestedFirmware?.version,
                immediate ?: currentShadow.requestedFirmware?.immediate,
                downloadUrl ?: currentShadow.requestedFirmware?.downloadUrl
            )
        }
    }

    /**
     * The sound is always rebuilt through updateSoundContent, so playNext ends up with a
     * SoundContent object even when neither side had one.
     */
    private fun updatePlayNext(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.playNext?.run {
            currentShadow.playNext = PlayNext(
                enabled ?: currentShadow.playNext?.enabled,
                updateSoundContent(sound, currentShadow.playNext?.sound)
            )
        }
    }

    /**
     * The playing type is read through findPlayingType, and the stored one is kept only when the
     * new message yields none. The step falls back the same way.
     */
    private fun updateCurrent(newShadow: ShadowPayload, currentShadow: ShadowPayload) {
        newShadow.current?.run {
            currentShadow.current = Current(
                findPlayingType()?.value ?: currentShadow.current?.findPlayingType()?.value,
                updateSoundContent(sound, currentShadow.current?.sound),
                step ?: currentShadow.current?.step
            )
        }
    }

    /**
     * Always returns a new object, with every field null when both inputs are null. For example, a
     * new volume of 30 with a null url over a stored url gives volume 30 and keeps the stored url.
     */
    private fun updateSoundContent(newSound: SoundContent?, currentSound: SoundContent?) =
        SoundContent(
            id = newSound?.id ?: currentSound?.id,
            volume = newSound?.volume ?: currentSound?.volume,
            url = newSound?.url ?: currentSound?.url,
            mute = newSound?.mute ?: currentSound?.mute,
            `_until` = newSound?.`_until` ?: currentSound?.`_until`,
            duration = newSound?.duration ?: currentSound?.duration,
            enabled = newSound?.enabled ?: currentSound?.enabled,
            ignoreVolume = newSound?.ignoreVolume ?: currentSound?.ignoreVolume
        )
}
