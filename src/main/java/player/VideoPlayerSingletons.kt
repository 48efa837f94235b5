/*
 * Holds shared composable lambdas: two empty ones that VideoPlayer uses as its default loading and
 * error overlays, and two that show a full-size VideoPlayer on a Surface.
 */
package player

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.Colors
import androidx.compose.material.Surface

internal object VideoPlayerSingletons {
    /**
     * The body is empty, so by default nothing is drawn over the video while it is loading.
     */
    internal val `lambda-1`:
        @Composable ()
        -> Unit =
            {
            }

    /**
     * The body is empty, so by default a playback error shows no overlay.
     */
    internal val `lambda-2`:
        @Composable ()
        -> Unit =
            {
            }

    /**
     * Under LocalInspectionMode, VideoPlayer draws only its black box, so Uri.EMPTY is never
     * loaded there.
     */
    internal val `lambda-3`:
        @Composable ()
        -> Unit =
            {
                val modifier =
                    Modifier.fillMaxSize().background(
                        Colors.colorSuccess,
                    )
                VideoPlayer(
                    playerOptions =
                        PlayerOptions(
                            mediaUri = Uri.EMPTY,
                        ),
                    modifier = modifier,
                )
            }

    /**
     * Supplies `lambda-3` as the Surface content.
     */
    internal val `lambda-4`:
        @Composable ()
        -> Unit =
            {
                Surface(
                    color = Colors.colorOutline,
                    content = `lambda-3`,
                )
            }
}
