/*
 * Ties collection of the currently-playing flow to a lifecycle. Collection runs while the owner is
 * at least the given state.
 */
package com.lornerel.rest.feature.contentLibrary

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal class OnCreateLifecycleCollector(
	private val owner : LifecycleOwner,
	private val state : Lifecycle.State,
	private val fragment : ContentLibraryFragment
) {

	private suspend fun handleLifecycle() {
		// repeatOnLifecycle starts a fresh ContentItemFlowCollector each time the state is
		// reached, cancels it on falling below, and suspends until destruction.
		owner.lifecycle.repeatOnLifecycle(state) {
			ContentItemFlowCollector( fragment ).invoke()
		}
	}

	suspend operator fun invoke() = handleLifecycle()
}
