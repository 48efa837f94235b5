/*
 * Refreshes subscriber info inside an analytics trace named RestorePurchases and turns the result
 * into an OperationResult. The trace is stopped as CANCELLED or ERROR when the refresh fails, and
 * as SUCCESS when it succeeds. The inner runCatching handles the tracing. The outer one catches
 * anything thrown, including rethrows, and maps it.
 */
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
    return runCatching {
      analyticsManager.startTrace("RestorePurchases", emptyMap())
      val result = runCatching {
        inAppPaymentsManager.refreshSubscriberInfo()
      }
      // outcome drives only the trace; the value returned below comes from the unwrapped result,
      // whose getOrThrow rethrows the original refresh exception.
      val outcome = result.wrapFailure()
      outcome.exceptionOrNull()?.let {
        analyticsManager.stopTrace(
          "RestorePurchases",
          endType = if (it.isRealCancellation()) {
            EndType.CANCELLED
          } else {
            EndType.ERROR
          },
          attributes = mapOf(
            "Error Message" to (it.message ?: ""),
          ),
        )
        // This throw is caught by the outer runCatching and rethrown again after normalizeFailure.
        if (it.isRealCancellation()) throw it
      }
      if (outcome.isSuccess) {
        analyticsManager.stopTrace(
          name = "RestorePurchases",
          endType = EndType.SUCCESS,
          attributes = emptyMap(),
        )
      }
      return@runCatching OperationResult.success(
        result.getOrThrow(),
      )
    }.normalizeFailure().getOrElse {
      if (it.isRealCancellation()) {
        throw it
      }
      return OperationResult.failure("Unable to restore member purchases", it)
    }
  }
}
