/*
 * Shows a bottom action sheet that plays a timed media preview in an ExoPlayer, then swaps to a
 * replay or upsell view. The top composable owns three remembered pieces of state that the helpers
 * below share: the player, a flag for whether the preview is showing, and a countdown timer. When
 * time runs out, the timer clears the flag and stops the player. A DisposableEffect builds the
 * player and starts the timer on entry, and its result object cancels the timer and releases the
 * player on exit. Back, dismiss, replay and call-to-action taps all change that same state, and
 * MainSection picks what to draw from the flag and the upsell.
 */
package app.composables2

import android.content.Context
import android.os.CountDownTimer
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import bottomsheet.PlayerOptions
import app.ui.button.Cloud9Button
import app.ui.category.CategoryAction
import app.ui.category.CategoryActionType
import app.ui.upsell.UpsellBanner
import app.ui.upsell.UpsellBannerState
import app.ui4.ActionSheet
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.TextStyles
import lottie.PreviewPulse

@Composable
fun PreviewOnPhoneActionSheet(
    playerOptions: PlayerOptions,
    category: CategoryAction? = null,
    context: Context = LocalContext.current,
    onClosed: () -> Unit,
    onReplay: () -> Unit = {},
    upsell: UpsellBannerState? = null,
    onUpsellClosed: () -> Unit = {},
) {
    // Null until the effect below builds the player, and set back to null on dispose, so every use
    // goes through a safe call.
    val player = remember { mutableStateOf<ExoPlayer?>(null) }
    val showScreenRecordingPreview = remember { mutableStateOf(true) }
    // Remembered once, so the duration comes from the first playerOptions only. The timer shares
    // both state holders and writes to them from onFinish.
    val endPreviewTimer = remember {
        PlaybackCountdownTimer(
            playerOptions.previewDurationMs,
            showScreenRecordingPreview,
            player
        )
    }

    // Keyed on a constant, so the player is built and the timer started once, when the sheet
    // enters composition. The apply returns the PlayerEffectResult, which Compose uses as the
    // cleanup when the sheet leaves.
    DisposableEffect(true) {
        PlayerEffectResult(endPreviewTimer, player).apply {
            player.value = SimpleExoPlayer.Builder(context).build().apply {
                configurePlayer(playerOptions)
            }
            endPreviewTimer.start()
        }
    }

    // Cancels the timer before stopping playback, so onFinish does not fire for a preview that was
    // ended by hand. The player is only released later, by the effect's dispose.
    val onBack = {
        endPreviewTimer.cancel()
        showScreenRecordingPreview.value = false
        player.value?.stopPlayer()
        onClosed()
    }

    BackHandler(onBack = onBack)

    // Dismissing the sheet goes through this dispatcher, so a dismiss reaches the BackHandler
    // above and runs the same onBack cleanup. Without an owner, dismiss does nothing.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // stopPlayer cleared the media items, so configurePlayer must set the item again before play
    // restarts, and the timer then runs the full duration anew.
    val onReplayStart: () -> Unit = {
        showScreenRecordingPreview.value = true
        player.value?.configurePlayer(playerOptions)
        endPreviewTimer.start()
    }

    Sheet(
        category = category,
        showPreview = showScreenRecordingPreview.value,
        onDismiss = { dispatcher?.onBackPressed() },
        onReplay = onReplayStart,
        onCtaClick = { cta ->
            when (cta) {
                // Ends the preview at once. The flag change makes MainSection show the upsell or
                // replay view.
                CategoryActionType.SUBMIT_PURCHASE -> {
                    player.value?.stopPlayer()
                    showScreenRecordingPreview.value = false
                }

                // Goes to the caller's onReplay, not to onReplayStart. Any other action type is
                // ignored.
                CategoryActionType.ADD_TO_ROUTINE -> onReplay()
                CategoryActionType.CANCEL -> onClosed()
                else -> {}
            }
        },
        upsell = upsell,
        footerText = playerOptions.title,
        onUpsellClosed = onUpsellClosed,
    )
}

/**
 * Shared by the pulse and the replay image, so both states take the same space.
 */
private val previewWidth = 240.dp

