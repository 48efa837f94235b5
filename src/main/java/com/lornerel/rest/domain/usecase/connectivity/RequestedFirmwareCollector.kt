/*
 * Forwards each device state it receives to the wrapped collector as just its requested firmware
 * version, which may be null.
 */
package com.lornerel.rest.domain.usecase.connectivity

import com.lornerel.rest.domain.device.NightlightDevice

import kotlinx.coroutines.flow.FlowCollector

internal class RequestedFirmwareCollector(
	private val collector: FlowCollector<String?>
) : FlowCollector<NightlightDevice.State> {

	override suspend fun emit(value: NightlightDevice.State) {
		collector.emit(value.requestedFirmwareVersion)
	}
}
