package com.lornerel.rest.feature.remote.viewModel

import kotlinx.coroutines.CoroutineScope

/** Loads the initial state and invokes [EditCueSupport.close] when loading fails. */
internal class InitialLoadCheck(private val support: EditCueSupport) :
	suspend (CoroutineScope) -> Unit {
	
	override suspend operator fun invoke(scope: CoroutineScope) {
		// Closes only when loading reports failure; a successful load leaves the editor open.
		if (!support.loadInitialState()) {
			support.close()
		}
	}
}
