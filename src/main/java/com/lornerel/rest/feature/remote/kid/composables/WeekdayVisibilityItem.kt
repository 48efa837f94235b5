/*
 * Shows the weekday picker only when the success state's card is a WeekdayPicker. It fades in and
 * leaves with no exit animation. The cast result is both the visibility flag and the data passed
 * to WeekdayPickerItem, so a null card or any other card type hides the picker.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.j0_2
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import uistate.KidRemoteUiState

class WeekdayVisibilityItem(
    private val success: KidRemoteUiState.Success,
    private val columnScope: ColumnScope,
) {
    @Composable
    fun LazyItemScope.Content() {
        // as? yields null instead of throwing for other card types.
        val weekdayPicker = success.card() as? KidRemoteUiState.Success.Card.WeekdayPicker
        columnScope.AnimatedVisibility(
            visible = weekdayPicker != null,
            enter = fadeIn(
                animationSpec = tween(
                    durationMillis = 850,
                    delayMillis = 200,
                    easing = j0_2.e()
                ),
            ),
            exit = ExitTransition.None,
            content = {
                with(WeekdayPickerItem(weekdayPicker)) { Content() }
            }
        )
    }
}
