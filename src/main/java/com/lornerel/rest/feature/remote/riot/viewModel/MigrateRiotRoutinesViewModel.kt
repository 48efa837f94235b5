/*
 * Runs the riot routine migration on request and publishes its progress as a StateFlow of Pending,
 * Running, Failure or Success. migrate() starts the work on the connection scope, turns a
 * non-success result or a non-cancellation exception into failure, and logs the outcome. On
 * failure it builds a prompt whose button resets the state to Pending, so migrate() can run again.
 */
package com.lornerel.rest.feature.remote.riot.viewModel

import androidx.lifecycle.ViewModel
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.usecase.logging.LogMigrationEvent
import app.obvalor.MigrateRIOTRoutines
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.lornerel.rest.R
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import app.common.ContextCoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger

class MigrateRiotRoutinesViewModel(
  private val migrateRIOTRoutines: MigrateRIOTRoutines,
  private val connectionScope: ContextCoroutineScope,
  private val logMigrationEvent: LogMigrationEvent
) : ViewModel() {

  interface UiState {
    data object Pending : UiState
    data object Running : UiState
    data class Failure(val prompt: PromptConfig) : UiState
    data object Success : UiState
  }

  private val mutableState = MutableStateFlow<UiState>(UiState.Pending)
  val state: StateFlow<UiState> = mutableState.asStateFlow()

  /**
   * A call while Running or after Success returns without launching, and no code here leaves
   * Success.
   */
  fun migrate() {
    // Only start when idle or after a previous failure
    if (state.value !is UiState.Pending && state.value !is UiState.Failure) return

    // The work is not tied to this ViewModel's viewModelScope, so it runs on the lifetime of
    // connectionScope.
    connectionScope.launch {
      // runCatching also catches CancellationException, so onFailure below rethrows it and
      // cancellation is never reported as a failed migration.
      runCatching {
        mutableState.update { UiState.Running }
        // Any result other than SucceededResult is logged and becomes false.
        migrateRIOTRoutines().let { result ->
          if (result !is RoutineResult.SucceededResult) {
            Logger.e(null, true) { "Couldn't migrate riot routines" }
            false
          } else {
            true
          }
        }
      }.normalizeFailure().onFailure { exception ->
        if (exception.isCancellation()) throw exception
      }.getOrElse { exception ->
        Logger.e(exception, true) { "Exception while migrating riot routines" }
        // Other exceptions are logged and treated like an unsuccessful result.
        false
      }.let { success ->
        mutableState.update {
          if (success) {
            logMigrationEvent.logSuccess()
            UiState.Success
          } else {
            logMigrationEvent.logFailure()
            UiState.Failure(
              PromptConfig(
                message = StringSource.fromResource(R.string.we_were_unable_to_update_your_device),
                title = StringSource.fromResource(R.string.unable_to_update),
                actions = listOf(
                  PromptConfig.ButtonConfig(
                    buttonType = Prompt.ButtonType.PRIMARY,
                    buttonText = StringSource.fromResource(R.string.got_it),
                    onButtonClick = { mutableState.update { UiState.Pending } }
                  )
                )
              )
            )
          }
        }
      }
    }
  }
}
