package connectivity.iot

import app.shadow2.ShadowCallback
import device.state.DeviceStateSource
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow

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
}
