package composeutil

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * The fragment manager of the activity hosting this composition, or null when the host is no
 * FragmentActivity.
 */
@Composable
fun findFragmentManager(): FragmentManager? = LocalContext.current.findFragmentActivity()?.supportFragmentManager

private tailrec fun Context.findFragmentActivity(): FragmentActivity? = when (this) {
    is FragmentActivity -> this
    is ContextWrapper -> baseContext.findFragmentActivity()
    else -> null
}
