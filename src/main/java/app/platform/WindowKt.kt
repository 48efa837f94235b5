/*
 * Lets the window's content draw under the system bars with a transparent status bar. It uses the
 * API 30+ call or the older systemUiVisibility flags, then returns the window.
 */
package app.platform

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

fun Window.enableEdgeToEdge() = apply {
    // This flag makes the window paint the bar backgrounds, so the transparent statusBarColor set
    // below takes effect.
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        setDecorFitsSystemWindows(false)
    } else {
        // This assignment replaces any systemUiVisibility bits set earlier.
        @Suppress("DEPRECATION")
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }

    statusBarColor = android.graphics.Color.TRANSPARENT
}
