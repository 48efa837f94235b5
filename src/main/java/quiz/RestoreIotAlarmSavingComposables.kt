/*
 * Holds two composable lambdas that show SleepMagicInProgress padded clear of the safe-drawing
 * insets, with text from the sleep_magic_in_progress string resource. The second lambda wraps the
 * first in HatchAppRoot.
 */
package quiz

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.composables2.HatchAppRoot
import app.ui5.StringSource
import com.lornerel.rest.R
import quiz.composable.SleepMagicInProgress

object RestoreIotAlarmSavingComposables {
    val primaryPreview: @Composable () -> Unit = {
        SleepMagicInProgress(
            modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
            text = StringSource.fromResource(R.string.sleep_magic_in_progress),
        )
    }
    val secondaryPreview: @Composable () -> Unit = {
        HatchAppRoot {
            // Calling primaryPreview here keeps both lambdas showing the same padded text.
            primaryPreview()
        }
    }
}
