/*
 * Assembles the dark-themed unwind moment's UI state from its items, action state, swap info and
 * device payment state. The extension reads product, title and momentConfigurationType from the
 * UnwindMoment receiver and passes them to helpers such as getNoDataTitleFor,
 * createDefaultActionFor, canShowMomentItems and buildSwapAction. The main and swap actions show
 * only when some item is not a Divider. Swapping also needs an always-enabled product or an
 * enabled device.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import androidx.compose.ui.graphics.Color
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.isAlwaysEnabled
import app.routine.BaseRoutine
import com.lornerel.rest.R
import com.lornerel.rest.composables.moments.state.MomentContainerLineType
import com.lornerel.rest.composables.moments.state.MomentThemeType
import com.lornerel.rest.composables.moments.state.MomentTooltipType
import moments.MomentAction
import moments.MomentContainerStyle
import moments.MomentHeader
import moments.MomentItem
import moments.MomentState
import slots.SlotState

/**
 * An empty items list counts as all Dividers because all() is true on an empty list, so both
 * actions come out null.
 */
internal suspend fun UnwindMoment.buildState(
    items: List<MomentItem>,
    actionState: Moment.ActionState,
    action: MomentAction?,
    swappable: UnwindMoment.SwappableInfo?,
    deviceState: InAppPaymentsManager.DeviceState,
    showSwapTooltip: Boolean,
    scheduledRoutines: List<BaseRoutine>,
    routineTitleKey: String?,
    ): MomentState {
    // Only a gradient color from the swap info produces a tint; when there is one, the header also
    // uses the hatch drawable.
    val heroColor =
        swappable?.gradientColor?.run { Color(red = red, blue = blue, green = green) }
    // Shared by swappAction and buildSwapAction so both agree on whether swapping is allowed.
    val canSwap = product.isAlwaysEnabled() || deviceState.isEnabled
    // The timeline slots depend on how many routines are scheduled: with 2, slot2 is Available and
    // slot1 Empty; with 3 or more, both are Available.
    return MomentState(
        title = title,
        header = MomentHeader(title = getNoDataTitleFor(items = items, exception = swappable?.routineName),
            imageSource = if (heroColor != null) ImageSource.fromDrawable(
                resId = R.drawable.ic_hatch) else null),
        imageColor = heroColor,
        items = items,
        error = actionState.isError,
        action = if (items.all { it is MomentItem.Divider }) null else action,
        swappAction = if (items.all { it is MomentItem.Divider }.not() && canSwap)
            createDefaultActionFor(product = product,
                action = action,
                type = routineTitleKey?.run { StringSource.fromString(value = this) }
                    ?: StringSource.fromResource(resId = R.string.my_routines)) else null,
        actionText = actionState.prompt,
        actionCentered = product.isAlwaysEnabled() || canShowMomentItems(deviceState.isEnabled,
            items),
        themeType = MomentThemeType.Dark,
        containerStyle = MomentContainerStyle(themeType = MomentThemeType.Dark, lineType = MomentContainerLineType.Matching),
        shadow = momentConfigurationType.isLegacy(),
        hardwareInstructions = if (product == HBProduct.RESTORE_V4) StringSource.fromResource(resId = R.string.unwind_moment_hardware_instructions) else null,
        tooltipType = if (showSwapTooltip) MomentTooltipType.UNWIND_SWAP_INTRO else null,
        timelineSlot1 = if (scheduledRoutines.size >= 3) SlotState.Available() else SlotState.Empty,
        timelineSlot2 = if (scheduledRoutines.size >= 2) SlotState.Available() else SlotState.Empty,
        swapOnClick = buildSwapAction(items = items, canSwap = canSwap)
        )
    }
