/*
 * Runs a one-shot migration of riot routines and exposes its progress as a state flow of Pending,
 * Running, Success or Failure. migrate() moves the state to Running only from Pending or Failure,
 * runs the migration in the connection scope, logs the outcome to analytics and ends in Success or
 * Failure. A Failure carries a confirmation prompt whose button sets the state back to Pending.
 */
package app.riot.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.MrbUpdateLogger
import app.common.ContextCoroutineScope
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.obvalor.MigrateRIOTRoutines
import app.obvalor.UpdateResult
import app.ui5.StringSource
import com.lornerel.rest.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import prompt.ConfirmationPrompt

class MigrateRiotRoutinesViewModel internal constructor(
    private val migrateRIOTRoutines: MigrateRIOTRoutines,
    private val connectionScope: ContextCoroutineScope,
    private val logMigrationEvent: MrbUpdateLogger
) : ViewModel() {
    sealed interface MigrationState {
        data object Pending : MigrationState
        data object Running : MigrationState
        data object Success : MigrationState
        data class Failure(val prompt: ConfirmationPrompt) : MigrationState
    }

    private val state = MutableStateFlow<MigrationState>(MigrationState.Pending)
    val uiState = state.asStateFlow()

    fun migrate() {
        val value = uiState.value
        // compareAndSet succeeds only if no other call changed the state since the read, so two
        // concurrent calls launch at most one migration; calls made while Running or after Success
        // do nothing.
        if ((value == MigrationState.Pending || value is MigrationState.Failure) &&
            state.compareAndSet(value, MigrationState.Running)
        ) {
            connectionScope.launch {
                // Running is claimed before the launch, so a second call sees it at once.
                state.value = MigrationState.Running

                // Any result other than UpdateResult.SUCCESS yields false, as does any exception
                // caught here.
                val resultSuccess = runCatching {
                    val result = migrateRIOTRoutines()

                    if (result != UpdateResult.SUCCESS) {
                        Logger.logError(null, true) { "Couldn't migrate riot routines" }
                        false
                    } else {
                        true
                    }
                }.rethrowIfError()
                    .onFailure { if (it.isRealCancellation()) throw it }
                    .onFailure {
                        // A real cancellation is rethrown just above and never reaches this point,
                        // so no state is set for it; any other exception is logged here and then
                        // turned into false by getOrDefault.
                        Logger.logError(it, true) { "Exception while migrating riot routines" }
                    }.getOrDefault(false)

                // The analytics event is logged before the new state is published.
                if (resultSuccess) {
                    logMigrationEvent.logMrbMigrationSuccess()
                    state.value = MigrationState.Success
                } else {
                    logMigrationEvent.logMrbMigrationFailed()
                    // The single primary button sets the state back to Pending, and migrate() can
                    // then run again.
                    state.value = MigrationState.Failure(
                        prompt = ConfirmationPrompt(
                            title = StringSource.fromResource(R.string.unable_to_update),
                            message = StringSource.fromResource(R.string.we_were_unable_to_update_your_device),
                            buttons = listOf(
                                ConfirmationPrompt.ButtonConfig(
                                    ConfirmationPrompt.ButtonType.PRIMARY,
                                    StringSource.fromResource(R.string.got_it),
                                    action = {
                                        state.value = MigrationState.Pending
                                    }
                                )
                            )
                        )
                    )
                }
            }
        }
    }
}
