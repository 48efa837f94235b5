/*
 * Holds the immutable state for the edit form screen, which EditFormViewModel exposes as the
 * initial value of its stateFlow; the defaults describe a form that is still loading and has no
 * components, messages or prompts yet.
 */
package app.device.settings

import app.editform.EditFormItem
import app.ui5.ConsumableEvent
import app.ui5.OperationResult
import app.ui5.Resettable
import app.ui5.StringSource
import app.ui5.StringSource.Companion.empty
import app.ui5.StringSource.Companion.fromResource
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.ViewEvent
import prompt.Alert

data class EditFormScreenViewState(
  val loading: Boolean = true,
  val saving: SaveState = SaveState.None,
  val appBarTitle: StringSource = fromResource(R.string.edit),
  val product: StringSource = empty(),

  val shouldRenderV1: Boolean = true,
  val clearableMessages: List<OperationResult> = emptyList(),
  val prompts: List<Alert> = emptyList(),

  val components: List<EditFormItem> = emptyList(),
  val navigationEvent: ConsumableEvent<ViewEvent>? = null,
  val previewButtonText: StringSource? = null,
  val requestPreview: Resettable? = null,
  val saveAction: SaveActionButton = SaveActionButton(
    enabled = false,
    text = empty(),
    onClick = {},
  )
)
