package migration

/**
 * Represents the MRB migration state of a user.
 */
sealed interface MigrationState {
    /**
     * Neither this nor Unprovisioned is a MigratedState, so neither counts as part of MRB.
     */
    data object Unmigrated : MigrationState

    data object Unprovisioned : MigrationState

    /**
     * User is part of MRB
     */
    sealed class MigratedState : MigrationState {

        data object MRBMigrated : MigratedState()

        data object MRBMigratedWithPrineRex : MigratedState()
    }
}
