/*
 * Plays a video from the source's URL and labels it with the source's resolved description. Video
 * gives no overlay information. If a callback is given, the effect logs an error and passes it
 * null, once per distinct source value.
 */
package com.lornerel.rest.composables.image

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import android.net.Uri
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.resolve
import logging.Logger2
import player.PlayerOptions
import player.VideoPlayer

@Composable
fun LazyVideoPlayer(
    source: IconResource.Video,
    overlayInfoCallback: ((OverlayInfo?) -> Unit)?,
    modifier: Modifier,
) {
    LaunchedEffect(source) {
        overlayInfoCallback?.let {
            Logger2.e { "Overlay Info callback is not supported for MP4 source" }
            it.invoke(null)
        }
    }

    val contentDescription = source.description.resolve()
    val zModifier = modifier.semantics {
        this.contentDescription = contentDescription
    }
    // The string URL is parsed into a Uri for the player. The empty loading and error slots mean
    // nothing is shown while the video loads or if it fails.
    VideoPlayer(
        modifier = zModifier,
        playerOptions = PlayerOptions(mediaUri = Uri.parse(source.url)),
        loadingContent = {},
        errorContent = {},
    )
}
