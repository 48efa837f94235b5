/*
 * Shows a bottom sheet that plays a timed audio preview of a piece of content and then offers a
 * replay, an upsell or a premium call to action. The view-model overload collects the CTA and
 * upsell flows and forwards to the stateless overload, which owns the player, the previewing flag
 * and the countdown. A DisposableEffect builds the player, starts playback and the timer, and logs
 * the play, and its handle releases everything when the sheet leaves composition. The previewing
 * flag, cleared by the timer, a CTA or dismissal, picks which section the sheet body shows.
 */
package bottomsheet

import analytics.PlaybackLogger
import analytics.PlaybackSource
import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import animation.PreviewingAnimation
import app.ui.button.Cloud9Button
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.lornerel.rest.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import premium.CtaAction
import premium.PremiumCta
import scope.rememberAppScope
import app.ui5.StringSource
import text.resolveText
import theme.AppTheme
import theme.AppTypography
import upsell.UpsellSection
import upsell.UpsellState

/**
 * Shared by the animation and the replay image, so switching sections keeps the same image size.
 */
private val PreviewImageSize = 240.dp

@Composable
fun PreviewOnPhoneBottomSheet(
    playerOptions: PreviewPlayerOptions,
    viewModel: PreviewOnPhoneViewModel = koinViewModel { parametersOf(playerOptions.contentId) },
    context: Context = LocalContext.current,
    logger: PlaybackLogger = koinInject(),
    appScopeLegacyType: CoroutineScope = rememberAppScope(),
    onClosed: () -> Unit,
    onCalvaLorClicked: () -> Unit,
    onPreviewSegmentListenedTo: () -> Unit = DefaultOnClickAction,
) {
    // Both flows start as null, so until they emit, no CTA button is drawn and the upsell section
    // is never chosen.
    PreviewOnPhoneBottomSheet(
        playerOptions = playerOptions,
        premiumCta = viewModel.premiumCta.collectAsState(initial = null).value,
        context = context,
        logger = logger,
        appScopeLegacyType = appScopeLegacyType,
        onClosed = onClosed,
        onCalvaLorClicked = onCalvaLorClicked,
        upsellState = viewModel.upsellState.collectAsState(initial = null).value,
        onPreviewSegmentListenedTo = onPreviewSegmentListenedTo
    )
}

@Composable
fun PreviewOnPhoneBottomSheet(
    playerOptions: PreviewPlayerOptions,
    premiumCta: PremiumCta?,
    context: Context = LocalContext.current,
    logger: PlaybackLogger = koinInject(),
    appScopeLegacyType: CoroutineScope = rememberAppScope(),
    onClosed: () -> Unit,
    onCalvaLorClicked: () -> Unit,
    upsellState: UpsellState?,
    onPreviewSegmentListenedTo: () -> Unit = DefaultOnDismissAction,
) {
    val previewDurationMs = playerOptions.previewDurationMs

    val previewPlayerWithAudio = remember { mutableStateOf<ExoPlayer?>(null) }

    val isPreviewing = remember { mutableStateOf(true) }

    // Created once with the first composition's duration, so later changes to playerOptions do not
    // change it; it shares the flag and player holders with the rest of this function.
    val timer = remember {
        PreviewCountDownTimer(previewDurationMs, isPreviewing, previewPlayerWithAudio)
    }

    // The constant key makes this run once when the sheet enters composition and dispose when it
    // leaves, so one player is built per appearance.
    DisposableEffect(true) {
        val player = SimpleExoPlayer.Builder(context).build()
        previewPlayerWithAudio.value = player

        previewPlayerWithAudio.value?.playPreview(playerOptions)
        timer.start()
        onPreviewPlayed(playerOptions, logger, appScopeLegacyType)
        PlayerDisposableHandle(timer, previewPlayerWithAudio)
    }

    // Cancelling the timer first keeps its onFinish from firing after the sheet has closed.
    val onDismissAction: () -> Unit = {
        timer.cancel()
        isPreviewing.value = false

        previewPlayerWithAudio.value?.stopPlayerAndPreventFurtherStateChanges()
        onClosed()
    }

    BackHandler(onBack = onDismissAction)

    // Sends the sheet's own back action through the dispatcher, so with the BackHandler above
    // registered it runs onDismissAction just like the system back gesture.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // Replay turns the flag back on and restarts the countdown from the full duration; the media
    // item is set again because stopping cleared it.
    Sheet(
        premiumCta = premiumCta,
        isPreviewing = isPreviewing.value,
        onBack = { onBackPressedDispatcher?.onBackPressed() },
        onReplay = {
            isPreviewing.value = true
            previewPlayerWithAudio.value?.playPreview(playerOptions)
            timer.start()
            onPreviewPlayed(playerOptions, logger, appScopeLegacyType)
        },
        onCta = { cta: CtaAction ->
            when (cta) {
                // Stops playback and leaves the previewing state; the timer keeps running, and its
                // onFinish later repeats the same stop.
                CtaAction.SUBMIT_PURCHASE -> {
                    previewPlayerWithAudio.value?.stopPlayerAndPreventFurtherStateChanges()
                    isPreviewing.value = false
                }

                CtaAction.ADD_TO_ROUTINE -> {
                    onCalvaLorClicked()
                }

                CtaAction.CANCEL -> onClosed()
            }
        },
        upsellState = upsellState,
        onUpsellReplay = onPreviewSegmentListenedTo,
        name = playerOptions.title
    )

}


