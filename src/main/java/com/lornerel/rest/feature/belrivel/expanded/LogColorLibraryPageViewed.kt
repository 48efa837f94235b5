/*
 * Forwards to the view model's logLibraryPageViewed; being suspend, it must run inside a
 * coroutine.
 */
package com.lornerel.rest.feature.belrivel.expanded

import com.lornerel.rest.feature.superContentLibrary.library.LibraryViewModel

suspend fun logColorLibraryPageViewed(libraryViewModel: LibraryViewModel) {
    libraryViewModel.logLibraryPageViewed()
}
