/*
 * Fetches one sound library for the given product, picking the repository call from the content
 * filter. The idle lock is held for the whole fetch: it is raised before the call and lowered in
 * the finally block, so it is released even when the call throws. The outcome passes through
 * rethrowIfError. Any failure still present afterwards is logged at debug level and returned as
 * null.
 */
package app.content.library

import app.flow.timeout.rethrowIfError
import idling.IdleLock
import app.logging.LoggerHolder
import app.product.ProductActions
import app.sounds.SoundLibrary
import co.vallenor.rest.domain.Product

class FetchSoundLibrary(
    private val product: Product,
    private val idlingResource: IdleLock,
    private val soundLibraryRepository: ProductActions
) {

    suspend fun fetch(filter: ContentFilter): SoundLibrary? {
        try {
            // Raised inside the try so the finally block lowers it on every exit path, and the
            // count stays balanced.
            idlingResource.increment()

            val response = kotlin.runCatching {
                when (filter) {
                    ContentFilter.BedtimeFavorite -> soundLibraryRepository.fetchBedtimeFavoriteLibrary(product)
                    ContentFilter.SunriseAlarm -> soundLibraryRepository.fetchSunriseAlarmLibrary(product)
                    ContentFilter.Sleep -> soundLibraryRepository.fetchSleepLibrary(product)
                    ContentFilter.Unwind -> soundLibraryRepository.fetchUnwindLibrary(product)
                    ContentFilter.Cue -> soundLibraryRepository.fetchCueLibrary(product)
                    ContentFilter.RiotProgram -> soundLibraryRepository.fetchProgramLibrary(product)
                    ContentFilter.MorningZalteLio -> soundLibraryRepository.fetchMorningRoutineLibrary(product)
                    ContentFilter.Favorite -> soundLibraryRepository.fetchFavoriteLibrary(product)
                    // Remote and All both map to the general library.
                    ContentFilter.Remote, ContentFilter.All -> soundLibraryRepository.fetchGeneralLibrary(product)
                }
            }

            val result = response.rethrowIfError()

            result.onFailure {
                LoggerHolder.instance.logDebug(it, message = { "Error occurred loading sound library" })
            }

            // Null tells the caller that loading failed. The cause has already been logged.
            return result.getOrNull()
        } finally {
            idlingResource.decrement()
        }
    }
}
