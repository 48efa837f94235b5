/*
 * Fetches subscription state for an id, and turns failures into a logged error and a null result
 * instead of an exception.
 */
package app.usecase.featured

import app.api.SubscriptionRepository
import app.content.model.ContentSummary
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder

internal class GetFeaturedAudioList(private val selviRexRepository: SubscriptionRepository) {
  /**
   * After rethrowIfError, a failure that isRealCancellation marks as real is rethrown; every other
   * failure is logged and mapped to null.
   */
  suspend operator fun invoke(id: String): ContentSummary? =
    runCatching { selviRexRepository.getSubscriptionState(id) }
      .rethrowIfError()
      .onFailure { if (it.isRealCancellation()) throw it }
      .getOrElse {
        LoggerHolder.logError(it) { "Unable to get Featured Audio List data" }
        null
      }
}
