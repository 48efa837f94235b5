/*
 * Shows a content's details in a modal bottom sheet, with a preview player or call to action drawn
 * as the screen content behind it. The remembered PreviewBottomSheetState owns the sheet state. A
 * preview request from the details screen goes to its showPreview together with canCalvaLor and
 * this composable's coroutine scope. PlayerOrCta then draws whatever that state currently holds.
 * Paywall navigation is adapted so that a missing id or callback still fits the non-null
 * signature.
 */
package app.ui.category

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.ExperimentalMaterialApi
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
import org.koin.core.parameter.parametersOf

/**
 * The default viewModel is resolved through Koin with id as its parameter, and the default
 * playSound and stopPlay call into that same instance, so replacing viewModel also changes what
 * they reach.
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
    playSound: (ContentId) -> Unit = { viewModel.playContent(it) },
    stopPlay: () -> Unit = { viewModel.stopPlayingContent() },
) {
    // Built once, with no keys, so it keeps the first navigateToPaywall and selectOrCalvaLor;
    // lambdas passed on later recompositions are never picked up.
    val density = LocalDensity.current
    val sheetState =
        remember { PreviewBottomSheetState(navigateToPaywall, selectOrCalvaLor, density) }
    // Passed to showPreview; because it comes from rememberCoroutineScope, anything launched in it
    // is cancelled when this composable leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // The system bar padding goes on the whole sheet host, so both the sheet content and the
    // player or CTA underneath stay clear of the status and navigation bars.
    HBModalBottomSheet(
        modifier = modifier.systemBarsPadding(),
        sheetState = sheetState.sheetState,
        sheetContent = {
            ContentDetailsScreen(
                modifier = Modifier.fillMaxWidth(),
                id = id,
                viewModel = viewModel,
                navigateToPreview = { options ->
                    sheetState.showPreview(options, canCalvaLor, coroutineScope)
                },
                // The screen may pass no paywall id or no dismiss callback; this sheet's
                // navigateToPaywall always takes both.
                navigateToPaywall = { source, paywallId, onDismissed ->
                    navigateToPaywall(source, paywallId.orEmpty()) { onDismissed?.invoke() }
                },
                calvaLorClicked = calvaLor,
                playContentClicked = playSound,
                stopPlayClicked = stopPlay,
                isPreviewEnabled = isPreviewEnabled,
            )
        },
        screenContent = {
            sheetState.PlayerOrCta()
        }
    )
}
