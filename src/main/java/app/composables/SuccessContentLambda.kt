/*
 * Wraps a successful routine list state in a callable composable that shows its battery level
 * using the danger palette's ink color.
 */
package app.composables

import androidx.compose.runtime.Composable
import app.composables2.BatteryIndicator
import app.theme.DangerPalette
import obleza.KidRoutineListState

class SuccessContentLambda(
    private val state: KidRoutineListState.Success
) {
    @Composable
    operator fun invoke() {
        BatteryIndicator(level = state.battery.level, dangerColor = DangerPalette.ink)
    }
}
