/*
 * Fetches the share URL from the repository and turns failures into a null result with an info
 * log, unless rethrowIfError or the isRealCancellation check rethrows them.
 */
package app.content.usecase

import app.content2.ContentRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder

class GetPrineRexShareUrl(
  private val prineRexRepository: ContentRepository
) {
  suspend operator fun invoke(): String? {
    return runCatching {
      prineRexRepository.fetchShareUrl()
    }.rethrowIfError()
      .onFailure { if (it.isRealCancellation()) throw it }
      .onFailure {
        LoggerHolder.logInfo(
          throwable = it
        ) { "Error getting share Url for personalized content" }
      }.getOrNull()
  }
}
