package player

import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.RawRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import app.theme.BrandPalette
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.MediaItem
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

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
    modifier: Modifier,
    playerOptions: PlayerOptions,
    context: Context = LocalContext.current,
    loadingContent: (@Composable () -> Unit) = VideoPlayerSingletons.`lambda-1`,
    errorContent: (@Composable () -> Unit) = VideoPlayerSingletons.`lambda-2`,
) {
    // Build regular player for playback.
    if (!LocalInspectionMode.current) {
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
    modifier: Modifier,
    errorContent: @Composable () -> Unit,
    loadingContent: @Composable () -> Unit,
) {
    // Starts at LoadingState, so loadingContent shows until the listener writes ReadyState or
    // ErrorState.
    val playerState: MutableState<PlayerState> = remember { mutableStateOf(PlayerState.LoadingState) }
    // The listener only writes playerState. The same instance is passed on creation and again on
    // dispose, so it must not be recreated per call.
    val playerListener =
        object : Player.Listener {
            override fun onRenderedFirstFrame() {
                playerState.writeState(PlayerState.ReadyState)
            }

            override fun onPlayerError(error: PlaybackException) {
                playerState.writeState(PlayerState.ErrorState)
            }
        }
    // Created once inside remember. It becomes null only after dispose, which is why every read
    // below uses ?.
    val exoPlayer: MutableState<Player?> =
        remember {
            mutableStateOf<Player?>(
                ExoPlayer.Builder(context).build().also {
                    it.addListener(playerListener)
                },
            )
        }
    // Keyed on Unit, so this runs once per composition. Later changes to options are not applied
    // to the running player.
    DisposableEffect(Unit) {
        exoPlayer.readPlayer()?.let {
            it.configurePlayer(options)
        }
        onDispose {
            exoPlayer.readPlayer()?.removeListener(playerListener)
            exoPlayer.readPlayer()?.releasePlayer()
            // Cleared after release so later reads return null instead of a released player.
            exoPlayer.writePlayer(null)
        }
    }
    // Display actual video using ExoPlayer wrapped in Compose.
    androidx.compose.ui.viewinterop.AndroidView(
        factory = { ctx ->
            StyledPlayerView(ctx).also {
                // Read only when the view is created, and no update block is given. A later change
                // to the reference is not pushed to the view.
                it.player = exoPlayer.readPlayer()
                // Hide the built-in playback controls.
                it.useController = false
                // Never show the buffering indicator.
                it.setShowBuffering(0)
                // Zoom the video to fill the view.
                it.resizeMode = 4
                it.setShutterBackgroundColor(options.backgroundColor.toArgb())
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
private fun MutableState<PlayerState>.readState(): PlayerState = value

private fun MutableState<PlayerState>.writeState(playerState: PlayerState) {
    value = playerState
}

private fun MutableState<Player?>.readPlayer(): Player? = value

private fun MutableState<Player?>.writePlayer(player: Player?) {
    value = player
}

// Helper function to encapsulate common tasks around playbacks,
// for use as non-UI artifacts inside Composables.
private fun Player.configurePlayer(options: PlayerOptions) {
    setMediaItem(MediaItem.fromUri(options.mediaUri))
    seekTo(options.seekPosMs)
    setRepeatMode(options.playerRepeatMode)
    prepare()
    setPlayWhenReady(options.autoPlay)
}

private fun Player.stopPlayer() {
    stop()
    clearMediaItems()
}

/**
 * Stops via stopPlayer before release. Called only from the dispose block.
 */
private fun Player.releasePlayer() {
    stopPlayer()
    release()
}

// Common content for placeholder player.
@Composable
private fun VideoPlayerPreview(modifier: Modifier) {
    // Keeps the caller's modifier so the placeholder takes the same space as the real player.
    Box(modifier.background(Color.Black))
}
