package app.device4

import app.device.connectivity2.IoTDeviceBoundViewModel
import app.routine4.IoTDevice
import app.tracking.AnalyticsEvent
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.device.state.ScheduleMode
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * A device in this ecosystem.
 * A common device interface.
 */
interface HatchDevice {

	/**
	 * Receive the device's name.
	 */
	val name: String

	/**
	 * Receive the physical device configuration.
	 */
	val config: Product

	/**
	 * The status of the device.
	 */
	val status: IoTDevice?

	/**
	 * The states of the device.
	 */
	val deviceState: NightlightDeviceState?

	/**
	 * Observe the states of the device.
	 */
	fun observeProfile(): Flow<NightlightDeviceState>

	/**
	 * Update the clock settings; does nothing unless overridden.
	 */
	fun updateClock(
		isClockPowered: Boolean? = null,
		isClock24Hours: Boolean? = null,
		clockBrightness: Long? = null,
		turnOffMode: ScheduleMode? = null,
		turnOffAt: String? = null,
		turnOnAt: String? = null,
	) {}

	/**
	 * Observe the subscriber info of the device.
	 */
	fun observeEvents(): StateFlow<SubscriptionRepository.SubscriberInfo>

	/**
	 * Observe the logs of the device.
	 */
	fun observeLogs(): Flow<IoTDeviceBoundViewModel.ViewModelState>

	/**
	 * Log any event with [category] with this [message] at [logLevel].
	 */
	fun log(
		category: AnalyticsEvent.EventCategory,
		message: String,
		logLevel: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.INFO
	): Boolean

}
