package co.vallenor.rest.usecase.connectivity

import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure

/**
 * Block that refreshes scheduled routines once the migration state update is confirmed.
 * Failures are swallowed; cancellation is rethrown.
 */
internal class ConfirmMigrationStateUpdatedBlock(
    private val useCase: ConnectToIoTDeviceUseCase,
) {
    /**
     * runCatching also catches CancellationException, so it is rethrown to keep coroutine
     * cancellation working. Any other refresh failure is dropped.
     */
    suspend operator fun invoke() {
        runCatching {
            useCase.scheduledRoutinesRepository.refreshAll(
                riotPerformanceMetric = useCase.performanceMetric,
            )
        }.normalizeFailure()
            .onFailure { throwable ->
                if (throwable.isCancellation()) throw throwable
            }
    }
}
