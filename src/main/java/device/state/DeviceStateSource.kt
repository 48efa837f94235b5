/*
 * Describes a device by serial, product config and name, plus a nested writer for its clock
 * settings.
 */
package device.state

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.ScheduleMode

interface DeviceStateSource {
	val serial: String
	val config: Product
	val name: String

	interface DeviceClockWriter {
		/**
		 * flush has no default body, so every writer must implement it.
		 */
		suspend fun flush(immediate: Boolean)
		/**
		 * Throws unless overridden, as setFlags does too.
		 */
		suspend fun writeClock(
			flags: Int? = null,
			turnOnAt: String? = null,
			turnOffAt: String? = null,
			clockBrightness: Long? = null,
			turnOffMode: ScheduleMode? = null
		) {
			throw UnsupportedOperationException()
		}

		suspend fun setFlags(
			bits: Int?,
			mask: Long?,
		) {
			throw UnsupportedOperationException()
		}
	}
}
