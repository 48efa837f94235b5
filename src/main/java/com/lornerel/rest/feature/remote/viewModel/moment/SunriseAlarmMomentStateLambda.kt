/*
 * Builds the MomentState for a sunrise alarm moment from the current items, action state and
 * routine, as a suspend function object taking three arguments. Fixed values give it a light
 * theme, no container line, a null lock flag and the sunrise flag. The title, the legacy flag and
 * the product-based padding come from the moment.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import androidx.compose.ui.unit.dp
import co.vallenor.rest.domain.HBProduct
import com.lornerel.rest.composables.moments.state.MomentContainerLineType
import com.lornerel.rest.composables.moments.state.MomentThemeType
import momentstate.MomentContainerLine
import momentstate.MomentItem
import momentstate.MomentState
import app.routine.BaseRoutine

private class SunriseAlarmMomentStateLambda(private val moment: SunriseAlarmMoment) :
    suspend (
    List<MomentItem>,
    Moment.ActionState,
    BaseRoutine,
) -> MomentState {
    /**
     * isUpdating and promptConfig mirror the action state, so a running action or a pending prompt
     * appears in the next state built. The bottom padding is 8.dp for RESTORE_V4 and 16.dp for
     * every other product.
     */
    override suspend fun invoke(
        items: List<MomentItem>,
        actionState: Moment.ActionState,
        routine: BaseRoutine,
    ): MomentState =
        MomentState(
            title = moment.title,
            items = items,
            isUpdating = actionState.isRunning,
            routine = routine,
            shouldShowIsLocked = null,
            promptConfig = actionState.prompt,
            themeType = MomentThemeType.Light,
            containerLine =
                MomentContainerLine(
                    themeType = MomentThemeType.Light,
                    lineType = MomentContainerLineType.None,
                ),
            isLegacyEnabledOnDeviceManually =
                moment.getLegacyPresenter().isLegacy(),
            isSunrise = true,
            bottomPadding = if (moment.product == HBProduct.RESTORE_V4) 8.dp else 16.dp,
        )
}
