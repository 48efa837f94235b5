/*
 * Maps the remote's device states to routine steps and sends each distinct step to
 * NightlightSettingsSink to reload content.
 */
package com.lornerel.rest.feature.contentLibrary

import kotlinx.coroutines.flow.distinctUntilChanged

internal class SettingsFlowCollector(
	private val fragment : ContentLibraryFragment
) {

	private suspend fun handleFlow() {
		// Nulls are not filtered here. distinctUntilChanged compares steps, not states, so two
		// states with equal steps cause one reload.
		NightlightStateFlow( ContentLibraryFragment.getMiniPlayerRemoteOf( fragment ).deviceState() )
			.distinctUntilChanged()
			.collect( NightlightSettingsSink( fragment ) )
	}

	suspend operator fun invoke() = handleFlow()
}
