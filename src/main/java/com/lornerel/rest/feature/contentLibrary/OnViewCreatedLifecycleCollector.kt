/*
 * Ties collection of the device-state flow to a lifecycle. Collection runs while the owner is at
 * least the given state.
 */
package com.lornerel.rest.feature.contentLibrary

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal class OnViewCreatedLifecycleCollector(
	private val owner : LifecycleOwner,
	private val state : Lifecycle.State,
	private val fragment : ContentLibraryFragment
) {

	private suspend fun handleLifecycle() {
		// Each time the state is re-entered, repeatOnLifecycle starts a new
		// DeviceStateFlowCollector. Leaving the state cancels it, and this call returns only once
		// the lifecycle is destroyed.
		owner.lifecycle.repeatOnLifecycle(state) {
			DeviceStateFlowCollector( fragment ).invoke()
		}
	}

	suspend operator fun invoke() = handleLifecycle()
}
