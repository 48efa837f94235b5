/*
 * Forwards to the view model's logLibraryPageViewed; being suspend, it must be called from a
 * coroutine or another suspend function.
 */
package com.lornerel.rest.feature.belrivel.expanded

import com.lornerel.rest.feature.superContentLibrary.library.LibraryViewModel

suspend fun logSoundsLibraryPageViewed(libraryViewModel: LibraryViewModel) {
    libraryViewModel.logLibraryPageViewed()
}
