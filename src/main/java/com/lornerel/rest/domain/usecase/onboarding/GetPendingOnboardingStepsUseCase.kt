/*
 * Exposes pending one-time onboarding events for a member and MAC address, either as a live Flow
 * or as a one-shot read. The one-shot read awaits an RxJava 2 source and wraps the outcome in
 * OperationResult, so callers receive failures as data rather than exceptions.
 */
package com.lornerel.rest.domain.usecase.onboarding

import com.lornerel.rest.domain.entity.PendingOneTimeEvent
import com.lornerel.rest.domain.repository.OnboardingRepository
import com.lornerel.rest.util.OperationResult
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.await
import java.util.concurrent.CancellationException

class GetPendingOnboardingStepsUseCase(private val onboardingRepository: OnboardingRepository) {
    fun getPendingOneTimeEventsWithUpdates(memberId: Long, macAddress: String): Flow<List<PendingOneTimeEvent>> =
        onboardingRepository.getPendingOneTimeEventsWithUpdates(memberId, macAddress)

    /**
     * runCatching also catches cancellation. A scope cancelled by its caller is therefore
     * rethrown, while an expired withTimeout becomes OperationResult.error carrying its message.
     */
    suspend fun getPendingOneTimeEvents(memberId: Long, macAddress: String): OperationResult<List<PendingOneTimeEvent>> =
        runCatching { onboardingRepository.getPendingOneTimeEvents(memberId, macAddress).await() }
            .fold(
                onSuccess = { OperationResult.success(it) },
                onFailure = { e ->
                    // cancellation propagates, timeouts are reported as errors
                    if (e is CancellationException && e !is TimeoutCancellationException) throw e
                    OperationResult.error(e.message, e, null)
                }
            )
}
