/*
 * Builds a ComposeView disposed with the fragment's view lifecycle; call it from onCreateView or
 * later, once the fragment is attached.
 */
package app.ui5

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

fun Fragment.createComposeView(content : @Composable () -> Unit) : View {
    val view = ComposeView(requireContext())
    view.setContentWithLifecycle(lifecycleOwner = viewLifecycleOwner, content = content)
    return view
}
