/*
 * Holds one composable lambda showing SleepMagicInProgress with its default arguments.
 */
package quiz

import androidx.compose.runtime.Composable
import quiz.composable.SleepMagicInProgress

object RestoreBedtimeSavingComposables {
    val preview: @Composable () -> Unit = {
        SleepMagicInProgress()
    }
}
