package quiz

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * The top-bar slot is a no-op lambda that adds no row children.
 */
object RestoreHWOnboardingComposables {
    // Empty top app bar content
    val topBarContent: @Composable RowScope.() -> Unit = {
    }
}
