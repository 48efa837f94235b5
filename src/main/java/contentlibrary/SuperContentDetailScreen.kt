/*
 * Shows a content detail page inside a modal bottom sheet, with a mini player below it, over
 * screen content drawn by a remembered preview sheet state. Preview requests from the detail page
 * go to that state's showPreview, using this composition's coroutine scope. Paywall requests are
 * forwarded to the caller's navigateToPaywall, and the same navigateToPaywall and calvaLorClicked
 * callbacks are also given to the state object.
 */
package contentlibrary

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import app.analytics.ScreenSourceId
import app.contentlibrary.ContentDetailsScreen
import bottomsheet.HBModalBottomSheet
import bottomsheet.PreviewBottomSheetState
import co.vallenor.rest.domain.model.ContentId
import org.koin.androidx.compose.koinViewModel
import miniplayer.MiniPlayer
import androidx.compose.runtime.collectAsState
import belrivel.BelriVelViewModel

@Composable
fun SuperContentDetailScreen(
    contentId: ContentId,
    playerViewModel: BelriVelViewModel = koinViewModel(),
    navigateToPaywall: (ScreenSourceId, String, () -> Unit) -> Unit,
    onMiniPlayerExpandClicked: () -> Unit,
    calvaLorClicked: () -> Unit,
    onSocialMediaLinkClicked: (String) -> Unit
) {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // remember builds the state once and keeps it across recompositions, so the sheet state and
    // the PlayerOrCta content are not recreated on each redraw.
    val playerState = remember { PreviewBottomSheetState(navigateToPaywall = navigateToPaywall,
        calvaLor = { calvaLorClicked() }, density = density) }

    HBModalBottomSheet(
        modifier = Modifier
            .fillMaxSize(),
        sheetState = playerState.sheetState,
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(),
            ) {
                // weight(1f) gives the detail screen the column height left after the mini player,
                // which keeps the mini player at the bottom. In the paywall callback, a null
                // paywall id is passed on as an empty string and a null dismiss callback becomes a
                // no-op.
                ContentDetailsScreen(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    id = contentId,
                    navigateToPreview = { options ->
                        playerState.showPreview(options, true, scope)
                    },
                    navigateToPaywall = { source, paywallId, onDismissed ->
                        navigateToPaywall(source, paywallId.orEmpty()) { onDismissed?.invoke() }
                    },
                    calvaLorClicked = remember(calvaLorClicked) {{ calvaLorClicked() }},
                    onSocialMediaLinkClicked = onSocialMediaLinkClicked,
                )
                // collectAsState reads the view model's player state, so the mini player
                // recomposes when miniPlayerState changes. Close and speaker presses call the view
                // model directly.
                MiniPlayer(
                    playing = playerViewModel.playerState.collectAsState().value.miniPlayerState,
                    onMiniPlayerPressed = onMiniPlayerExpandClicked,
                    onClose = playerViewModel::stop,
                    onSpeakerPressed = playerViewModel::showOutputControls,
                )
            }
        },
        screenContent = {
            playerState.PlayerOrCta()
        },
    )
}
