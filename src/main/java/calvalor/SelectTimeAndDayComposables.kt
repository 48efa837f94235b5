/*
 * Holds fixed composable lambdas: an empty slot, a back navigation icon, and a
 * SelectTimeAndDayScreen filled with sample labels and a literal wake time.
 */
package calvalor

import androidx.compose.runtime.Composable
import app.ui5.StringSource
import appbar.BackNavigationIcon
import com.lornerel.rest.R

@Suppress("MagicNumber")
object SelectTimeAndDayComposables {

    val lambda1: @Composable () -> Unit = {/* No Op */}

    val lambda2: @Composable () -> Unit = { BackNavigationIcon() }

    /**
     * Seven day flags are passed, with the first and last false and the five between true; every
     * callback is empty, so taps never change what is shown.
     */
    val lambda3: @Composable () -> Unit = {
        SelectTimeAndDayScreen(
            desiredWakeTimeLabel = StringSource.resource(R.string.what_time_wake_up),
            actionButtonLabel = StringSource.resource(R.string.cta_continue),
            wakeTime = StringSource.literal("7:00 am"),
            selectedDays = listOf(false, true, true, true, true, true, false),
            dismissIsIconButton = false,
            onTimePickerIconClick = {},
            onActionButtonClick = {},
            onNavigationIconClick = {},
            onDaysSelected = {}
        )
    }
}
