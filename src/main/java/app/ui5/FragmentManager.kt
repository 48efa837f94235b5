/*
 * Finds the FragmentManager of the activity behind the current Compose context, or null if there
 * is none.
 */
package app.ui5

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Recursively unwraps ContextWrapper layers, returning null at a context that is neither.
 */
private fun Context.findFragmentActivity(): FragmentActivity? =
    (this as? FragmentActivity) ?: (this as? ContextWrapper)?.baseContext?.findFragmentActivity()

@Composable
fun rememberFragmentManager(): FragmentManager? {
    val context = LocalContext.current
    return remember(context) { context.findFragmentActivity()?.supportFragmentManager }
}
