/*
 * Flow collector that turns each routine step into a loadContent call on the fragment's view
 * model. Each call combines the step with the fragment's device name, content types, content
 * filter and the remote's current product.
 */
package com.lornerel.rest.feature.contentLibrary

import co.vallenor.rest.domain.usesLorvoTix
import kotlinx.coroutines.flow.FlowCollector
import routine.BedtimeRoutineStep
import routine.toRoutineValue

internal class NightlightSettingsSink(
	private val fragment : ContentLibraryFragment
) : FlowCollector<BedtimeRoutineStep?> {

	private suspend fun publishSettings(
		step : BedtimeRoutineStep?
	) {
		// Read once so the same product goes to loadContent and usesLorvoTix.
		val product = ContentLibraryFragment.getMiniPlayerRemoteOf( fragment ).product()
		// A null step reaches loadContent as a null routine value instead of being skipped, so
		// content is still loaded when no step is known.
		ContentLibraryFragment.getViewModelOf( fragment ).loadContent(
			ContentLibraryFragment.getIotDeviceNameOf( fragment ),
			ContentLibraryFragment.getContentTypesOf( fragment ),
			ContentLibraryFragment.getContentFilterOf( fragment ),
			product,
			step?.toRoutineValue(),
			product.usesLorvoTix()
		)
	}

	override suspend fun emit(
		value : BedtimeRoutineStep?
	) = publishSettings( value )
}
