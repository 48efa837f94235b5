package designresources

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/** Drawables of the third-gen player preview: the device and its transport controls. */
object ResourceIds {
    @DrawableRes val deviceImage = R.drawable.ic_device
    @DrawableRes val transportLeft = R.drawable.ic_full_player_back
    @DrawableRes val transportCenter = R.drawable.ic_full_player_play
    @DrawableRes val transportRight = R.drawable.ic_full_player_next
}
