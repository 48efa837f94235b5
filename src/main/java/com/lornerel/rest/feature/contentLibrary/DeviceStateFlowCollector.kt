/*
 * Collects the mini player remote's device-state flow and passes each non-null state to a
 * DeviceStateCollector.
 */
package com.lornerel.rest.feature.contentLibrary

import kotlinx.coroutines.flow.filterNotNull

internal class DeviceStateFlowCollector(
	private val fragment : ContentLibraryFragment
) {

	private suspend fun handleFlow() {
		// filterNotNull drops null states, so the fragment is never told about a null device state
		// from this path.
		ContentLibraryFragment.getMiniPlayerRemoteOf( fragment )
			.deviceState()
			.filterNotNull()
			.collect( DeviceStateCollector( fragment ) )
	}

	suspend operator fun invoke() = handleFlow()
}