@Composable
private fun Sheet(
    category: CategoryAction?,
    showPreview: Boolean,
    onDismiss: () -> Unit,
    onReplay: () -> Unit,
    onCtaClick: (CategoryActionType) -> Unit,
    upsell: UpsellBannerState?,
    footerText: StringSource,
    onUpsellClosed: () -> Unit,
) {
    // The action sheet always draws its drag bar.
    ActionSheet(
        onDismiss = onDismiss,
    ) {
        val modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 24.dp)
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            MainSection(
                category = category,
                showPreview = showPreview,
                onCtaClick = onCtaClick,
                onReplay = onReplay,
                upsell = upsell,
                onUpsellClosed = onUpsellClosed,
                footerText = footerText
            )
        }
        Spacer(modifier = Modifier.height(40.dp))
    }
}
@Composable
private fun MainSection(
    category: CategoryAction?,
    showPreview: Boolean,
    onCtaClick: (CategoryActionType) -> Unit,
    onReplay: () -> Unit,
    upsell: UpsellBannerState?,
    onUpsellClosed: () -> Unit,
    footerText: StringSource,
) {
    // A running preview always wins over the upsell, and the replay view appears only when there
    // is no upsell. For example, a finished preview with an upsell set shows the banner, and it
    // stays until the upsell passed in becomes null.
    if (showPreview) PreviewingSection(
        category = category, onCtaClick = onCtaClick, text = footerText
    )
    else if (upsell != null) {
        UpsellBanner(upsellBannerState = upsell, onResult = { onUpsellClosed() })
    } else ReplayPreviewSection(
        onReplay = onReplay, category = category, onCtaClick = onCtaClick
    )
}

@Composable
private fun PreviewingSection(
    category: CategoryAction?, onCtaClick: (CategoryActionType) -> Unit, text: StringSource
) {
    PreviewPulse(
        modifier = Modifier.size(previewWidth)
    )
    PreviewFooter(text, category, onCtaClick)
}

@Composable
private fun ReplayPreviewSection(
    onReplay: () -> Unit, category: CategoryAction?, onCtaClick: (CategoryActionType) -> Unit
) {
    // Tapping the image restarts the preview through onReplayStart.
    Image(
        painter = painterResource(id = com.lornerel.rest.R.drawable.preview_again),
        contentDescription = "Preview Again",
        modifier = Modifier.size(previewWidth).clickable(onClick = onReplay)
    )
    PreviewFooter(
        StringSource.resource(com.lornerel.rest.R.string.preview_again),
        category,
        onCtaClick
    )
}

@Composable
private fun PreviewFooter(
    text: StringSource, category: CategoryAction?, onCtaClick: (CategoryActionType) -> Unit
) {
    Text(
        text = text.buildString(),
        modifier = Modifier.padding(16.dp),
        textAlign = TextAlign.Center,
        style = TextStyles.captionStyle
    )
    // Without a category no button is drawn, so onCtaClick fires only when a category was given.
    if (category != null) {
        Cloud9Button(
            onClick = {
                onCtaClick(category.value)
            },
            text = category.text,
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        )
    }
}

// ——— 播放器与计时器的小封装 ———
private fun Player.configurePlayer(playerOptions: PlayerOptions){
    // Needed after every stopPlayer, which clears all media items.
    setMediaItem(MediaItem.fromUri(playerOptions.mediaUri))
    // mediaId is the repeat mode the media's file type calls for (see getExtensionCode).
    repeatMode = playerOptions.mediaId
    prepare()
    // Playback starts by itself once prepare has buffered enough.
    playWhenReady = true
}
private fun Player.stopPlayer() {
    stop()
    clearMediaItems()
}

/**
 * Ticks every 50 ms but ignores the ticks; only onFinish acts. With a duration of 15000 ms,
 * onFinish runs once, about 15 s after start(), hiding the preview and stopping the player.
 */
private class PlaybackCountdownTimer(
    elapse: Long,
    private val playing: androidx.compose.runtime.MutableState<Boolean>,
    private val player: androidx.compose.runtime.MutableState<ExoPlayer?>
) : CountDownTimer(elapse, 50) {
    override fun onTick(millisUntilFinished: Long) { /* no-op */
    }

    override fun onFinish() {
        playing.value = false
        player.value?.stopPlayer()
    }
}

/**
 * Holds the same timer and player state as the composable, so dispose can tear both down.
 */
private class PlayerEffectResult(
    private val timer: PlaybackCountdownTimer,
    private val player: androidx.compose.runtime.MutableState<ExoPlayer?>
) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() {
        timer.cancel()
        // Release frees the player for good, so the state is nulled right after, and later safe
        // calls skip it.
        player.value?.apply { stopAndRelease() }
        player.value = null
    }
}

/**
 * Stops and clears the items first, then frees the player's resources.
 */
private fun Player.stopAndRelease(){
    stopPlayer()
    release()
}
