package paywall2

import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.tracking.AnalyticsTracker
import app.tracking.AnalyticsTracker.EndType
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import app.util.kotlin.OperationResult
import app.util.kotlin.wrapFailure

class RestorePurchasesUseCase(
  private val analyticsManager: AnalyticsTracker,
  private val inAppPaymentsManager: SubscriptionRepository,
) {
  /**
   * Restores purchases while tracing the attempt. Real cancellations are rethrown; any other
   * failure is returned as a failed [OperationResult].
   */
  suspend fun restorePurchases(): OperationResult<SubscriberInfo> {
    return normalizeFailure(runCatching {
      analyticsManager.recordTrace("RestorePurchases", emptyMap())
      val result = runCatching {
        inAppPaymentsManager.refreshSubscriberInfo()
      }
      val outcome = wrapFailure(result)
      outcome.exceptionOrNull()?.let {
        analyticsManager.stopTraceWithType(
          "RestorePurchases",
          endType = if (isRealCancellation(it)) {
            EndType.CANCELLED
          } else {
            EndType.ERROR
          },
          customAttributes = mapOf(
            "Error Message" to (it.message ?: ""),
          ),
        )
        // Rethrown only after the trace is stopped, so a cancelled restore is still recorded as
        // CANCELLED.
        if (isRealCancellation(it)) throw it
      }
      if (outcome.isSuccess) {
        analyticsManager.stopTraceWithType(
          traceName = "RestorePurchases",
          endType = EndType.SUCCESS,
          customAttributes = emptyMap(),
        )
      }
      // If the refresh failed with anything else, getOrThrow throws here and the outer handler
      // turns it into a failure result.
      return@runCatching OperationResult.success(
        result.getOrThrow(),
      )
    }).getOrElse {
      // runCatching also traps cancellation, so real cancellations must be rethrown to keep
      // coroutine cancellation working.
      if (isRealCancellation(it)) {
        throw it
      }
      return OperationResult.failure("Unable to restore member purchases", it)
    }
  }
}
