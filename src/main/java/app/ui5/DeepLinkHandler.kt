/*
 * Connects a composable to deep links delivered by the hosting RHBActivity. It keeps one listener
 * that forwards each link to the newest handler, finds the activity by unwrapping the context
 * chain, and uses a DisposableEffect to add the listener on entry and remove it on disposal.
 * replayPending is only read when the effect starts, because it is not one of the effect's keys.
 */
package app.ui5

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.base.DeepLink
import ui.player.DeepLinkListener

@Composable
fun OnDeepLinkHandler(
    replayPending: Boolean = false,
    handler: (deepLink: DeepLink) -> Unit
) {
    // The listener is remembered once, so it always forwards to the latest handler
    val currentHandler by rememberUpdatedState(handler)

    val currentContext = LocalContext.current

    // With no keys, remember keeps the same listener object across recompositions, so the
    // DisposableEffect keyed on it does not register it again.
    val listener = remember {
        object : DeepLinkListener {
            override fun onDeepLink(deepLink: DeepLink) {
                currentHandler(deepLink)
            }
        }
    }

    val rhbActivity: RHBActivity

    // Walks the ContextWrapper chain until a RHBActivity is found. It returns null on a
    // non-wrapper context or a null baseContext.
    tailrec fun findRHBActivity(currentContext: Context): RHBActivity? {
        return when (currentContext) {
            is RHBActivity -> currentContext
            is ContextWrapper -> {
                return currentContext.baseContext?.let {
                    findRHBActivity(it)
                }
            }
            else -> null
        }
    }

    // If no RHBActivity is reached, this fails during composition instead of silently never
    // delivering links.
    rhbActivity = findRHBActivity(currentContext)
        ?: throw IllegalArgumentException("OnDeepLinkHandler cannot be used on an activity that doesn't extend RHBActivity")

    // The effect restarts only if the activity or listener changes, and it removes the old
    // registration first.
    DisposableEffect(rhbActivity, listener) {
        rhbActivity.addDeepLinkCallback(listener, replayPending)

        onDispose {
            rhbActivity.removeDeepLinkCallback(listener)
        }
    }
}
