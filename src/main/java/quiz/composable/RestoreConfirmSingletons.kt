package quiz.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Lambdas are created once with fixed keys so all callers share the same instances.
 */
internal object RestoreConfirmSingletons {
    /** Cached empty top bar actions lambda. */
    val topBarLambda: @Composable RowScope.() -> Unit = composableLambdaInstance(
        key = -193692982,
        tracked = false,
    ) { }

    /** Cached content lambda with a no-op action. */
    val contentLambda: @Composable () -> Unit = composableLambdaInstance(
        key = -401909728,
        tracked = false,
    ) {
        // The action runs inline and emits nothing, so this lambda draws no UI.
        val action: () -> Unit = {}
        action()
    }

    /** Cached body lambda with a no-op action. */
    val bodyLambda: @Composable () -> Unit = composableLambdaInstance(
        key = -1205377973,
        tracked = false,
    ) {
        val action: () -> Unit = {}
        action()
    }
}
