/*
 * Shows an item's day picker in a column. The picker fades in when item.isDayPickerVisible becomes
 * true and is removed at once when it becomes false; AnimatedDayPicker draws it inside the
 * animated content.
 */
package app.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import obleza.KidRoutineListState.SuccessItem
import java.time.DayOfWeek

class AnimatedDaySection(
    private val box: ColumnScope,
    private val item: SuccessItem,
    private val onDaySelected: (DayOfWeek) -> Unit
) {
    @Composable
    fun LazyItemScope.renderDaySection() {
        // Making the stored ColumnScope the receiver selects the ColumnScope overload of
        // AnimatedVisibility, even though this runs inside a lazy item.
        with(box) {
            AnimatedVisibility(
                visible = item.isDayPickerVisible,
                enter = fadeIn(
                    animationSpec = tween(850, 200, LinearEasing)
                ),
                exit = ExitTransition.None
            ) {
                with(AnimatedDayPicker(item, onDaySelected)) { renderAnimatedDay() }
            }
        }
    }
}
