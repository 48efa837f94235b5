/*
 * Ties disposal of the view's composition to the owner's destruction, setting the strategy before
 * content so the first composition uses it.
 */
package app.ui5

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.LifecycleOwner

fun ComposeView.setContentWithLifecycle(lifecycleOwner: LifecycleOwner, content : @Composable () -> Unit) {
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(lifecycleOwner))
    setContent(content = content)
}
