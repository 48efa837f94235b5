/*
 * Draws the day picker inside AnimatedVisibility content. It passes the item's available days and
 * selected days to DayPickerEntry and forwards each day tap to onDaySelected.
 */
package app.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import obleza.KidRoutineListState.SuccessItem
import java.time.DayOfWeek

class AnimatedDayPicker(
    private val item: SuccessItem,
    private val onDaySelected: (DayOfWeek) -> Unit
) {
    @Composable
    fun AnimatedVisibilityScope.renderAnimatedDay() {
        DayPickerEntry(
            item.days,
            item.selectedDays,
            onDaySelected = onDaySelected
        )
    }
}
