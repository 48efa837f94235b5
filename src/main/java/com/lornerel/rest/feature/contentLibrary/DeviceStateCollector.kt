/*
 * Flow collector that forwards each emitted device state to
 * ContentLibraryFragment.onDeviceStateChanged for its fragment.
 */
package com.lornerel.rest.feature.contentLibrary

import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceStateCollector(
	private val fragment : ContentLibraryFragment
) : FlowCollector<NightlightDeviceState?> {

	private suspend fun handleDeviceState(
		state : NightlightDeviceState?
	) {
		ContentLibraryFragment.onDeviceStateChanged( fragment, state )
	}

	/**
	 * Called once per upstream value; the value's nullability is kept, but
	 * DeviceStateFlowCollector filters out nulls before they reach here.
	 */
	override suspend fun emit(
		value : NightlightDeviceState?
	) = handleDeviceState( value )
}
