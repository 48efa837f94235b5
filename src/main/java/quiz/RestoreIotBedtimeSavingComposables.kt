/*
 * Holds one composable lambda showing SleepMagicInProgress with text from the
 * sleep_magic_in_progress string resource, without inset padding.
 */
package quiz

import androidx.compose.runtime.Composable
import app.ui5.StringSource
import com.lornerel.rest.R
import quiz.composable.SleepMagicInProgress

object RestoreIotBedtimeSavingComposables {
    val preview: @Composable () -> Unit = {
        SleepMagicInProgress(text = StringSource.fromResource(R.string.sleep_magic_in_progress))
    }
}
