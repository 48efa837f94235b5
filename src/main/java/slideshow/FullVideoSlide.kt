/*
 * Plays the video at mediaUri across the whole available area. The optional placeholder image,
 * cropped to fill, shows while the video loads and again if playback fails. When placeholder is
 * null, neither state draws anything.
 */
package slideshow

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.image.LazyImage
import app.ui5.ImageSource
import player.PlayerOptions
import player.VideoPlayer

@Composable
fun FullVideoSlide(mediaUri: Uri, placeholder: ImageSource?) {
    VideoPlayer(
        modifier = Modifier
            .fillMaxSize(),
        playerOptions = PlayerOptions(mediaUri),
        loadingContent = {
            placeholder?.let {
                // Crop scales the image to cover the whole slot and clips what overflows, so the
                // placeholder fills the slide whatever its aspect ratio.
                LazyImage(
                    source = it,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        },
        errorContent = {
            placeholder?.let {
                LazyImage(
                    source = it,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    )
}
