package app.library

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.content.library.ContentFilter
import app.content.library.LibraryFilter
import app.home.items.RoutineResult
import app.state.PremiumLoadState
import app.ui5.OneTimeScrollEvent
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.R
import com.lornerel.rest.composables.tab.ModernTabRow
import com.lornerel.rest.composables.tab.TabItem
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The explore library: a Sound and a Color tab over the two library view models of the current Koin
 * scope. [tab] is the tab shown first; the user can switch. [categoryId] opens that category of the
 * first tab, and [subcategoryId] scrolls the sound library to that subcategory once. Every
 * navigation the sound library asks for is handed to [onEvent]; the color tab plays colors on the
 * device and navigates nowhere.
 */
@Composable
internal fun ExploreLibraryScreen(
    modifier: Modifier,
    tab: LibraryTab,
    categoryId: String? = null,
    subcategoryId: String? = null,
    onEvent: (LibraryDestination) -> Unit,
) {
    // The view models take the category only when they are first created for this owner.
    val soundViewModel: SoundLibraryViewModel = koinViewModel {
        parametersOf(
            ContentFilter.All,
            SoundLibraryViewModel.Params(selectedCategoryId = categoryId.takeIf { tab == LibraryTab.Sound }),
        )
    }
    val colorViewModel: ColorLibraryViewModel = koinViewModel {
        parametersOf(
            LibraryFilter.All,
            ColorLibraryViewModel.Params(
                defaultSelectedCategoryId = categoryId.takeIf { tab == LibraryTab.Color },
                playColorOnItemSelect = true,
            ),
        )
    }
    var selectedTab by rememberSaveable(tab) { mutableStateOf(tab) }

    val soundState by soundViewModel.uiState.collectAsState()
    val colorState by colorViewModel.uiState.collectAsState()
    val playResult by colorViewModel.uiEventFlow.collectAsState(initial = RoutineResult.RoutineReady)
    val colorPrompt by colorViewModel.dialogs.collectAsState()

    // The subcategory scroll is asked for until the sound library has run it once.
    var pendingSubcategoryId by rememberSaveable(subcategoryId) { mutableStateOf(subcategoryId) }
    val subcategoryScroll = remember(pendingSubcategoryId) {
        pendingSubcategoryId?.let { OneTimeScrollEvent(it) { pendingSubcategoryId = null } }
    }

    // Keyed on the event instance, so each navigation is handed on once and then consumed.
    val navigationEvent = (soundState as? PremiumLoadState.Success)?.value?.navigationEvent
    LaunchedEffect(navigationEvent) {
        navigationEvent?.let {
            onEvent(it.event)
            it.consume()
        }
    }

    LaunchedEffect(selectedTab) {
        if (selectedTab == LibraryTab.Color) colorViewModel.logLibraryPageViewed()
    }

    val state: LibraryState = when (selectedTab) {
        LibraryTab.Sound -> LibraryState.SoundLibrary(
            state = soundState.let { sound ->
                if (sound is PremiumLoadState.Success && subcategoryScroll != null) {
                    PremiumLoadState.Success(sound.value.copy(subcategoryScrollRequest = subcategoryScroll))
                } else {
                    sound
                }
            },
            onRetryClicked = soundViewModel::onRetryClicked,
        )

        LibraryTab.Color -> LibraryState.ColorLibrary(
            state = colorState,
            playResult = playResult,
            playColorRequest = colorViewModel::onColorRequest,
            onRetryClicked = colorViewModel::markPageViewed,
            onStopClicked = colorViewModel::stopPlaying,
            colorSelectionPrompt = colorPrompt,
        )
    }

    Column(modifier = modifier) {
        ModernTabRow(
            LibraryTab.entries.map { libraryTab ->
                TabItem(
                    title = StringSource.resource(
                        when (libraryTab) {
                            LibraryTab.Sound -> R.string.sound
                            LibraryTab.Color -> R.string.color
                        },
                    ),
                    isSelected = libraryTab == state.type,
                    listener = { selectedTab = libraryTab },
                )
            },
        )
        when (state) {
            is LibraryState.SoundLibrary -> SoundLibraryScreen(
                state = state.state,
                onRetryClicked = state.onRetryClicked,
            )

            is LibraryState.ColorLibrary -> ColorLibraryScreen(
                modifier = Modifier.fillMaxWidth().weight(1f),
                state = state.state,
                playResult = state.playResult,
                playColor = state.playColorRequest,
                stopColor = state.onStopClicked,
                onRetryClicked = state.onRetryClicked,
                prompt = state.colorSelectionPrompt,
            )
        }
    }
}
