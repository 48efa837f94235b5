package player

import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.RawRes
import androidx.compose.foundation.layout.f_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.e_2
import androidx.compose.ui.platform.u0_2
import androidx.compose.ui.platform.z1_2
import app.theme.BrandPalette
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.k_2
import com.google.android.exoplayer2.l1_2
import com.google.android.exoplayer2.ui.a0_2
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.y0_2
import androidx.compose.ui.graphics.Color
import j1.g0_2
import r0.k0_2
import r0.k1_2
import r0.x2_2

/**
 * Factory method for creating [PlayerOptions] for raw resources.
 */
@Suppress("FunctionNaming")
fun rawResourceOptions(
    @RawRes resource: Int,
    // Position the player seeks to before it is prepared.
    seekPosMs: Long = C.TIME_UNSET,
    autoPlay: Boolean = true,
    // Determines how media items should be looped.
    playerRepeatMode: Int = 1,
    // Background color for shutter over the video at the start of playback and between media items.
    backgroundColor: Color = BrandPalette.blueMid,
): PlayerOptions =
    PlayerOptions(
        mediaUri = RawResourceDataSource.buildRawResourceUri(resource),
        seekPosMs = seekPosMs,
        autoPlay = autoPlay,
        playerRepeatMode = playerRepeatMode,
        backgroundColor = backgroundColor,
    )

/**
 * Manages the display of video contents on Compose screen.
 * Uses [options][PlayerOptions] including the media source, chrome customization and events
 * handling.
 *
 * @param modifier          Allows parent-specified setup of weight/padding et. al. for the video.
 * @param playerOptions     Various attributes for the video player.
 * @param context           Android [Context] wrapper for global information.
 * @param loadingContent    Optional content to be displayed during video loading.
 * @param errorContent      Optional content to be displayed upon video loading failure.
 */
@Suppress("ComposableNaming", "LongMethod")
@Composable
fun VideoPlayer(
    modifier: e_2,
    playerOptions: PlayerOptions,
    context: Context = u0_2.g().current,
    loadingContent: (@Composable () -> Unit) = VideoPlayerSingletons.`lambda-1`,
    errorContent: (@Composable () -> Unit) = VideoPlayerSingletons.`lambda-2`,
) {
    // Build regular player for playback.
    if (!z1_2.a().current) {
        // buildPlayer takes errorContent before loadingContent, the reverse of this function's
        // parameter order.
        buildPlayer(context, playerOptions, modifier, errorContent, loadingContent)
    } else {
        // Only preview content during Compose preview mode.
        VideoPlayerPreview(modifier)
    }
}

/**
 * Builds actual media player for video playback.
 */
@Composable
private fun buildPlayer(
    context: Context,
    options: PlayerOptions,
    modifier: e_2,
    errorContent: @Composable () -> Unit,
    loadingContent: @Composable () -> Unit,
) {
    // Starts at LoadingState, so loadingContent shows until the listener writes ReadyState or
    // ErrorState.
    val playerState: k1_2<PlayerState> = remember { x2_2.j(PlayerState.LoadingState, null, 2, null) }
    // The listener only writes playerState. The same instance is passed on creation and again on
    // dispose, so it must not be recreated per call.
    val playerListener =
        object : l1_2.d_2 {
            override fun Q() {
                playerState.writeState(PlayerState.ReadyState)
            }

            override fun a0(error: PlaybackException) {
                playerState.writeState(PlayerState.ErrorState)
            }
        }
    // Created once inside remember. It becomes null only after dispose, which is why every read
    // below uses ?.
    val exoPlayer: k1_2<l1_2?> =
        remember {
            x2_2.j<l1_2?>(
                k_2.b_2(context).e().also {
                    it.W(playerListener)
                },
                null,
                2,
                null,
            )
        }
    // Keyed on Unit, so this runs once per composition. Later changes to options are not applied
    // to the running player.
    k0_2.b(Unit) {
        exoPlayer.readPlayer()?.let {
            it.configurePlayer(options)
        }
        onDispose {
            exoPlayer.readPlayer()?.j(playerListener)
            exoPlayer.readPlayer()?.releasePlayer()
            // Cleared after release so later reads return null instead of a released player.
            exoPlayer.writePlayer(null)
        }
    }
    // Display actual video using ExoPlayer wrapped in Compose.
    androidx.compose.ui.viewinterop.e_2.b(
        factory = { ctx ->
            a0_2(ctx).also {
                // Read only when the view is created, and no update block is given. A later change
                // to the reference is not pushed to the view.
                it.player = exoPlayer.readPlayer()
                // Hide the built-in playback controls.
                it.useController = false
                // Never show the buffering indicator.
                it.setShowBuffering(0)
                // Zoom the video to fill the view.
                it.resizeMode = 4
                it.setShutterBackgroundColor(g0_2.k(options.backgroundColor))
                it.layoutParams =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    )
            }
        },
        modifier = modifier,
    )

    // Only error and loading states invoke caller content. ReadyState leaves the video uncovered.
    when (playerState.readState()) {
        PlayerState.ErrorState -> {
            errorContent()
        }

        PlayerState.LoadingState -> {
            loadingContent()
        }

        PlayerState.ReadyState -> {
            // No overlay ui over the video.
        }
    }
}

// Handling of properties.
private fun k1_2<PlayerState>.readState(): PlayerState = value

private fun k1_2<PlayerState>.writeState(playerState: PlayerState) {
    value = playerState
}

private fun k1_2<l1_2?>.readPlayer(): l1_2? = value

private fun k1_2<l1_2?>.writePlayer(player: l1_2?) {
    value = player
}

// Helper function to encapsulate common tasks around playbacks,
// for use as non-UI artifacts inside Composables.
private fun l1_2.configurePlayer(options: PlayerOptions) {
    I(y0_2.e(options.mediaUri))
    o(options.seekPosMs)
    l(options.playerRepeatMode)
    k()
    t(options.autoPlay)
}

private fun l1_2.stopPlayer() {
    stop()
    h()
}

/**
 * Stops via stopPlayer before release. Called only from the dispose block.
 */
private fun l1_2.releasePlayer() {
    stopPlayer()
    release()
}

// Common content for placeholder player.
@Composable
private fun VideoPlayerPreview(modifier: e_2) {
    // Keeps the caller's modifier so the placeholder takes the same space as the real player.
    f_2.a(androidx.compose.foundation.c_2.d(modifier, Color.Black, null, 2, null))
}
