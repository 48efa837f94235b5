package player

import android.net.Uri
import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.e_2
import app.theme.Colors
import j0.c3_2

/**
 * lambda-1 and lambda-2 are the default loadingContent and errorContent of VideoPlayer. Both draw
 * nothing, so a caller that passes neither sees only the player view.
 */
internal object VideoPlayerSingletons {
    internal val `lambda-1`:
        @Composable ()
        -> Unit =
            {
            }

    internal val `lambda-2`:
        @Composable ()
        -> Unit =
            {
            }

    /**
     * Uses Uri.EMPTY, so there is no media to play. lambda-4 passes this lambda as its content.
     */
    internal val `lambda-3`:
        @Composable ()
        -> Unit =
            {
                val modifier =
                    androidx.compose.foundation.c_2.d(
                        t_2.f(e_2.a_6, 0.0f, 1, null),
                        Colors.colorSuccess,
                        null,
                        2,
                        null,
                    )
                VideoPlayer(
                    playerOptions =
                        PlayerOptions(
                            mediaUri = Uri.EMPTY,
                        ),
                    modifier = modifier,
                )
            }

    internal val `lambda-4`:
        @Composable ()
        -> Unit =
            {
                c3_2.a(
                    color = Colors.colorOutline,
                    content = `lambda-3`,
                )
            }
}
