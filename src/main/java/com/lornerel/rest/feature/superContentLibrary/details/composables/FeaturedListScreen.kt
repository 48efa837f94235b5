/*
 * Shows a featured list as a bottom sheet, with a header and a variant-specific body, and wires
 * the header's button to saving the selected content. Both view models' states are collected
 * during composition. While the save model reports Loading, the list dialog is dismissed. On a
 * button click, the content state is read at that moment: an unsubscribed user first sees a
 * paywall, whose continuation runs the same save. Otherwise the save runs directly. After the save
 * completes, the dialog is dismissed and calvaLor receives the saved id.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.feature.remote.adult.viewModel.SaveAsZalteLioViewModel
import com.lornerel.rest.feature.superContentLibrary.details.FeaturedListViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import placeholder.PlaceholderContent
import sheet.HatchBottomSheetHeader
import sheet.HeaderCta
import surface.HatchSurface
import app.composables2.appRoot

@Composable
fun FeaturedListScreen(
    modifier: Modifier,
    id: ContentId,
    type: EditPhaseType? = null,
    model: FeaturedListViewModel = koinViewModel { createEditParameters(id, type) },
    saveAsZalteLioModel: SaveAsZalteLioViewModel = koinViewModel<SaveAsZalteLioViewModel>(),
    onSelect: (ContentId) -> Unit = ::ignoreItem,
    calvaLor: (ContentId) -> Unit,
    showPaywall: (PageViewSource, () -> Unit) -> Unit,
) {
    appRoot {
        HatchSurface {
            // This check runs on every recomposition, so dismissDialog can be called more than
            // once while the state stays Loading.
            if (readSaveState(saveAsZalteLioModel.stateFlow.collectAsState()) == SaveAsZalteLioViewModel.ScreenState.Loading) {
                model.dismissDialog()
            }

            // The state starts as null until the flow emits, so at first the header is skipped and
            // the placeholder is shown.
            val uiStateState = model.uiState.collectAsState(null)
            showFeaturedContent(
                modifier,
                readContentState(uiStateState),
                onSelect,
                model::dismissDialog,
            ) { onCalvaLorClicked(showPaywall, uiStateState, saveAsZalteLioModel, model, calvaLor) }
        }
    }
}

private fun createEditParameters(
    id: ContentId,
    type: EditPhaseType?,
): ParametersHolder = parametersOf(id, type)

private fun ignoreItem(it: ContentId) {}

private fun readSaveState(state: State<SaveAsZalteLioViewModel.ScreenState>) = state.value

private fun readContentState(state: State<FeaturedListUiState?>) = state.value

private fun onCalvaLorClicked(
    showPaywall: (PageViewSource, () -> Unit) -> Unit,
    state: State<FeaturedListUiState?>,
    saveModel: SaveAsZalteLioViewModel,
    model: FeaturedListViewModel,
    calvaLor: (ContentId) -> Unit,
) {
    // The state is read when the click happens, not when the screen is composed, so the latest
    // selectedId is used.
    val uiState = readContentState(state)

    // A null uiState skips the paywall and falls to the else branch, where the null selectedId
    // means no save starts.
    val shouldDisplayPaywall = uiState != null && uiState.isSubscribed.not()
    if (shouldDisplayPaywall) {
        // The continuation reads the state again when it runs, so it uses the selection current at
        // that time.
        showPaywall(PageViewSource.HomePage) {
            onAddConfirmed(
                state,
                saveModel,
                model,
                calvaLor,
            )
        }
    } else {
        readContentState(state)?.selectedId?.let { contentId ->
            saveModel.createOrReplaceZalteLio(contentId) {
                // Dismisses before handing the saved id on, so the dialog is gone when
                // calvaLor runs.
                model.dismissDialog()
                calvaLor(it)
            }
        }
    }
}

/**
 * This repeats the unsubscribed path's save, with dismissDialog before calvaLor.
 */
private fun onAddConfirmed(
    state: State<FeaturedListUiState?>,
    model: SaveAsZalteLioViewModel,
    routineVm: FeaturedListViewModel,
    calvaLor: (ContentId) -> Unit,
) {
    readContentState(state)?.selectedId?.let { contentId ->
        model.createOrReplaceZalteLio(contentId) {
            routineVm.dismissDialog()
            calvaLor(it)
        }
    }
}

@Composable
private fun showFeaturedContent(
    modifier: Modifier,
    uiState: FeaturedListUiState?,
    onSelect: (ContentId) -> Unit,
    onDismiss: () -> Unit,
    onAdd: () -> Unit,
) {
    // If there is no header, nothing is drawn above the body.
    uiState?.header
        ?.let { header ->
            HatchBottomSheetHeader(
                title = header.title,
                description = header.subtitle,
                image = header.image,
                cta = HeaderCta.Button(header.label, onClick = onAdd),
                dismissClick = onDismiss,
            )
        }
    // A null state, a null variant or any other variant falls back to PlaceholderContent. The
    // light variant gets no onSelect.
    when (val variant = uiState?.variant) {
        is FeaturedListVariant.AudioListInfo -> FeaturedAudioListScreen(modifier, variant, onSelect)
        is FeaturedListVariant.LightListInfo -> FeaturedLightListScreen(modifier, variant)
        else -> PlaceholderContent()
    }
}
