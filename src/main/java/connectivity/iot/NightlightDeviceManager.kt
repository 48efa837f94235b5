package connectivity.iot

import app.shadow2.ShadowCallback
import app.tracking.AnalyticsEvent.EventCategory.Remote
import app.tracking.AnalyticsEvent.EventLevel.DEBUG
import co.vallenor.rest.domain.model.FirmwareVersion
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import device.state.DeviceStateSource
import device.state.NightlightDeviceState
import io.reactivex.Completable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.rxCompletable

/**
 * IoT device manager of a nightlight. Subclasses say how their shadow type maps to and from the
 * basic shadow payload, and how a fresh payload is made.
 */
abstract class NightlightDeviceManager<SHADOW>(
	references: IoTDeviceManagerStackReferences<NightlightDeviceState, SHADOW>,
) : IoTDeviceManagerImpl<NightlightDeviceState, SHADOW>(references), DeviceStateSource.DeviceClockWriter {

	protected abstract fun createShadowPayload(): ShadowCallback

	@Throws(UnsupportedOperationException::class)
	protected abstract fun toShadow(shadowPayload: ShadowCallback): SHADOW

	protected abstract fun toShadowPayload(payload: SHADOW?): ShadowCallback?

	/**
	 * The device's states as the shadow updates them (app.core.ConnectedDeviceStateFlow keeps the
	 * connected ones).
	 */
	fun connectedDeviceState(): Flow<NightlightDeviceState> = stateUpdates()

	/** Starts playback on the device. */
	abstract fun powerOn(): Completable

	/** Stops playback; sends the manager's power-off update. */
	open fun powerOff(): Completable = createPowerOffUpdate()

	/** The write that turns the device off, for managers that turn it off through powerOff. */
	protected open fun createPowerOffUpdate(): Completable =
		throw UnsupportedOperationException("${this::class.simpleName} has no power-off update")

	/**
	 * Writes the time zone through the basic payload (its message callback carries the zone).
	 * Runs only when subscribed.
	 */
	open fun writeTimeZone(timeZoneId: String): Completable = rxCompletable {
		val payload = createShadowPayload()
		payload.onMessage(timeZoneId)
		writeShadowSuspend(
			ShadowUpdate(state = ShadowState(desired = toShadow(payload))),
			log = buildLogMqtt(this@NightlightDeviceManager, Remote, "updating time zone [$timeZoneId]", DEBUG),
		)
	}

	/**
	 * Writes the firmware the API asks for; with waitForCompletion, suspends until the device
	 * reports that version as its firmware.
	 */
	override suspend fun writeRequestedFirmware(firmwareVersion: FirmwareVersion, waitForCompletion: Boolean) {
		val payload = createShadowPayload()
		payload.onFirmwareRequested(
			RequestedFirmware(
				version = firmwareVersion.upgradeVersion,
				immediate = firmwareVersion.immediate,
				downloadUrl = firmwareVersion.url,
			)
		)
		writeShadowSuspend(
			ShadowUpdate(state = ShadowState(desired = toShadow(payload))),
			log = buildLogMqtt(this, Remote, "writing firmware info from API", DEBUG),
		)
		if (waitForCompletion) {
			stateChanges.first { it.firmware == firmwareVersion.upgradeVersion }
		}
	}

	/**
	 * Writes the clock's flags and second clock value; null values keep the device's current ones.
	 * Like the other clock writes, it throws unless the manager overrides it.
	 */
	open suspend fun updateShadow(flags: Int?, brightness: Long?) {
		throw UnsupportedOperationException()
	}

	/** Registration (and each connect) runs the manager's provisioning when it needs one. */
	override suspend fun runRegistration(isRegistration: Boolean) = runProvisioningIfNeeded(isRegistration)

	/** Writes the device's default settings when they are missing; nothing by default. */
	open suspend fun runProvisioningIfNeeded(isRegistration: Boolean) = Unit
}
