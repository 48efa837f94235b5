/*
 * Lets the user pick a color from a library and confirm it. ChooseColorScreen builds a
 * ColorLibraryViewModel through Koin from the filter and initial color id. It collects three flows
 * from that view model (uiState, uiEventFlow and dialogs) and passes their current values to
 * ChooseColorContent, which holds no state of its own. User actions go back to the view model as
 * calls. The chosen id is read only when the set-color button is pressed, then handed to the
 * caller.
 */
package app.library

import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.state.PremiumLoadState
import app.composables.button.ActionButton
import app.composables.button.CircleButton
import app.content.library.LibraryFilter
import app.home.items.PlayRequest
import app.home.items.RoutineResult
import app.device.settings.ColorSelectionPrompt
import com.lornerel.rest.R
import kotlinx.coroutines.launch
import androidx.compose.ui.res.stringResource
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The default view model starts with colorId as its selected color. The caller gets the final
 * choice only through onSetColorClicked, whose parameter type allows null.
 */
@Composable
internal fun ChooseColorScreen(
    filter: LibraryFilter,
    colorId: Long? = null,
    showItemsAsCircles: Boolean = true,
    viewModel: ColorLibraryViewModel = koinViewModel(
        parameters = {
            parametersOf(filter, ColorLibraryViewModel.Params(initialSelectedColorId = colorId, playColorOnItemSelect = false))
        }
    ),
    onSetColorClicked: (Long?) -> Unit,
) {
    // This scope is tied to the composition, so preview coroutines launched from it are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val playColorResult = viewModel.uiState.collectAsState()
    // collectAsState needs an initial value for this flow, and RoutineReady is shown until the
    // flow first emits.
    val playState = viewModel.uiEventFlow.collectAsState(initial = RoutineResult.RoutineReady)
    val colorStatus = viewModel.dialogs.collectAsState()

    ChooseColorContent(
        state = playColorResult.value,
        playColorResult = playState.value,
        showItemsAsCircles = showItemsAsCircles,
        onSetColorClicked = {
            onSetColorClicked(
                viewModel.getCurrentSelectedColorId()
            )
        },
        playColor = { request ->
            scope.launch {
                // The preview runs inside the launched coroutine, so the click handler returns at
                // once instead of waiting for it.
                viewModel.preview(request)
            }
        },
        onRetryClicked = {
            // A new page-view time restarts the library fetch.
            viewModel.markPageViewed()
        },
        stopColor = {
            viewModel.stopPlaying()
        },
        colorStatus = colorStatus.value
    )
}

@Composable
fun ChooseColorContent(
    state: PremiumLoadState<ColorLibraryParams>,
    playColorResult: RoutineResult,
    showItemsAsCircles: Boolean = true,
    onSetColorClicked: () -> Unit,
    playColor: (PlayRequest) -> Unit,
    onRetryClicked: () -> Unit,
    stopColor: () -> Unit,
    colorStatus: ColorSelectionPrompt?,
) {
    // This is null when no back-press owner is provided, and then the back button does nothing.
    val dispatcher: OnBackPressedDispatcher? =
        LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // The system bar padding keeps the top bar and the bottom button clear of the status and
    // navigation bars.
    Column(modifier = Modifier.fillMaxSize().systemBarsPadding()) {
        TopAppBar(
            title = {},
            navigationIcon = {
                CircleButton(
                    modifier = Modifier.padding(start = 8.dp),
                    onClick = {
                        dispatcher?.onBackPressed()
                    }
                ) {
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                }
            },
            backgroundColor = Color.Transparent,
            elevation = 0.dp,
        )
        // weight(1f) gives the library all the height left after the top bar and the button box,
        // so the button stays pinned at the bottom.
        ColorLibraryScreen(
            modifier = Modifier.fillMaxWidth().weight(1f),
            state = state,
            playResult = playColorResult,
            playColor = playColor,
            stopColor = stopColor,
            onRetryClicked = onRetryClicked,
            prompt = colorStatus,
        )
        // The 24dp padding surrounds the full-width button on every side.
        Box(modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(24.dp)) {
            ActionButton(
                label = stringResource(id = R.string.set_color),
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                onClick = onSetColorClicked
            )
        }
    }
}
