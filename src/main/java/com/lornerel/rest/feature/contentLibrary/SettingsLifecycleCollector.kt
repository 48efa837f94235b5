/*
 * Ties the settings-driven content loading to a lifecycle. Loading runs while the owner is at
 * least the given state.
 */
package com.lornerel.rest.feature.contentLibrary

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal class SettingsLifecycleCollector(
	private val owner : LifecycleOwner,
	private val state : Lifecycle.State,
	private val fragment : ContentLibraryFragment
) {

	private suspend fun handleLifecycle() {
		// Each time the state is re-entered, a new SettingsFlowCollector starts and its first step
		// reloads content even if unchanged since last time.
		owner.lifecycle.repeatOnLifecycle(state) {
			SettingsFlowCollector( fragment ).invoke()
		}
	}

	suspend operator fun invoke() = handleLifecycle()
}
