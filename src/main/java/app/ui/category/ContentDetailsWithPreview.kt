package app.ui.category

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import app.analytics.ScreenSourceId
import app.contentlibrary.ContentDetailsScreenWithDefaults
import bottomsheet.HBModalBottomSheet
import bottomsheet.PreviewBottomSheetState
import co.vallenor.rest.domain.model.ContentId
import layout.insetsPadding
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The bottom sheet shows content details, and previews open from it through sheetState. The main
 * content shows whatever sheetState.PlayerOrCta renders.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ContentDetailsWithPreview(
    modifier: Modifier,
    id: ContentId,
    canCalvaLor: Boolean = true,
    isPreviewEnabled: Boolean = false,
    viewModel: ContentDetailsViewModel = koinViewModel(parameters = { parametersOf(id) }),
    navigateToPaywall: (ScreenSourceId, String, () -> Unit) -> Unit,
    selectOrCalvaLor: (newRoutineSelectedIndex: Long) -> Unit,
    calvaLor: (routineId: Long) -> Unit,
    playSound: (ContentId) -> Unit = { viewModel.playSound(it) },
    stopPlay: () -> Unit = { viewModel.stopPlayingContent() },
) {
    // Built once, with no keys, so it keeps the first navigateToPaywall and selectOrCalvaLor;
    // lambdas passed on later recompositions are never picked up.
    val sheetState =
        remember { PreviewBottomSheetState(navigateToPaywall, selectOrCalvaLor) }
    // Preview work launched in this scope is cancelled when this composable leaves the
    // composition.
    val coroutineScope = rememberCoroutineScope()

    HBModalBottomSheet(
        modifier = modifier.insetsPadding(),
        sheetState = sheetState.sheetState,
        sheetContent = {
            ContentDetailsScreenWithDefaults(
                modifier = Modifier.fillMaxWidth(),
                contentId = id,
                viewModel = viewModel,
                previewSound = { options ->
                    sheetState.showPreview(options, canCalvaLor, coroutineScope)
                },
                navigateToPaywall = navigateToPaywall,
                calvaLor = calvaLor,
                playSound = playSound,
                stopPlay = stopPlay,
                isPreviewEnabled = isPreviewEnabled,

                )
        },
        content = {
            sheetState.PlayerOrCta()
        }
    )
}
