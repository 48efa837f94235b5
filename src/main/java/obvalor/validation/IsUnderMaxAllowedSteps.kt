/*
 * Checks whether new steps keep a device's enabled routine steps under a cap set by customer type.
 * isUnderMaxAllowedSteps enforces the cap only for RIOT and RIOT_PLUS and lets other products
 * pass. The kids check passes devices not in MigratedState, then sums enabled steps of enabled
 * stepped routines from the first emission of the scheduled-routines flow. Failures other than
 * real cancellations yield false.
 */
package obvalor.validation

import app.api.DeviceStatusStore
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import kotlinx.coroutines.flow.first
import app.logging.Logger
import migration.MigrationState
import app.routine.BaseRoutine
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError

class IsUnderMaxAllowedSteps(
    private val product: Product,
    private val macAddress: String,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val migrationStateRepository: DeviceStatusStore,
) {

    /**
     * Computed once on first use: ADULT is effectively unlimited, KID is capped at 20 steps.
     */
    public val getMaxAllowedSteps: Int by lazy {
        when (product.customerType) {
            CustomerType.ADULT -> Int.MAX_VALUE
            CustomerType.KID -> 20
        }
    }

    suspend fun isUnderMaxAllowedSteps(
        routineId: Long? = null,
        paddedNumSteps: Int = 0,
    ): Boolean {
        // Products without a check are logged and allowed, so saving is not blocked.
        return when (product) {
            Product.RIOT, Product.RIOT_PLUS -> checkMaxAllowedStepsForKids(routineId, paddedNumSteps)
            Product.REST, Product.GROW, Product.RESTORE,
            Product.REST_PLUS, Product.REST_MINI, Product.RESTORE_IOT,
            Product.RESTORE_V4,
            -> {
                Logger.error {
                    "IsUnderMaxAllowedSteps not implemented for $product"
                }
                true
            }
        }
    }

    private suspend fun checkMaxAllowedStepsForKids(
        routineId: Long?,
        numNewSteps: Int,
    ): Boolean {
        return runCatching {
            // Any state other than MigratedState is treated as the legacy UX.
            val isClassic = migrationStateRepository.getMigrationState(macAddress) !is MigrationState.MigratedState
            if (isClassic) {
                // Skipping this validation for the legacy UX
                Logger.error {
                    "IsUnderMaxAllowedSteps not implemented for legacy UX on $product"
                }
                return@runCatching true
            }
            val routines = getAllScheduledRoutinesUseCase(BaseRoutine::class).first()
            // Excluding routineId stops an edited routine's old steps from being counted alongside
            // its new ones; null means a new routine, so nothing is excluded.
            val filteredRoutines = routines.filter { routineId == null || it.id != routineId }.filter { it.enabled }
            val numExistingSteps = filteredRoutines.filterIsInstance<BaseRoutine.Stepped>()
                .fold(0) { sum, routine ->
                    sum + routine.steps.count { it.enabled }
                }
            // Strict comparison: 15 existing plus 5 new gives 20, not under 20, so false; with 4
            // new the total is 19, so true.
            numExistingSteps + numNewSteps < getMaxAllowedSteps
        }
            .rethrowIfError()
            .onFailure { if (it.isRealCancellation()) throw it }
            .getOrElse { e ->
                Logger.error(e) { "Failed to get scheduled routines" }
                // When the routines cannot be read, the check fails closed.
                false
            }
    }
}
