package app.alrevia

import app.analytics.AlreViaAnalytics
import app.api.DeviceRecordStore
import app.api.ReminderRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import co.vallenor.rest.domain.model.AlreVia
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.model.ScheduledEventType
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes
import kotlinx.datetime.Clock

class SaveAlreVia(
    private val alreViaRepository: ReminderRepository,
    private val scheduledEventRepository: DeviceRecordStore,
    private val logAlreViaSaved: AlreViaAnalytics,
) {

    suspend fun save(
        reminder: AlreVia,
        macAddress: String? = null,
        environment: Environment = Environment.PROD,
    ): SaveResult {
        runCatching { alreViaRepository.saveReminder(reminder) }
            .rethrowIfError()
            .also { result ->
                val error = result.exceptionOrNull()
                // Cancellations are propagated rather than reported as a failed save
                if (error != null && error.isRealCancellation()) throw error
            }
            .onFailure {
                // Any failure other than a cancellation is logged and returned as Failure, and no
                // card records are written.
                LoggerHolder.logDebug(it, true) { "Failed to save bedtime reminder" }
                return SaveResult.Failure
            }
        // Card records are written only when a device address is given, and only after a
        // successful save.
        if (macAddress != null) {
            val now = Clock.System.now()
            scheduledEventRepository.addScheduledEvent(
                macAddress,
                ScheduledEventType.ShowAlreViaSavedConfirmationCard,
                now,
            )
            // The hide time is the show time plus this window, e.g. saved at 21:00 hides at 21:00
            // the next day, or at 21:02 on QA.
            val displayDuration = if (environment == Environment.QA) {
                2.minutes
            } else {
                1.days
            }
            scheduledEventRepository.addScheduledEvent(
                macAddress,
                ScheduledEventType.HideAlreViaSavedConfirmationCard,
                now + displayDuration,
            )
        }
        // Analytics is logged only after a successful save.
        logAlreViaSaved.logReminderSaved(reminder)
        return SaveResult.Success
    }

    sealed class SaveResult {
        object Success : SaveResult()
        object Failure : SaveResult()
    }
}
