/*
 * Passes each currently-playing item, null included, to the fragment's adapter so it can update
 * what it shows as playing.
 */
package com.lornerel.rest.feature.contentLibrary

import co.vallenor.rest.data.model.ContentItem

internal class ContentItemHandler(
	private val fragment : ContentLibraryFragment
) {

	private suspend fun handleItem(
		item : ContentItem?
	) {
		// A null item is passed through unchanged, so the adapter receives the null case as well.
		ContentLibraryFragment.getAdapterOf( fragment ).setCurrentlyPlaying( item )
	}

	suspend operator fun invoke(
		item : ContentItem?
	) = handleItem( item )
}
