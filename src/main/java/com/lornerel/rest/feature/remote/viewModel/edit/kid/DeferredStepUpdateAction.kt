/*
 * A deferred callback for a color step that, when run, either clears the currently edited
 * component or selects the captured color choice list.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import app.sounds.ColorMetadata
import app.sounds.FilterableChoiceContent

internal class DeferredStepUpdateAction(
    private val isClear: Boolean,
    private val kidZalteLioManagementSupport: KidZalteLioManagementSupport,
    private val stepIndex: Int,
    private val choiceList: FilterableChoiceContent.ChoiceList<ColorMetadata>,
) : () -> Unit {
    override fun invoke() {
        // isClear is fixed at construction, so each instance takes one branch; stepIndex and
        // choiceList are read only when it is false.
        if (isClear) {
            kidZalteLioManagementSupport.kidRoutineSaveSupport.clearCurrentEditedComponent()
        } else {
            kidZalteLioManagementSupport.selectColorChoice(stepIndex, choiceList)
        }
    }
}
