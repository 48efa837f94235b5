package quiz.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Lambdas are created once so all callers share the same instances.
 */
internal object RestoreConfirmSingletons {
    /** Cached empty top bar actions lambda. */
    val topBarLambda: @Composable RowScope.() -> Unit = { }

    /** Cached content lambda with a no-op action. */
    val contentLambda: @Composable () -> Unit = {
        // The action runs inline and emits nothing, so this lambda draws no UI.
        val action: () -> Unit = {}
        action()
    }

    /** Cached body lambda with a no-op action. */
    val bodyLambda: @Composable () -> Unit = {
        val action: () -> Unit = {}
        action()
    }
}
