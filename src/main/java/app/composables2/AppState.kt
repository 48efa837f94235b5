package app.composables2

import app.ui5.OperationResult
import prompt.Alert

/**
 * The UI State for the [app.device.settings.AppStateViewModel]
 *
 * This holds whatever dynamic state the ViewModel Must keep track of
 */
data class AppState(
    val message: OperationResult? = null,
    val prompt: Alert? = null,
)
