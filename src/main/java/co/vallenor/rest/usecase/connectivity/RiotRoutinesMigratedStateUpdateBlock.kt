package co.vallenor.rest.usecase.connectivity

import migration.MigrationOutcome

/**
 * Block that checks migration state and fetches personalized content once migrated.
 */
internal class RiotRoutinesMigratedStateUpdateBlock(
    private val useCase: ConnectToIoTDeviceUseCase,
) {
    suspend operator fun invoke(): MigrationOutcome {
        val outcome = useCase.invokeGetObvaLorMigrationState()

        // Content is fetched only for Migrated, and the outcome is returned unchanged either way.
        if (outcome is MigrationOutcome.Outcome.Migrated) {
            useCase.invokeFetchPrineRex()
        }

        return outcome
    }
}