@Composable
private fun Sheet(
    premiumCta: PremiumCta?,
    isPreviewing: Boolean,
    onBack: () -> Unit,
    onReplay: () -> Unit,
    onCta: (CtaAction) -> Unit,
    upsellState: UpsellState?,
    onUpsellReplay: () -> Unit,
    name: StringSource,
) {
    AppTheme {
        HBBaseBottomSheetContent(
            Modifier.fillMaxWidth().wrapContentHeight().navigationBarsPadding(),
            "",
            onBack,
        ) {
            SheetBodyContent(
                premiumCta = premiumCta,
                isPreviewing = isPreviewing,
                onCta = onCta,
                onReplay = onReplay,
                upsellState = upsellState,
                onUpsellReplay = onUpsellReplay,
                title = name,
            )
        }
    }

}

@Composable
internal fun MainSection(
    premiumCta: PremiumCta?,
    isPreviewing: Boolean,
    onCta: (CtaAction) -> Unit,
    onReplay: () -> Unit,
    upsellState: UpsellState?,
    onUpsellReplay: () -> Unit,
    title: StringSource,
) {
    // Previewing takes priority; once it ends, a non-null upsellState shows the upsell, otherwise
    // the replay section appears. Example: the timer finishes while upsellState is null, so
    // ReplayPreviewSection is shown.
    if (isPreviewing) {
        PreviewingSection(premiumCta, onCta, title)
    } else if (upsellState != null) {
        UpsellSection(upsellState, onCtaClick = { onUpsellReplay() })
    } else {
        ReplayPreviewSection(onReplay, premiumCta, onCta)
    }
}

@Composable
fun PreviewingSection(
    premiumCta: PremiumCta?,
    onCtaClicked: (CtaAction) -> Unit,
    title: StringSource,
) {
    PreviewingAnimation(Modifier.size(PreviewImageSize))
    PreviewFooter(title, premiumCta, onCtaClicked)
}

@Composable
private fun ReplayPreviewSection(
    onReplay: () -> Unit,
    premiumCta: PremiumCta?,
    onCtaClicked: (CtaAction) -> Unit,
) {
    // Tapping the image calls onReplay, which restarts the preview and switches back to
    // PreviewingSection.
    Image(
        painter = painterResource(R.drawable.preview_again),
        contentDescription = "Preview Again",
        modifier = Modifier.size(PreviewImageSize).clickable(onClick = onReplay),
    )
    PreviewFooter(StringSource.fromResource(R.string.preview_again), premiumCta, onCtaClicked)
}

@Composable
fun PreviewFooter(
    labelText: StringSource,
    premiumCta: PremiumCta?,
    onCtaClicked: (CtaAction) -> Unit,
) {
    Text(
        text = resolveText(labelText),
        modifier = Modifier.padding(16.dp),
        textAlign = TextAlign.Center,
        style = AppTypography.caption,
    )
    // The CTA button appears only after premiumCta arrives, and its click passes that CTA's action
    // on to the onCta handler.
    if (premiumCta != null) {
        Cloud9Button(
            { onCtaClicked(premiumCta.action) },
            premiumCta.text,
            Modifier.fillMaxWidth().wrapContentHeight(),
        )
    }
}

// 0 for mp3 and any other extension, 1 for wav.
private fun Uri.audioFileType(): Int {
    val path = toString()
    // Takes the text after the last dot; with no dot, lastIndexOf is -1, so the whole string is
    // used. Example: "a/b.wav" gives "wav" and returns 1, while "a/b.ogg" gives "ogg" and returns
    // 0.
    val extension = path.substring(path.lastIndexOf(".") + 1)
    return if (extension == "mp3" || extension != "wav") 0 else 1
}

/**
 * Replaces any current item with the preview's URI, applies its repeat mode, then prepares and
 * starts playback once ready; this also works after stopPlayerAndPreventFurtherStateChanges has
 * cleared the item.
 */
private fun Player.playPreview(playerOptions: PreviewPlayerOptions) {
    setMediaItem(MediaItem.fromUri(playerOptions.mediaUri))
    setRepeatMode(playerOptions.repeatMode)
    prepare()
    setPlayWhenReady(true)
}

private fun onPreviewPlayed(
    playerOptions: PreviewPlayerOptions,
    logger: PlaybackLogger,
    appScope: CoroutineScope,
) {
    // Runs in the supplied scope on every start, including each replay.
    appScope.launch {
        logger.log(playerOptions.contentId, PlaybackSource.PREMIUM_PREVIEW)
    }
}

/**
 * Stopping and then clearing media items leaves the player idle with nothing queued, so
 * playPreview must set the item again before a replay.
 */
internal fun Player.stopPlayerAndPreventFurtherStateChanges() {
    stop()
    clearMediaItems()
}

/**
 * After release the instance cannot be used, which is why PlayerDisposableHandle nulls the state
 * holder right after calling this.
 */
internal fun Player.releasePlayer() {
    stopPlayerAndPreventFurtherStateChanges()
    release()
}
