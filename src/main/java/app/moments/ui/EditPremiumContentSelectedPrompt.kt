/*
 * Shows an action sheet for a picked premium sound, offering a timed audio preview and a button
 * that opens the paywall. PreviewPromptState holds the preview flag, both messages and the second
 * button's text and action. The root reads the preview flag and passes it to the top content and
 * to ManagePreviewPlayer. That function owns one ExoPlayer. It plays the content URI while
 * previewing, calls stopPreview after sixty seconds, resets the player when previewing ends and
 * releases it when leaving composition.
 */
package app.moments.ui

import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.paywall.PremiumContentSelectedPrompt
import app.theme.Cloud9Theme
import app.theme.paragraph
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import app.ui4.ActionSheet
import app.ui5.StringSource
import app.ui5.buildString
import app.ui5.withModification
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import bottomsheet.getExtensionCode
import editform.SoundCarouselItem
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import navigation.cloud9BackHandler

@Composable
fun EditPremiumContentSelectedPrompt(prompt: PremiumContentSelectedPrompt) {
    // Keyed on prompt, so a new prompt gets fresh state built from its sound, while recompositions
    // with the same prompt keep the current state.
    val previewPromptState: PreviewPromptState = remember(prompt) { PreviewPromptState(prompt.sound) }
    val isPreviewing by previewPromptState.isPreviewingState

    // In inspection mode no player is built, so design previews render without creating an
    // ExoPlayer.
    if (LocalInspectionMode.current.not()) {
        ManagePreviewPlayer(context = LocalContext.current, isPreviewing, prompt, previewPromptState)
    }

    // A back press clears the prompt, the same action the sheet runs on dismiss.
    cloud9BackHandler {
        prompt.clear()
    }

    ActionSheet(
        onDismiss = prompt::clear,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TopContent(isPreviewing, prompt)

            Text(
                buildString(previewPromptState.previewMessage.value),
                modifier = Modifier.padding(top = 16.dp, bottom = 12.dp),
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.body
            )

            Text(
                buildString(previewPromptState.subscribeMessage.value),
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.paragraph
            )

            Buttons(previewPromptState, prompt)
        }
    }
}

@Composable
private fun TopContent(
    isPreviewing: Boolean,
    prompt: PremiumContentSelectedPrompt
) {
    Box(contentAlignment = Alignment.TopCenter) {
        AnimatedVisibility(
            visible = isPreviewing,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
        }
        // The sound card fades out while a preview runs and fades back in when it stops.
        AnimatedVisibility(
            visible = isPreviewing.not(),
            modifier = Modifier.padding(24.dp),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            SoundCarouselItem(
                prompt.sound,
                modifier = Modifier.width(153.dp)
            )
        }
    }
}

@Composable
private fun Buttons(
    previewPromptState: PreviewPromptState,
    prompt: PremiumContentSelectedPrompt
) {
    // Stops the preview before opening the paywall, so preview state is ended by the time the
    // paywall shows.
    Cloud9Button(
        onClick = {
            previewPromptState.stopPreview()
            prompt.openPaywall()
        },
        text = prompt.buttonText.withModification(StringSource.Modification.CAPITALIZE_WORDS),
        modifier = Modifier
            .padding(top = 16.dp, bottom = 12.dp)
            .padding(horizontal = 24.dp)
            .fillMaxWidth(),
        style = ButtonStyle.Primary
    )
    // The second button's label and action both come from state, so it can change, for example
    // between starting and stopping a preview, without changes here.
    val buttonState by previewPromptState.buttonAppearance
    Cloud9Button(
        onClick = buttonState.action,
        text = buttonState.text.withModification(StringSource.Modification.CAPITALIZE_WORDS),
        modifier = Modifier
            .padding(bottom = 48.dp)
            .padding(horizontal = 24.dp)
            .fillMaxWidth(),
        style = ButtonStyle.SecondaryDark
    )
}

@Composable
private fun ManagePreviewPlayer(
    context: Context,
    isPreviewing: Boolean,
    prompt: PremiumContentSelectedPrompt,
    previewPromptState: PreviewPromptState
) {
    // Remembered without keys, so one player lives for this composable's whole time in composition
    // and is shared by all three effects.
    val player = remember { ExoPlayer.Builder(context).build() }

    // Keyed on isPreviewing: when it turns false the coroutine is cancelled, pending delay
    // included, so stopPreview is not called late for an earlier preview.
    LaunchedEffect(isPreviewing) {
        if (isPreviewing) {
            player.loadMedia(prompt.contentUri)
            // The preview ends after one minute
            delay(60.seconds)
            previewPromptState.stopPreview()
        }
    }

    // onDispose sees the old isPreviewing value, so a change from true to false resets the player,
    // while a change from false to true does nothing here.
    DisposableEffect(isPreviewing) {
        onDispose {
            if (isPreviewing) {
                player.reset()
            }
        }
    }

    // The player key never changes, so this dispose runs only when the composable leaves
    // composition.
    DisposableEffect(player) {
        onDispose {
            player.resetAndRelease()
        }
    }
}

private val Uri.mediaType: Int
    get() = getExtensionCode(this)

/**
 * The media item is set before prepare, and playWhenReady then starts playback once the player is
 * ready.
 */
private fun Player.loadMedia(mediaUri: Uri) {
    setMediaItem(MediaItem.fromUri(mediaUri))
    repeatMode = mediaUri.mediaType
    prepare()
    playWhenReady = true
}

/**
 * Stopping and clearing items leaves an empty player, so a later loadMedia starts from a clean
 * state.
 */
private fun Player.reset() {
    stop()
    clearMediaItems()
}

/**
 * Resets before releasing, so playback is stopped and the items are cleared first.
 */
private fun Player.resetAndRelease() {
    reset()
    release()
}
