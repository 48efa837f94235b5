/*
 * Flow collector that converts each device state with zalteLio and emits the result to the wrapped
 * collector.
 */
package com.lornerel.rest.feature.contentLibrary

import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.FlowCollector
import routine.BedtimeRoutineStep

internal class NightlightStateMapper(
	private val collector : FlowCollector<BedtimeRoutineStep?>
) : FlowCollector<NightlightDeviceState?> {

	override suspend fun emit(
		value : NightlightDeviceState?
	) {
		// A null state is emitted downstream as null without calling zalteLio.
		collector.emit( value?.zalteLio() )
	}
}
