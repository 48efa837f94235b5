/*
 * Exposes build options to Compose; readers with no provider above them get a fresh default
 * BuildOptions.
 */
package buildoptions

import androidx.compose.runtime.compositionLocalOf

val defaultOptions = compositionLocalOf { BuildOptions() }
