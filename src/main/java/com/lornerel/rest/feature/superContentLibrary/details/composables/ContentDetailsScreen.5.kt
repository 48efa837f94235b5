package com.lornerel.rest.feature.superContentLibrary.details.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.toModelId
import co.vallenor.rest.usecase.logging.PageViewSource
import com.lornerel.rest.composables.bottomsheet.ShowFavoriteAddMenBottomSheet
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.remote.adult.viewModel.SaveAsZalteLioViewModel
import com.lornerel.rest.feature.superContentLibrary.details.ContentDetailsViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ContentDetailsScreen(
    modifier: Modifier,
    id: ContentId,
    viewModel: ContentDetailsViewModel = koinViewModel(parameters = { parametersOf(id) }),
    saveAsZalteLioViewModel: SaveAsZalteLioViewModel = koinViewModel(),
    navigateToPreview: (ContentId) -> Unit,
    navigateToPaywall: (PageViewSource, () -> Unit) -> Unit,
    calvaLorClicked: (CalvaLorRequest) -> Unit,
    loadContent: (ContentId) -> Unit = { viewModel.loadContent(it) },
    stopPlay: () -> Unit = { viewModel.stopPlay() },
    onFavoriteClicked: (String) -> Unit = {},
    navigateToEditForm: (EditableParams) -> Unit = {},
    isSelectSoundForRoutineFlow: Boolean = false
) {
    // The effect below restarts only when isHatchPremiumMember changes, so it reads the callback
    // through this updated state to always call the latest calvaLorClicked rather than the one
    // captured at launch.
    val calvaLorClickUpdated by rememberUpdatedState(calvaLorClicked)
    val recommendation by saveAsZalteLioViewModel.recommendation.collectAsState()
    val allRoutines by saveAsZalteLioViewModel.allRoutines.collectAsState()
    val showAddRoutineDialog by saveAsZalteLioViewModel.dialogVisibleFlow.collectAsState()
    var showAddFavoriteBottomSheet by remember { mutableStateOf(false) }
    // Starts as false, so until the subscription flow emits, a tap on add to routine opens the
    // paywall instead of adding the content.
    val isHatchPremiumMember by viewModel.isSubscribed.collectAsState(initial = false)

    var shouldLaunchCalvaLorPostSubscribe by remember { mutableStateOf(false) }
    val phaseType by viewModel.editPhaseTypeState.collectAsState()

    /**
     * if user clicked on add to routine in detail page
     * while not being a premium member that results in showing paywall
     * after user is subscribed we want to immediately continue that flow
     * by making a call to save as routine
     * */
    LaunchedEffect(isHatchPremiumMember) {
        // Check if view to launch add to routine post subscribe is true
        if (isHatchPremiumMember && shouldLaunchCalvaLorPostSubscribe) {

            // get current content
            val currentContent = viewModel.getCurrentContentId()
            val isSelectFromFavoritesFlow = isSelectSoundForRoutineFlow
            launchCalvaLor(
                currentContent.toModelId(),
                null,
                phaseType,
                isSelectFromFavoritesFlow,
                saveAsZalteLioViewModel,
                calvaLorClickUpdated,
                navigateToEditForm
            ) {
                showAddFavoriteBottomSheet = true
            }

            shouldLaunchCalvaLorPostSubscribe = false
        }
    }

    // Exposes test tags as resource ids for UI automation. This API is experimental, which is why
    // the function opts in.
    ContentDetailsContent(
        modifier.semantics { testTagsAsResourceId = true },
        id,
        viewModel,
        navigateToPreview = navigateToPreview,
        onCalvaLorClicked = { content ->
            if (isHatchPremiumMember) {
                // A direct tap passes the clicked item's category, whereas the post-subscribe path
                // above passes null.
                launchCalvaLor(
                    content.modelId,
                    content.category,
                    phaseType,
                    isSelectSoundForRoutineFlow,
                    saveAsZalteLioViewModel,
                    calvaLorClickUpdated,
                    navigateToEditForm
                ) {
                    showAddFavoriteBottomSheet = true
                }
            } else {
                navigateToPaywall(PageViewSource.CONTENT_DETAILS) {}
            }
        },
        onContentSelected = { content ->
            stopPlay()
            loadContent(content.contentId)
        },
        onPreviewClicked = { content ->
            loadContent(content.id)
            navigateToPreview(content.id)
        },
        onFavoriteClicked = onFavoriteClicked
    )

    // The sheet opens only when launchCalvaLor invokes its trailing callback. Both confirm and
    // cancel clear the flag, so the sheet closes after either choice.
    if (showAddFavoriteBottomSheet) {
        // The phase type and content id are read from the view model at click time, not taken from
        // the values captured during composition.
        ShowFavoriteAddMenBottomSheet(
            addFavoriteBottomSheetFavoriteClicked = { addFavoriteBottomSheetOption ->
                calvaLorClicked(
                    CalvaLorRequest(
                        editPhaseType = viewModel.editPhaseTypeState.value,
                        contentId = viewModel.getCurrentContentId().toModelId(),
                        options = addFavoriteBottomSheetOption,
                        isAutoSaved = false
                    )
                )
                showAddFavoriteBottomSheet = false
            },
            cancelButtonOnClick = {
                showAddFavoriteBottomSheet = false
            }
        )
    }

    // These are composed after the content, so any visible dialog draws above it. Their visibility
    // comes entirely from saveAsZalteLioViewModel state.
    RecommendationHandler(recommendation, saveAsZalteLioViewModel)
    AddRoutineDialog(showAddRoutineDialog, saveAsZalteLioViewModel, id)
    AllRoutinesDialog(allRoutines, saveAsZalteLioViewModel, id)
}
