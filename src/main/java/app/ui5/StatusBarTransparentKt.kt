/*
 * Clears the status bar colour while a composable is on screen and puts the old colour back when
 * it leaves. It first finds the hosting Window: a dialog's own window, or else the Activity
 * reached by unwrapping the view's Context. It reads that window's current colour before switching
 * to transparent through the system UI controller. The effect is keyed on Unit, so it runs once
 * and reads the window held at first composition.
 */
package app.ui5

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import com.google.accompanist.systemuicontroller.rememberSystemUiController

// Makes the status bar transparent while in composition and restores the previous colour on dispose.
@Composable
fun StatusBarTransparentForNode() {
    // When the status bar inset is zero, nothing is changed and nothing needs restoring.
    if (WindowInsets.statusBars.getTop(LocalDensity.current) > 0) {
        val setter = rememberSystemUiController()
        val windowState = rememberUpdatedState(newValue = findWindow())
        DisposableEffect(key1 = Unit) {
            // The dark-icon flag is captured once and reused when restoring, so the icon contrast
            // stays the same afterwards.
            val darkIcons = setter.statusBarDarkContentEnabled
            val window = windowState.windowOf()
            // This is null when no window was found; the bar is then still made transparent but is
            // never restored.
            val origColor = window?.statusBarColor?.let { Color(it) }
            setter.setStatusBarColor(Color.Transparent, darkIcons)
            object : DisposableEffectResult {
                override fun dispose() {
                    origColor?.let {
                        setter.setStatusBarColor(it, darkIcons)
                    }
                }
            }
        }
    }
}

private fun State<Window?>.windowOf(): Window? = this.value

/**
 * Follows baseContext through the wrapper chain until an Activity appears, and returns null once a
 * non-wrapper Context is reached.
 */
private fun Context.windowFromContext(): Window? {
    var ctx: Context? = this
    while (ctx is ContextWrapper) {
        when (ctx) {
            is Activity -> return ctx.window
            else -> ctx = ctx.baseContext
        }
    }
    return null
}

@Composable
private fun findWindow() = ((LocalView.current.parent as? DialogWindowProvider)?.window)
            ?: LocalView.current.context.windowFromContext()
