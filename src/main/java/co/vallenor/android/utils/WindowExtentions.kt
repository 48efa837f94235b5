package co.vallenor.android.utils

import android.graphics.Color
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Allows the status bar to be displayed over the application drawable area. Render all screen real
 * estate as if the status bar wasn't present.
 *
 * Also, make the status bar color transparent
 */
fun Window.makeFullScreenBehindStatusBar(): Window = apply {
    // Without this flag statusBarColor below has no effect.
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    // setDecorFitsSystemWindows exists from API 30 (R); older versions use the deprecated layout
    // flag instead.
    if (VERSION.SDK_INT >= VERSION_CODES.R) {
        setDecorFitsSystemWindows(false)
    } else {
        @Suppress("DEPRECATION")
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    statusBarColor = Color.TRANSPARENT
}
