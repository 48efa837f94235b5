/*
 * Pairs clearable operation results with prompt alerts, and both default to empty lists.
 */
package app.device.settings

import app.ui5.OperationResult
import prompt.Alert

data class FormAlertMessages(
  val clearableMessages: List<OperationResult> = emptyList(),
  val prompts: List<Alert> = emptyList(),
)
