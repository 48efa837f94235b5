/*
 * Records which one-time onboarding events are still pending for the signed-in member and a
 * device, chosen by the device's product type. The member id is read from preferences, and the
 * product selects zero, one, two or four events. The repository insert is awaited, so the call
 * suspends until it finishes. Any failure is turned into an OperationResult instead of being
 * thrown, except coroutine cancellation.
 */
package com.lornerel.rest.domain.usecase.onboarding

import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.domain.entity.PendingOneTimeEvent
import com.lornerel.rest.domain.repository.OnboardingRepository
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.util.OperationResult
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.rx2.await
import timber.log.Timber
import java.util.concurrent.CancellationException

class SavePendingOnboardingStepUseCase(
    private val rhbPreferences: RHBPreferences,
    private val onboardingRepository: OnboardingRepository,
) {

    suspend fun insertPendingOnboardingStepsFor(
        macAddress: String,
        product: HBProduct,
    ): OperationResult<Unit> {
        // runCatching captures exceptions from reading the member id as well as from the insert,
        // so both go through the same result handling below.
        val result = runCatching {
            val memberId = rhbPreferences.memberId

            // Products without a branch of their own reach else and, like GROW and REST, succeed
            // without inserting anything.
            when (product) {
                HBProduct.GROW,
                HBProduct.REST,
                HBProduct.REST_PLUS -> {
                    // These products have no special onboarding flow.
                    Timber.d("No pending onboarding steps for $product")
                }

                HBProduct.REST_MINI -> {
                    onboardingRepository.insert(
                        memberId,
                        macAddress,
                        PendingOneTimeEvent.Event.REST_MINI_HW_ONBOARDING,
                    ).await()
                }

                HBProduct.RIOT,
                HBProduct.RIOT_PLUS -> {
                    onboardingRepository.insert(
                        memberId,
                        macAddress,
                        PendingOneTimeEvent.Event.RIOT_HW_ONBOARDING,
                        PendingOneTimeEvent.Event.RIOT_SLEEP_QUIZ,
                    ).await()
                }

                // RESTORE queues four events, and all of them are passed in one insert call.
                HBProduct.RESTORE -> onboardingRepository.insert(
                    memberId,
                    macAddress,
                    PendingOneTimeEvent.Event.RESTORE_BEDTIME_ROUTINE_QUIZ,
                    PendingOneTimeEvent.Event.RESTORE_MORNING_ROUTINE_QUIZ,
                    PendingOneTimeEvent.Event.RESTORE_HW_ONBOARDING,
                    PendingOneTimeEvent.Event.RESTORE_PAYWALL_AND_ROUTINE_QUIZ,
                ).await()

                else -> Unit
            }
        }

        // When no exception was captured the call returns success at once; otherwise the
        // exception's message, which may be null, becomes the error message.
        val e = result.exceptionOrNull() ?: return OperationResult.success(Unit)
        // Cancellation is propagated, while a timeout is reported as an error.
        if (e is CancellationException && e !is TimeoutCancellationException) throw e
        return OperationResult.error(e.message, e, null)
    }
}
