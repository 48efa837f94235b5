/*
 * Public extensions delegate to private helpers that choose a step's choice set and check whether
 * a step is valid. Index 0 of a list with two or more steps gets normalStep, while any other
 * index, or a single-step list, gets specialStep.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import app.paywall.KidStepChoices
import app.sounds.FilterableChoiceContent
import co.vallenor.rest.domain.model.isDefaultContentId
import co.vallenor.rest.domain.model.isSleepContentId

fun KidStepChoices.stepActionFor(
    stepIndex: Int,
    steps: List<KidRoutineSaveSupport.InternalStepEditedState>,
): FilterableChoiceContent = selectStepAction(stepIndex, steps)

fun KidRoutineSaveSupport.InternalStepEditedState.isSoundStepValid(): Boolean = checkSoundStepValid()

fun KidRoutineSaveSupport.InternalStepEditedState.isColorStepValid(): Boolean = checkColorStepValid()

private fun KidStepChoices.selectStepAction(
    stepIndex: Int,
    steps: List<KidRoutineSaveSupport.InternalStepEditedState>
) = when {
    stepIndex == 0 && steps.size > 1 -> normalStep
    else -> specialStep
}

/**
 * Sound validity depends on the color side: the color must not be default content, and color
 * keep-playing must be off.
 */
private fun KidRoutineSaveSupport.InternalStepEditedState.checkSoundStepValid()
        = colorSelection.contentId.isDefaultContentId().not() && !keepPlayingColorEnabled

private fun KidRoutineSaveSupport.InternalStepEditedState.checkColorStepValid()
        = soundId.isSleepContentId().not() && !keepPlayingSoundEnabled
