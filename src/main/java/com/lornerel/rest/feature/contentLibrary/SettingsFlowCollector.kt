package com.lornerel.rest.feature.contentLibrary

import e40.t

internal class SettingsFlowCollector(
	private val fragment : ContentLibraryFragment
) {

	private suspend fun handleFlow() {
		// Reads the same remote's device state, mapped to routine steps before loading.
		NightlightStateFlow( ContentLibraryFragment.getMiniPlayerRemoteOf( fragment ).deviceState() )
			.t()
			.collect( NightlightSettingsSink( fragment ) )
	}

	suspend operator fun invoke() = handleFlow()
}
