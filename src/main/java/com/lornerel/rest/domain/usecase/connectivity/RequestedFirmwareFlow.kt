package com.lornerel.rest.domain.usecase.connectivity

import com.lornerel.rest.domain.device.NightlightDevice

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Just collects the [source] and directly emits the [NightlightDevice.State.requestedFirmwareVersion]
 * to the inner [collector].
 */
internal class RequestedFirmwareFlow(
	private val source: Flow<NightlightDevice.State>
) : Flow<String?> {

	/**
	 * Every collect call re-collects source with a fresh wrapper, so this flow stays as cold as
	 * source.
	 */
	override suspend fun collect(collector: FlowCollector<String?>) {
		source.collect(RequestedFirmwareCollector(collector = collector))
	}
}
