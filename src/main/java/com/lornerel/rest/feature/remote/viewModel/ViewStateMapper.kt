/*
 * Turns the edit form state and its ready-made form items into the screen view state, adding the
 * product name, the edit phase and view model data. Loading is always reported as done. Alerts and
 * operation results are both taken from the same alertMessages.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.device.settings.EditFormScreenViewState
import app.device.settings.EditFormState
import app.device.settings.SaveActionButton
import app.device.settings.SaveState
import app.device.settings.getEditorTitle
import app.editform.EditFormItem
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.Product
import app.ui5.StringSource
import com.lornerel.rest.R

class ViewStateMapper(
    private val editPhaseType: EditPhaseType,
    private val viewModel: EditBeaconSupport,
    private val product: Product,
) {
    fun map(state: EditFormState, items: List<EditFormItem>): EditFormScreenViewState {
        // getEditorTitle gets routineId == null as its second argument. The save button's first
        // argument is true only when savingStatus is SaveState.None, and its action is a
        // ValidateThenSaveReference on the view model.
        return EditFormScreenViewState(
            isLoadingMainValues = false,
            title = getEditorTitle(editPhaseType, viewModel.routineId == null, false),
            productName = StringSource.literal(product.officialName),
            saveActionButtonConfig = SaveActionButton(
                state.savingStatus == SaveState.None,
                StringSource.resource(R.string.save),
                ValidateThenSaveReference(viewModel),
            ),
            watchWithNameStringSource = StringSource.resource(R.string.preview_on, product.officialName),
            formItems = items,
            operationResults = state.alertMessages.operationResults(),
            alerts = state.alertMessages.alerts(),
            savingStatus = state.savingStatus,
            navigationEvents = state.navigationEvents,
        )
    }
}
