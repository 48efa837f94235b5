/*
 * Buffers analytics events in storage and uploads them in batches, removing each batch from
 * storage only after the service call returns without throwing. Every public entry point holds one
 * mutex, so storage reads, uploads and removals from different calls never interleave. process
 * stores one event and sends only full batches, while processAllAnalyticsEvents also flushes the
 * final partial batch. Failed batches are logged and stay stored for a later pass.
 */
package zendesk.analyticskit.android.internal.data

import dto.AnalyticsEventDto
import dto.AnalyticsEventsDto
import dto.toAnalyticsEvent
import model.AnalyticsEvent
import model.AnalyticsSettings
import model.toAnalyticsEventDto
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import zendesk.analyticskit.android.internal.storage.AnalyticsStorage
import zendesk.logger.Logger

internal class AnalyticsRepository(
    private val analyticsSettings: AnalyticsSettings,
    private val analyticsService: AnalyticsService,
    private val analyticsStorage: AnalyticsStorage,
    private val coroutineScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher
) {
    val sessionId = UUID.randomUUID().toString()

    private val mutex: Mutex = Mutex()

    internal companion object

    private suspend fun processAnalyticsEvents(
        analyticsEvents: List<AnalyticsEvent>,
        shouldProcessAllEvents: Boolean = false
    ) {
        // Must be positive, since chunked rejects zero or negative sizes; with 23 stored events
        // and a size of 10, chunks are 10, 10 and 3.
        val batchSize = analyticsSettings.batchSize

        // Incomplete batches are only sent when all events are processed
        val analyticsEventsList = analyticsEvents
            .chunked(batchSize)
            .map { events ->
                AnalyticsEventsDto(events.map(AnalyticsEvent::toAnalyticsEventDto))
            }
            .filter {
                // Drops the trailing short chunk (the 3 above) unless a full flush was asked for,
                // so it waits in storage for more events.
                it.events.size >= batchSize || shouldProcessAllEvents
            }

        // Batches go out one after another; a failure is only logged and later batches are still
        // tried.
        analyticsEventsList.forEach { analyticsEventsDto ->
            sendAnalyticsEvents(analyticsEventsDto)
                .onSuccess { events ->
                    storeEvents(events)
                }.onFailure { throwable ->
                    Logger.d("AnalyticsRepository", throwable.message)
                }
        }
    }

    /**
     * Deletes the sent events from storage so the next pass does not upload them again.
     */
    private suspend fun storeEvents(analyticsEventsDto: AnalyticsEventsDto) {
        val events = analyticsEventsDto.events.map(AnalyticsEventDto::toAnalyticsEvent)
        analyticsStorage.removeEvents(events)
    }

    private suspend fun sendAnalyticsEvents(analyticsEventsDto: AnalyticsEventsDto): Result<AnalyticsEventsDto> {
        return withContext(ioDispatcher) {
            try {
                analyticsService.sendAnalyticsEvents(analyticsSettings.endpoint, analyticsEventsDto)
                Result.success(analyticsEventsDto)
            } catch (e: Exception) {
                // Rethrown so coroutine cancellation propagates instead of becoming a failed
                // Result.
                if (e is CancellationException) throw e
                Result.failure(e)
            }
        }
    }

    suspend fun enableInternalAnalytics(enabled: Boolean) {
        mutex.withLock {
            analyticsStorage.setInternalAnalyticsEnabled(enabled)
        }
    }

    suspend fun isInternalAnalyticsEnabled(): Boolean {
        return mutex.withLock {
            analyticsStorage.isInternalAnalyticsEnabled()
        }
    }

    suspend fun process(analyticsEvent: AnalyticsEvent) {
        mutex.withLock {
            analyticsStorage.addEvent(analyticsEvent)
            processAnalyticsEvents(analyticsStorage.getEvents())
        }
    }

    /**
     * Returns at once; the flush runs later on the injected scope, after any call already holding
     * the mutex.
     */
    fun processAllAnalyticsEvents() {
        coroutineScope.launch {
            mutex.withLock {
                processAnalyticsEvents(analyticsStorage.getEvents(), true)
            }
        }
    }
}
