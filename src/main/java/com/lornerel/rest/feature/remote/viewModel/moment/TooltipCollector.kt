/*
 * Turns each device payment state into an optional upsell tooltip for the unwind moment.
 * TooltipFlow feeds device states in, and for each one exactly one value goes downstream, either a
 * tooltip card or null.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import cards.ClickAction
import cards.MomentCard
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.supportsMultiStepUnwind
import com.lornerel.rest.R
import com.lornerel.rest.composables.moments.state.MomentItemId
import com.lornerel.rest.composables.moments.state.MomentThemeType
import kotlinx.coroutines.flow.FlowCollector
import lists.fixedListOf

class TooltipCollector(
    private val downstream: FlowCollector<MomentCard.Tooltip?>,
    private val moment: UnwindMoment
) : FlowCollector<InAppPaymentsManager.DeviceState> {

    override suspend fun emit(value: InAppPaymentsManager.DeviceState) {
        // For example, a device without the entitlement on a product that lacks multi-step unwind
        // support gets null, the same as any entitled device.
        val hasEntitlement = value.isEntitled()
        // Upsell tooltip only for products with multi-step unwind when the user lacks the entitlement
        downstream.emit(
            value = if (!hasEntitlement && moment.product.supportsMultiStepUnwind()) {
                // The card's single CTA action calls back with a NavigateHomeAction bound to this
                // moment, and the card uses the dark theme.
                MomentCard.Tooltip(
                    id = MomentItemId.Tooltip(MomentItemId.Tooltip.Type.Info),
                    message = StringSource.resource(R.string.unlock_multi_step_unwind),
                    ctaCopy = StringSource.resource(R.string.learn_more),
                    icon = ImageSource.drawable(
                        resId = R.drawable.ic_star_v2,
                        contentDescription = StringSource.resource(R.string.hatch_plus_content_icon)
                    ),
                    onCtaClicked = fixedListOf(
                        ClickAction.Callback(UnwindMoment.NavigateHomeAction(moment))
                    ),
                    themeType = MomentThemeType.Dark
                )
            } else {
                // Null is emitted rather than skipped, so a later entitled state replaces an
                // earlier tooltip value.
                null
            }
        )
    }

}
