/*
 * Collects the fragment's currently-playing flow and hands each item to a ContentItemHandler for
 * the same fragment.
 */
package com.lornerel.rest.feature.contentLibrary

import kotlinx.coroutines.flow.collectLatest

internal class ContentItemFlowCollector(
	private val fragment : ContentLibraryFragment
) {

	private suspend fun handleFlow() {
		// The handler is created once per collection, and collectLatest cancels a still-running
		// handler call when a newer item arrives.
		ContentLibraryFragment.getCurrentlyPlayingFlow( fragment )
			.collectLatest( ContentItemHandler( fragment )::invoke )
	}

	suspend operator fun invoke() = handleFlow()
}
