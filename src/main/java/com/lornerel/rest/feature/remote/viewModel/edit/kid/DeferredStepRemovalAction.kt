/*
 * A deferred callback for a sound step that, when run, either clears the currently edited
 * component or selects the captured sound choice list.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import app.sounds.FilterableChoiceContent
import app.sounds.SoundMetadata

internal class DeferredStepRemovalAction(
    private val isClear: Boolean,
    private val kidZalteLioManagementSupport: KidZalteLioManagementSupport,
    private val stepIndex: Int,
    private val choiceList: FilterableChoiceContent.ChoiceList<SoundMetadata>,
) : () -> Unit {
    override fun invoke() {
        // isClear is fixed at construction, so each instance only ever takes one branch; stepIndex
        // and choiceList matter only otherwise.
        if (isClear) {
            clearCurrentEditedComponent(kidZalteLioManagementSupport.kidRoutineSaveSupport)
        } else {
            kidZalteLioManagementSupport.selectSoundChoice(stepIndex, choiceList)
        }
    }
}
