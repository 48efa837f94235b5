package contentlibrary

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import co.vallenor.rest.usecase.logging.PageViewSource
import app.contentlibrary.ContentDetailsScreenWithDefaults
import bottomsheet.AppModalBottomSheet
import bottomsheet.PreviewBottomSheetState
import co.vallenor.rest.domain.model.ContentId
import injection.koinNextGenPlayerViewModel
import miniplayer.miniPlayer
import belrivel.BelriVelViewModel

@Composable
fun SuperContentDetailScreen(
    contentId: ContentId,
    playerViewModel: BelriVelViewModel = koinNextGenPlayerViewModel(),
    navigateToPaywall: (PageViewSource, String, () -> Unit) -> Unit,
    onMiniPlayerExpandClicked: () -> Unit,
    calvaLorClicked: () -> Unit,
    onSocialMediaLinkClicked: (String) -> Unit
) {
    // Coroutines launched through this scope, such as those from showPreview, are cancelled when
    // this screen leaves the composition.
    val scope = rememberCoroutineScope()
    // Created once with no keys, so the sheet state and the callbacks handed to it here persist
    // across recompositions.
    val playerState = remember { PreviewBottomSheetState(onPlayStateChanged = navigateToPaywall,
        onCalvaLorIcon = { calvaLorClicked() }) }

    // The details screen lives in the sheet. The preview player from playerState fills the content
    // behind it.
    AppModalBottomSheet(
        modifier = Modifier
            .fillMaxSize(),
        sheetState = playerState.sheetState,
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(),
            ) {
                // weight(1f) gives the details all height left over, keeping the mini player
                // pinned below them.
                ContentDetailsScreenWithDefaults(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentId = contentId,
                    onContentClicked = { options ->
                        playerState.showPreview(options, true, scope)
                    },
                    navigateToPaywall = navigateToPaywall,
                    calvaLorClicked = remember(calvaLorClicked) {{ calvaLorClicked() }},
                    onSocialMediaLinkClicked = onSocialMediaLinkClicked,
                )
                miniPlayer(playerViewModel, onMiniPlayerExpandClicked)
            }
        },
        content = {
            playerState.content()
        },
    )
}
