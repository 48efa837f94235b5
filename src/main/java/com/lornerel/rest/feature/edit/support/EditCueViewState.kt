/*
 * Assembles the cue edit screen's view state from a product, an EditCueSupport, the form state,
 * the form items and the current saving status. Both buttons get callable objects that forward to
 * the same support instance, so clicks end up on that support object. Form messages and prompts
 * both come from formState.messageState.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import bj.ComponentList
import app.editform.EditFormItem
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import com.lornerel.rest.composables.cloud9.button.Cloud9OutlinedButtonOptions
import com.lornerel.rest.feature.edit.ActionConfig
import com.lornerel.rest.feature.edit.EditViewState
import com.lornerel.rest.feature.edit.SavingStatus
import mg.CloudButtonOptions
import rf.StringResNames
import t6.ResourceStrings

/**
 * The first positional argument is always false. The save action shows progress only while
 * savingStatus is Loading. The phase text is marked default exactly when support.cueId is null.
 * The footer always holds a single outlined primary preview button.
 */
suspend fun createEditCueViewState(
    product: HBProduct,
    support: EditCueSupport,
    formState: FormState,
    formList: List<EditFormItem>,
    savingStatus: SavingStatus
): EditViewState = EditViewState(
    false,
    name = StringSource.literal(product.officialName),
    phase = PhaseText.create(
        phaseType = support.phaseType,
        isDefault = support.cueId == null
    ),
    checkAndSave = ActionConfig(
        isInProgress = savingStatus == SavingStatus.Loading,
        title = StringSource.resource(ResourceStrings.checkAndSaveTitle),
        onClick = ViewStateCheckAndSave(support)
    ),
    errors = formState.messageState.messages,
    footer = ComponentList(
        cloudButtons = listOf(
            ComponentList.Component.Button(
                CloudButtonOptions(
                    title = StringSource.resource(StringResNames.previewButtonTitle),
                    type = Cloud9OutlinedButtonOptions.Type.Primary,
                    onClick = ViewStateRequestPreview(support)
                )
            )
        )
    ),
    promptQueue = formState.messageState.prompts,
    effect = formState.effect,
    formList = formList,
    saveState = savingStatus
)
