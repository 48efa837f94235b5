/*
 * Applies a color selection to one step of the edited kid routine, gating premium content colors.
 * Content colors are looked up only when premium isn't allowed; a premium hit shows an upgrade
 * prompt and leaves the state as it was, while any other case yields a copy with that step's
 * selection replaced.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.remote.viewModel.edit.kid.KidZalteLioManagementSupport

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import com.lornerel.rest.base.payWall.Placement
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import kotlinx.coroutines.flow.first
import resources.StringResNames

suspend fun KidRoutineSaveSupport.InternalEditedState.updateColorSelection(
    support: KidZalteLioManagementSupport,
    selection: ColorSelectionInfo,
    allowPremium: Boolean,
    stepIndex: Int
): KidRoutineSaveSupport.InternalEditedState {
    // A content color that turns out to be premium is not applied unless premium is allowed;
    // the premium prompt is shown instead and the state is returned unchanged.
    val premiumContentGate: Content2? = if (selection is ColorSelectionInfo.Content && !allowPremium) {
        // A null result or a non-premium item yields null here, so the selection is applied as
        // usual.
        support.fetchSuperContentCall.fetch(
            id = selection.colorId,
            requestedContentType = ColorItem::class,
        )?.takeIf { it.isPremium() }
    } else null

    if (premiumContentGate != null) {
        // The upgrade action reapplies this same selection for stepIndex through the support,
        // passing byPassKidRoutine = true.
        support.showPremiumSelectedPromptEntry(
            title = StringSource.fromResource(StringResNames.premiumColorTitle),
            message = StringSource.fromResource(StringResNames.premiumColorMessage),
            onUpgradeNow = {
                support.applyColorChangeEntry(stepIndex, selection, byPassKidRoutine = true)
            },
            premiumContent = premiumContentGate,
            subscribed = support.subscriberInfo.premiumStatus().first()?.isSubscribed() == true,
            placement = Placement.PremiumColorSelectionPlacement
        )
        return this
    }

    // The list is copied before the write, so the receiver's steps stay unchanged; an out-of-range
    // stepIndex throws.
    return copy(
        steps = steps.toMutableList().apply {
            val newSelection = this[stepIndex].copy(colorSelection = selection)
            this[stepIndex] = newSelection
        }
    )
}
