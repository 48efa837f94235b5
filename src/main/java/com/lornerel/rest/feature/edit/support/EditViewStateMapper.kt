/*
 * Maps the form state and routine step items into an EditViewState by gathering inputs and handing
 * the build to EditAlarmSupport. It is itself a suspend function type, so callers invoke it
 * directly.
 */
package com.lornerel.rest.feature.edit.support

import app.editform.EditFormItem
import co.vallenor.rest.domain.model.content.EditPhaseType
import com.lornerel.rest.feature.edit.EditViewState

class EditViewStateMapper(
    private val editPhaseType: EditPhaseType,
    private val support: EditAlarmSupport,
) : suspend (FormState, List<EditFormItem>) -> EditViewState {
    override suspend fun invoke(
        formState: FormState,
        routineSteps: List<EditFormItem>,
    ): EditViewState {
        val effect = formState.effect
        val saving = formState.saving
        val content = formState.content
        // A null alarm id from support is treated as a new alarm when picking the phase strings.
        val phaseSource = EditPhaseStrings.sourceFor(
            editPhaseType = editPhaseType,
            isNewAlarm = support.getAlarmId() == null,
        )
        val productName = support.productOfficialName

        // The method reference lets the built state start validation and saving later.
        return support.buildAlarmStateFromArgs(
            effect = effect,
            routineSteps = routineSteps,
            saving = saving,
            messages = content.messages,
            prompts = content.prompts,
            phaseSource = phaseSource,
            productName = productName,
            jobProvider = support::validateThenSave,
        )
    }
}
