package player

import android.net.Uri
import app.theme.BrandPalette
import com.google.android.exoplayer2.C
import androidx.compose.ui.graphics.Color

/**
 * Wrapper for common options for source, state and visual decorations.
 * Used as options parameter for [VideoPlayer].
 */
data class PlayerOptions(
    /** Media source to be used to load and play. */
    val mediaUri: Uri,
    /** Position the player seeks to before it is prepared. */
    val seekPosMs: Long = C.TIME_UNSET,
    /** Whether playback should start as soon as the player is ready. */
    val autoPlay: Boolean = true,
    /** Determines how media items should be looped. */
    val playerRepeatMode: Int = 1,
    /** Background color for shutter over the video at the start of playback and between media items. */
    val backgroundColor: Color = BrandPalette.blueMid,
)
