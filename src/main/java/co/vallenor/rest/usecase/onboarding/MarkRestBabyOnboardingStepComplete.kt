/*
 * Records that a baby onboarding step is done by storing the matching scheduled event under the
 * macAddress given at construction.
 */
package co.vallenor.rest.usecase.onboarding

import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapResult
import logging.AppLogger

class MarkRestBabyOnboardingStepComplete(
    private val scheduledEventRepository: ScheduledEventRepository,
    private val macAddress: String
) {
    /**
     * Yields true once the event is stored, or false on any failure other than cancellation, which is
     * rethrown.
     */
    suspend operator fun invoke(type: RestBabyOnboardingStepType): Boolean = runCatching {
        // The when covers every enum constant, so a new step type fails to compile until it gets
        // an event.
        val event = when (type) {
            RestBabyOnboardingStepType.DayOne -> ScheduledEventType.ShowDayOneOnboardingBottomSheet
            RestBabyOnboardingStepType.HardwareTour -> ScheduledEventType.DismissHardwareOnboardingBanner
        }

        scheduledEventRepository.addScheduledEvent(macAddress, event)
        true
    }.unwrapResult().onFailure { error ->
        if (error.isCancellation()) throw error

        // The step type is logged so the failing step can be told apart.
        AppLogger.logError(error, properties = mapOf("Type" to type)) {
            "Unable to mark onboarding bottom sheet as shown"
        }
    }.getOrDefault(false)

    /**
     * Each constant maps to exactly one scheduled event in invoke.
     */
    enum class RestBabyOnboardingStepType {
        DayOne,
        HardwareTour,
    }
}
