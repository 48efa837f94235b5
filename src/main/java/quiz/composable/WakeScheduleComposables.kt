/*
 * Holds composable lambdas with sample content for WakeScheduleScreen: an empty top-bar slot, and
 * a navy Surface that wraps the screen set to a 7:00 time.
 */
package quiz.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.lornerel.rest.R
import java.time.LocalTime

/**
 * Shared composable lambdas for [WakeScheduleScreen].
 */
object WakeScheduleComposables {
    // region TopAppBar
    val topAppBarLambda: @Composable RowScope.() -> Unit = {}
    // endregion
    // region Content
    val toggleLambda = @Composable {
        // dayPickerLambda is declared below, but it is read only when this composable runs, after
        // the object is initialized.
        Surface(color = colorResource(R.color.navy), content = dayPickerLambda)
    }
    /**
     * Seven day flags, with the first and last off and the middle five on.
     */
    val dayPickerLambda: @Composable () -> Unit = {
        WakeScheduleScreen(
            currentSelectedTime = LocalTime.of(7, 0),
            days = listOf(false, true, true, true, true, true, false)
        )
    }
    // endregion
}
