package resources

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/** Icons of the third-gen player's transport controls and overflow menu. */
object IconIds {
    @DrawableRes val previousTrack = R.drawable.ic_full_player_back
    @DrawableRes val nextTrack = R.drawable.ic_full_player_next
    @DrawableRes val playPause = R.drawable.ic_full_player_play
    @DrawableRes val overflowMenuItem = R.drawable.ic_kebab
}
