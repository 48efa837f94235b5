/*
 * Runs a routine migration for one device under a connection lock and turns every outcome into a
 * RoutineResult. On repository success it refreshes the scheduled routines, checks them for a
 * KidRoutine, records that check as the migration state, and only then queues onboarding steps.
 * Repository failures, timeouts and non-fatal exceptions become skipped or failed results.
 * Afterwards, NoEventEmit results also schedule a future prompt and skip the app state refresh.
 */
package co.vallenor.rest.usecase.obvalor

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEvent
import co.vallenor.rest.domain.model.ScheduledEventType
import app.routine.KidRoutine
import app.routine.BaseRoutine
import co.vallenor.rest.domain.repository.DebugOptionsRepository
import co.vallenor.rest.domain.repository.MigrationsRepository
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import co.vallenor.rest.domain.repository.ObvaLorMigrationStateRepository
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.rest.usecase.onboarding.SavePendingOnboardingStepUseCase
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.isFatal
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.datetime.Clock
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger
import co.vallenor.rest.domain.model.CommandError
import command.ErrorReport
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes

class MigrateRIOTRoutines(
    private val product: HBProduct,
    private val macAddress: String,
    private val appStateEmitter: AppStateEmitter,
    private val withLockByConnectionScope: WithLockByConnectionScope,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
    private val migrationsRepository: MigrationsRepository,
    private val savePendingOnboardingStepUseCase: SavePendingOnboardingStepUseCase,
    private val obvaLorMigrationStateRepository: ObvaLorMigrationStateRepository,
    private val scheduledEventRepository: ScheduledEventRepository,
    private val debugOptionsRepository: DebugOptionsRepository
) {

    /**
     * Non-fatal scheduling errors are only logged, so the result that invoke has already computed
     * is returned unchanged.
     */
    private suspend fun updateShowLorviRenSchedule() {
        // With the debug option set, the threshold is now plus 2 minutes, otherwise now plus 2
        // days.
        val showLorviRenInterval = if (debugOptionsRepository.getLowerLorviRenPromptTime()) {
            2.minutes
        } else 2.days
        val scheduleResult = runCatching {
            scheduledEventRepository.addScheduledEvent(
                macAddress = macAddress,
                type = ScheduledEventType.ShowLorviRenPrompt,
                thresholdDate = Clock.System.now() + showLorviRenInterval
            )
        }.normalizeFailure()
        // Fatal errors are rethrown instead of being logged
        val fatalException = scheduleResult.exceptionOrNull()
        if (fatalException != null && fatalException.isFatal()) {
            throw fatalException
        }
        scheduleResult.onFailure { exception ->
            AppLogger.error(
                throwable = exception,
                remoteLog = true
            ) { "Unable to schedule Customer Love prompt for the future, still marking as success since migration already happened" }
        }
    }

    /**
     * isRegistering goes straight to migrate. updateAppState only matters for results that are not
     * NoEventEmit.
     */
    suspend operator fun invoke(
        isRegistering: Boolean = false,
        updateAppState: RoutineSaveMode = RoutineSaveMode.Default,
    ): RoutineResult {
        val migrationResult = runCatching {
            try {
                // The lambda's value, including the early return@withLock, is what withLock
                // yields. A timeout of the 30000 limit surfaces as the exception caught below.
                withLockByConnectionScope.withLock(30000L) {
                    when (val result: ErrorReport = migrationsRepository.migrate(product, macAddress, isRegistering)) {
                        is ErrorReport.Success -> {
                            scheduledRoutinesRepository.refreshAll()
                            val routines = scheduledRoutinesRepository.getRoutinesOfType(BaseRoutine::class)
                            // A success from migrate is not enough on its own. After refreshAll,
                            // the migration counts only if some routine is a KidRoutine, and an
                            // empty list gives false.
                            val firmwareMigrationSucceeded = routines.any { obvaLor ->
                                obvaLor is KidRoutine
                            }
                            // The state is stored before the early return, so a failed check is
                            // recorded too.
                            obvaLorMigrationStateRepository.setMigrationState(
                                macAddress,
                                firmwareMigrationSucceeded
                            )

                            if (!firmwareMigrationSucceeded) {
                                AppLogger.error(
                                    remoteLog = true,
                                ) { "migration api returned success but refreshing data still didn't have migrated routines" }
                                // This leaves only the lambda, so the skip still reaches the fatal
                                // check and the prompt scheduling below.
                                return@withLock RoutineResult.SkippedResult
                            }

                            savePendingOnboardingStepUseCase.insertPendingOnboardingStepsFor(
                                macAddress = macAddress,
                                product = product,
                                notifyOnInsert = true
                            )
                            RoutineResult.SucceededResult
                        }
                        is ErrorReport.Failure -> {
                            // Only a wrapped CommandError.TimeoutError reloads routine data, and
                            // the result is still a skip. Every other failure skips without
                            // refreshing.
                            if (result is ErrorReport.Failure.Wrapped) {
                                if (result.error is CommandError.TimeoutError) {
                                    AppLogger.warn(
                                        remoteLog = true
                                    ) { "Error after data version confirmation" }
                                    scheduledRoutinesRepository.refreshAll()
                                }
                            }
                            RoutineResult.SkippedResult
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // Catching the timeout inside runCatching maps it to FailedResult, so it never
                // reaches the fatal check or the SkippedResult fallback.
                AppLogger.error(
                    throwable = e,
                    remoteLog = true
                ) { "Timeout migrating routines" }
                RoutineResult.FailedResult
            }
        }.normalizeFailure()
        // Fatal errors are rethrown instead of being mapped to a result
        val fatalException = migrationResult.exceptionOrNull()
        if (fatalException != null && fatalException.isFatal()) {
            throw fatalException
        }
        // A remaining non-fatal exception, for example from refreshAll or setMigrationState, is
        // logged without remoteLog set and downgraded to SkippedResult.
        val result: RoutineResult = migrationResult.getOrElse { throwable ->
            AppLogger.error(
                throwable = throwable
            ) { "Unexpected error migrating routines" }
            RoutineResult.SkippedResult
        }

        // Scheduling runs after the result is fixed, so its failures cannot change the returned
        // result.
        if (result is RoutineResult.NoEventEmit) {
            updateShowLorviRenSchedule()
        }

        if (result is RoutineResult.NoEventEmit) {
            return result
        } else if (updateAppState.shouldEmitStateChange(result)) {
            appStateEmitter.emit(DeviceStateEvent.Refresh(-1L))
        }

        return result
    }

}
