/*
 * Assembles the edit form screen view state from the form state, the edited internal state and the
 * item list. Alerts, operation results, navigation events and the saving status pass through from
 * EditFormState. The title depends on the edit phase, on whether appStateUpdate has no routine id,
 * and on the bedtime flag.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.device.settings.EditFormScreenViewState
import app.device.settings.EditFormState
import app.device.settings.SaveActionButton
import app.device.settings.SaveState
import app.device.settings.getEditorTitle
import app.editform.EditFormItem
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R

internal class ViewStateBuilder(
    private val editPhaseType: EditPhaseType,
    private val appStateUpdate: AppStateUpdate,
    private val product: Product,
) {
    /**
     * synchronizing is always false, and the product's officialName feeds both the title suffix
     * and the preview connection text.
     */
    fun build(state: EditFormState, internalState: InternalEditedState, items: List<EditFormItem>) = EditFormScreenViewState(
        synchronizing = false,
        saving = state.savingStatus,
        title = getEditorTitle(
            editPhaseType = editPhaseType,
            isTopLevel = appStateUpdate.routineId == null,
            bedtimeFavorite = internalState.isBedtimeFavorite,
        ),
        titleSuffix = StringSource.literal(product.officialName),
        operationResults = state.alertMessages.operationResults,
        alerts = state.alertMessages.alerts,
        content = items,
        navigationEvents = state.navigationEvents,
        connectionStatus = StringSource.resource(R.string.preview_on, product.officialName),
        saveAction = with(state) {
            // Save is enabled only while savingStatus is SaveState.None, and pressing it runs
            // validateThenSave on appStateUpdate.
            SaveActionButton(
                enabled = savingStatus == SaveState.None,
                text = StringSource.resource(R.string.save),
                saveAction = ValidateThenSaveAction(appStateUpdate),
            )
        }
    )
}
