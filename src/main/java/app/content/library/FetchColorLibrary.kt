/*
 * Loads one product's color library from a ProductDataSource, choosing the getter by a
 * LibraryFilter. invoke raises the IdleLock count, runs the chosen getter, and lowers the count in
 * finally, so the count goes back to its prior value whether the load succeeds, fails and is
 * logged, or throws.
 */
package app.content.library

import app.api.ProductDataSource
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.sounds.ColorLibrary
import co.vallenor.rest.domain.Product
import idling.IdleLock

class FetchColorLibrary(
    private val product: Product,
    private val idlingResource: IdleLock,
    private val superContentRepository: ProductDataSource,
) {

    suspend operator fun invoke(filter: LibraryFilter): ColorLibrary? {
        return try {
            idlingResource.increment()
            runCatching {
                // The when covers every LibraryFilter constant, so adding a constant breaks
                // compilation here until it gets a branch.
                when (filter) {
                    LibraryFilter.All -> superContentRepository.getGeneralColorLibrary(product)
                    LibraryFilter.SunriseAlarm -> superContentRepository.getFavoriteColorLibrary(product)
                    LibraryFilter.Sleep -> superContentRepository.getSleepColorLibrary(product)
                    LibraryFilter.Unwind -> superContentRepository.getUnwindColorLibrary(product)
                    LibraryFilter.MorningZalteLio -> superContentRepository.getMorningRoutineColorLibrary(product)
                    LibraryFilter.Favorite -> superContentRepository.getSunriseAlarmColorLibrary(product)
                    LibraryFilter.RiotProgram -> superContentRepository.getProgramColorLibrary(product)
                    LibraryFilter.Cue -> superContentRepository.getCueColorLibrary(product)
                }
            }.rethrowIfError().onFailure {
                // A failure that rethrowIfError lets through is logged at debug level, then
                // getOrNull makes invoke return null.
                LoggerHolder.logDebug(it) { "Error occurred loading color library" }
            }.getOrNull()
        } finally {
            idlingResource.decrement()
        }
    }
}
