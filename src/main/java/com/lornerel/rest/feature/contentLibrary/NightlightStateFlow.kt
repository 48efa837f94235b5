/*
 * Cold flow that turns device states into routine steps. Each collect starts a new collection of
 * the upstream flow through a NightlightStateMapper.
 */
package com.lornerel.rest.feature.contentLibrary

import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import routine.BedtimeRoutineStep

/** Maps each upstream device state to its routine step. */
internal class NightlightStateFlow(
	private val upstream : Flow<NightlightDeviceState?>
) : Flow<BedtimeRoutineStep?> {

	override suspend fun collect(
		collector : FlowCollector<BedtimeRoutineStep?>
	) {
		// The mapper wraps the downstream collector, so every upstream emission yields exactly one
		// downstream emission.
		upstream.collect( NightlightStateMapper( collector ) )
	}
}
