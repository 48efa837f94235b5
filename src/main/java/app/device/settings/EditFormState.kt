/*
 * Groups alert messages, a one-shot navigation event and the save status for the edit form.
 */
package app.device.settings

import app.ui5.ConsumableEvent
import com.lornerel.rest.feature.remote.viewModel.ViewEvent

data class EditFormState(
  val alertMessages: FormAlertMessages = FormAlertMessages(),
  val navigationEvents: ConsumableEvent<ViewEvent>? = null,
  val savingStatus: SaveState = SaveState.None,
)
