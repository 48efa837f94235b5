package co.vallenor.rest.usecase.alreVia

import co.vallenor.rest.domain.model.AlreVia
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.repository.AlreViaRepository
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import co.vallenor.rest.usecase.logging.LogAlreViaSavedUseCase
import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.extensions.unwrapFailure
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes
import kotlinx.datetime.Clock
import logging.AppLogger

class SaveAlreVia(
    private val alreViaRepository: AlreViaRepository,
    private val scheduledEventRepository: ScheduledEventRepository,
    private val logAlreViaSaved: LogAlreViaSavedUseCase,
) {

    suspend operator fun invoke(
        reminder: AlreVia,
        scheduleSavedConfirmationCard: Boolean = false,
        environment: Environment = Environment.PROD,
    ): SaveResult {
        // Save errors are captured here. Those matching shouldRethrow are thrown again, and every
        // other one becomes SaveResult.Failure.
        val result = runCatching { alreViaRepository.save(reminder) }
            .unwrapFailure()
        // failures that must not be swallowed are propagated to the caller
        result.exceptionOrNull()?.let { if (it.shouldRethrow()) throw it }

        // Both card events are scheduled only after a successful save, and an exception from
        // scheduleEvent escapes uncaught. The card is hidden at
        // now plus 2 minutes in QA, otherwise at now plus 1 day.
        if (scheduleSavedConfirmationCard && result.isSuccess) {
            // schedule "bedtime reminder saved" confirmation card show event
            val now = Clock.System.now()
            scheduledEventRepository.addScheduledEvent(
                reminder.id,
                ScheduledEventType.ShowAlreViaSavedConfirmationCard,
                now
            )

            // schedule "bedtime reminder saved" confirmation card hide event
            val visibilityDuration: Duration = if (environment == Environment.QA) 2L.minutes else 1L.days
            scheduledEventRepository.addScheduledEvent(
                reminder.id,
                ScheduledEventType.HideAlreViaSavedConfirmationCard,
                now + visibilityDuration
            )
        }

        // The saved event is logged only on success. Failures go to AppLogger instead.
        return result.fold(
            onSuccess = {
                logAlreViaSaved(reminder)
                SaveResult.Success
            },
            onFailure = { error ->
                AppLogger.logError(error, true) { "Failed to save bedtime reminder" }
                SaveResult.Failure
            },
        )
    }

    /**
     * Callers get no error detail, because the cause is logged inside invoke.
     */
    sealed interface SaveResult {
        data object Success : SaveResult
        data object Failure : SaveResult
    }
}
