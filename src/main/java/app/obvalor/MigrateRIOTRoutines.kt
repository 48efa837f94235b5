/*
 * Migrates a device's routines under a timed executor, checks the outcome by syncing and reloading
 * routines, and maps every path to an UpdateResult. A success counts only if the reloaded routines
 * include a KidRoutine; then pending onboarding steps are saved and, after the lock is released, a
 * prompt event is scheduled. Timeouts become TIMEOUT, real cancellations propagate, and other
 * failures become UNKNOWN_ERROR. The caller's AppStateUpdate policy then decides whether a
 * non-success result also clears events with an error routine state.
 */
package app.obvalor

import app.api.DeviceRecordStore
import app.api.DeviceRegistrar
import app.api.DeviceStatusStore
import app.api.FeatureToggleRepository
import app.api.ObvaLorRepository
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import onboarding3.SavePendingOnboardingStepUseCase
import app.routine.BaseRoutine
import app.routine.KidRoutine
import app.schedule.result.PermanentSaveFailure
import app.schedule.result.ScheduleEditResult.ScheduleEditFailure
import app.schedule.result.ScheduleEditResult.ScheduleEditSuccess
import app.obvalor.AppStateUpdate.AppStateUpdateNone
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceStateStore
import co.vallenor.rest.domain.device.state.RoutineState
import co.vallenor.rest.domain.model.ScheduledEventType
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.datetime.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes

/**
 * Migrates the kid routines of a device and, on success, schedules the Customer Love prompt.
 */
internal class MigrateRIOTRoutines(
    private val product: Product,
    private val macAddress: String,
    private val appStateEmitter: DeviceStateStore,
    private val withLockByConnectionScope: TimedExecutor,
    private val scheduledRoutinesRepository: ObvaLorRepository,
    private val migrationsRepository: DeviceRegistrar,
    private val savePendingOnboardingStepUseCase: SavePendingOnboardingStepUseCase,
    private val obvaLorMigrationStateRepository: DeviceStatusStore,
    private val scheduledEventRepository: DeviceRecordStore,
    private val debugOptionsRepository: FeatureToggleRepository,
) {

    /**
     * forceRegistration goes straight to migrate; the default AppStateUpdateNone means failures
     * are never pushed to the device state store unless the caller passes another policy.
     */
    suspend operator fun invoke(forceRegistration: Boolean = false, updateAppState: AppStateUpdate = AppStateUpdateNone): UpdateResult {
        val result = runCatching {
            try {
                // The whole migration runs under the executor with a 30,000 ms limit; a null
                // return falls back to UNKNOWN_ERROR, and a TimeoutCancellationException from it
                // is caught below as TIMEOUT.
                withLockByConnectionScope.runSuspendWithTimeout(30_000L) {
                    val result = migrationsRepository.migrate(product, macAddress, forceRegistration)

                    when (result) {
                        is ScheduleEditSuccess -> {
                            // Syncing before fetching makes the routine list reflect the
                            // migration's outcome rather than stale local data.
                            scheduledRoutinesRepository.syncRoutines()
                            val routines = scheduledRoutinesRepository.fetchAllRoutines(BaseRoutine::class)
                            val hasKidRoutine = routines.any { it is KidRoutine }
                            // Completion is recorded whether or not a kid routine was found, with
                            // the flag carrying that outcome.
                            obvaLorMigrationStateRepository.setMigrationCompleted(macAddress, hasKidRoutine)
                            if (!hasKidRoutine) {
                                LoggerHolder.logDebug(null, true) {
                                    "migration api returned success but refreshing data still didn't have migrated routines"
                                }
                                // A success response with no KidRoutine after refresh is treated
                                // as a failure, so no onboarding steps are saved and no prompt is
                                // scheduled.
                                return@runSuspendWithTimeout UpdateResult.UNKNOWN_ERROR
                            }
                            savePendingOnboardingStepUseCase.insertPendingOnboardingStepsFor(macAddress, product, true)

                            UpdateResult.SUCCESS
                        }
                        is ScheduleEditFailure -> {
                            // Only a permanent failure triggers a resync; every failure branch
                            // still returns UNKNOWN_ERROR.
                            if (result is PermanentSaveFailure) {
                                LoggerHolder.logError(null) {
                                    "Error after data version confirmation"
                                }
                                scheduledRoutinesRepository.syncRoutines()
                            }
                            return@runSuspendWithTimeout UpdateResult.UNKNOWN_ERROR
                        }
                    }
                } ?: UpdateResult.UNKNOWN_ERROR
            } catch (e: TimeoutCancellationException) {
                LoggerHolder.logDebug(e, true) {
                    "Timeout migrating routines"
                }
                // Catching the timeout inside runCatching gives it its own TIMEOUT result instead
                // of the generic UNKNOWN_ERROR path below.
                UpdateResult.TIMEOUT
            }
        }.rethrowIfError()
            // cancellations are rethrown instead of being treated as failures
            .also { caught -> caught.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it } }
            .getOrElse {
                // Whatever failure survives the two rethrow steps is logged and becomes
                // UNKNOWN_ERROR.
                LoggerHolder.logDebug(it) {
                    "Unexpected error migrating routines"
                }
                UpdateResult.UNKNOWN_ERROR
            }

        // The prompt is scheduled outside the lock and timeout, and only for SUCCESS.
        if (result == UpdateResult.SUCCESS) {
            updateShowLorviRenSchedule()
        }

        // Example: with AppStateUpdateFirst a TIMEOUT clears events with the error state;
        // REQUIRES_STOPPING never does, and SUCCESS is skipped whatever the policy.
        if (result != UpdateResult.SUCCESS && updateAppState.shouldReportResult(result)) {
            appStateEmitter.clearEvents(RoutineState.Error(-1))
        }

        return result
    }

    private suspend fun updateShowLorviRenSchedule() {
        // The delay is 2 minutes when isLocationEnabled returns true and 2 days otherwise, added
        // to the current instant as the event's threshold date.
        val scheduleIn = if (debugOptionsRepository.isLocationEnabled()) {
            2.minutes
        } else {
            2.days
        }
        // Scheduling failures other than real cancellations are only logged, so they cannot turn
        // the SUCCESS result into a failure.
        runCatching {
            val promptTime = Clock.System.now() + scheduleIn

            scheduledEventRepository.addScheduledEvent(
                macAddress = macAddress,
                type = ScheduledEventType.ShowLorviRenPrompt,
                thresholdDate = promptTime,
            )
        }.rethrowIfError()
            // cancellations are rethrown instead of being treated as failures
            .also { caught -> caught.exceptionOrNull()?.let { if (it.isRealCancellation()) throw it } }
            .onFailure {
                LoggerHolder.logDebug(it, true) {
                    "Unable to schedule Customer Love prompt for the future, still marking as success since migration already happened"
                }
            }
    }
}
