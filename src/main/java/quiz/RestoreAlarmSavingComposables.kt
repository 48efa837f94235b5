/*
 * Holds two composable lambdas that show SleepMagicInProgress padded clear of the safe-drawing
 * insets, one bare and one wrapped in HatchAppRoot.
 */
package quiz

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.composables2.HatchAppRoot
import quiz.composable.SleepMagicInProgress

object RestoreAlarmSavingComposables {
    val primaryPreview:  @Composable () -> Unit = {
        SleepMagicInProgress(modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing))
    }
    val secondaryPreview: @Composable () -> Unit = {
        HatchAppRoot {
            // Reusing primaryPreview makes any change to it appear in both lambdas.
            primaryPreview()
        }
    }
}
