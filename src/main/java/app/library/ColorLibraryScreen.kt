/*
 * Renders a color library from a load state: an error shows a retry action, loading shows a
 * spinner, and success hands the loaded params to ColorLibrary. ColorLibrary lays out an optional
 * row of category chips with a description, then either a list of cards or a three-column grid of
 * circles. It remembers the list and grid scroll positions and sends both back to the top when a
 * chip is clicked. Card taps become play or stop requests depending on whether the item is already
 * playing. PlayResult is drawn alongside the surface and shows a dialog when a routine is already
 * running.
 */
package app.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.circles.ClickableColorCircleView
import app.circles.CustomColorCircleView
import app.contentlibrary.components.CategoryChip
import app.contentlibrary.components.ColorLibraryCard
import app.contentlibrary.components.ErrorWithRetry
import app.contentlibrary.components.NonBlockingLoadingSpinner
import app.device.settings.ColorSelectionPrompt
import app.home.items.ColorLibraryItem
import app.home.items.LibraryCategory
import app.home.items.PlayRequest
import app.home.items.RoutineResult
import app.home.items.isDefaultColor
import app.state.PremiumLoadState
import app.theme.Colors
import app.theme.TextStyles
import app.theme.Theme
import app.ui.dialog.ColorSelectionDialog
import app.ui.dialog.RoutineInProgressDialog
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun CategoriesList(
    categories: List<LibraryCategory>,
    onClicked: (LibraryCategory) -> Unit,
) = LazyRow(
    modifier = Modifier.wrapContentWidth(),
    contentPadding = PaddingValues(16.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    items(
        count = categories.size,
        key = { index: Int -> categories[index].title },
    ) { index: Int ->
        val category = categories[index]
        CategoryChip(
            libraryCategory = category,
            onClick = { onClicked(category) },
        )
    }
}

@Composable
private fun CategoryContent(
    listState: LazyListState,
    highlighted: Boolean,
    items: List<ColorLibraryItem>,
    onItemSelected: (ColorLibraryItem) -> Unit,
) = LazyColumn(
    modifier = Modifier.fillMaxWidth(),
    state = listState,
    contentPadding = PaddingValues(16.dp),
    verticalArrangement = Arrangement.spacedBy(16.dp),
    horizontalAlignment = Alignment.CenterHorizontally,
) {
    // Keying by parcelableId lets each card keep its composition state when the list is reordered
    // or filtered, so ids must be unique across the items.
    items(
        count = items.size,
        key = { index: Int -> items[index].parcelableId },
    ) { index: Int ->
        val item = items[index]
        // The play icon follows the highlighted flag, and the card reports taps by passing the
        // item back through onItemSelected.
        ColorLibraryCard(
            item = item,
            showPlayIcon = highlighted,
            onTransportControlClicked = onItemSelected,
        )
    }
}

@Composable
private fun CircleCategoryContent(
    gridState: LazyGridState,
    items: List<ColorLibraryItem>,
) = LazyVerticalGrid(
    columns = GridCells.Fixed(3),
    modifier = Modifier.fillMaxWidth(),
    state = gridState,
    contentPadding = PaddingValues(16.dp),
    verticalArrangement = Arrangement.spacedBy(16.dp),
) {
    // Keys use parcelableId, as in the card list, so the same uniqueness rule applies here.
    items(
        count = items.size,
        key = { index: Int -> items[index].parcelableId },
    ) { index: Int ->
        val item = items[index]
        // Items that are not the default color get a plain clickable circle, and the default color
        // gets the custom circle view. Both call item.onClick directly, so taps in grid mode skip
        // the play and stop logic that ColorLibraryScreen applies to cards.
        if (!item.isDefaultColor) {
            ClickableColorCircleView(
                selected = item.isPlaying,
                source = item.imageUrl,
                onClick = item.onClick,
            )
        } else {
            CustomColorCircleView(
                selected = item.isPlaying,
                source = item.imageUrl,
                onClick = item.onClick,
            )
        }
    }
}

@Composable
private fun ColorLibrary(
    description: String,
    highlighted: Boolean,
    categories: List<LibraryCategory>,
    items: List<ColorLibraryItem>,
    onItemSelected: (ColorLibraryItem) -> Unit,
    showItemsAsCircles: Boolean,
    prompt: ColorSelectionPrompt?,
) {
    // The list state and grid state are both remembered whichever mode is shown, so each keeps its
    // own scroll position if showItemsAsCircles changes.
    val listState: LazyListState = rememberLazyListState()
    val gridState: LazyGridState = rememberLazyGridState()
    // scrollToItem is a suspend function, so the chip click handler needs this composition-bound
    // scope to launch the scroll.
    val scope: CoroutineScope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The chips and the description appear only when there are at least two categories. With
        // zero or one category, the description is hidden as well.
        if (categories.size > 1) {
            // A click first runs category.onClicked() and then scrolls whichever container is
            // visible back to index 0, so the next category's items start from the top.
            CategoriesList(
                categories = categories,
                onClicked = { category: LibraryCategory ->
                    category.onClicked()
                    scope.launch { if (showItemsAsCircles) gridState.scrollToItem(0) else listState.scrollToItem(0) }
                },
            )
            Text(
                text = description,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                style = TextStyles.bodyLargeStyle,
            )
            Spacer(modifier = Modifier.height(4.dp))
        }
        if (showItemsAsCircles) {
            CircleCategoryContent(
                gridState = gridState,
                items = items,
            )
        } else {
            CategoryContent(
                listState = listState,
                highlighted = highlighted,
                items = items,
                onItemSelected = onItemSelected,
            )
        }
        // The selection dialog is composed only while a prompt exists and is wrapped in Theme so
        // it takes the app's styling.
        if (prompt != null) {
            Theme {
                ColorSelectionDialog(selection = prompt)
            }
        }
    }
}

@Composable
fun ColorLibraryScreen(
    modifier: Modifier,
    state: PremiumLoadState<ColorLibraryParams>,
    playResult: RoutineResult,
    highlighted: Boolean = true,
    playColor: (PlayRequest) -> Unit,
    stopColor: () -> Unit,
    onRetryClicked: () -> Unit,
    prompt: ColorSelectionPrompt?,
) {
    Surface(
        modifier = modifier,
        color = Colors.colorOutline,
        contentColor = Color.White,
    ) {
        // Any state other than Error, Loading or Success falls through to the empty else branch
        // and leaves the surface blank.
        when (state) {
            is PremiumLoadState.Error ->
                ErrorWithRetry(retry = onRetryClicked)

            PremiumLoadState.Loading ->
                NonBlockingLoadingSpinner()

            is PremiumLoadState.Success -> {
                val params: ColorLibraryParams = state.value
                ColorLibrary(
                    description = params.description,
                    highlighted = highlighted,
                    categories = params.categories,
                    items = params.items,
                    onItemSelected = { item: ColorLibraryItem ->
                        if (!item.isPlaying) {
                            // A tap on a card that is not playing sends PlayRemote with false. If
                            // a routine is running, PlayResult later re-sends the same id with
                            // true when the user chooses to continue. A tap on a playing card
                            // stops it instead.
                            playColor(PlayRequest.PlayRemote(item.id, false))
                        } else {
                            stopColor()
                        }
                    },
                    showItemsAsCircles = params.showItemsAsCircles,
                    prompt = prompt,
                )
            }

            else -> {
            }
        }
    }
    // PlayResult sits outside the Surface and its when, so its dialog can appear in any load
    // state, not only after a successful load.
    PlayResult(
        playResult = playResult,
        playColor = playColor,
    )
}

@Composable
fun PlayResult(
    playResult: RoutineResult,
    playColor: (PlayRequest) -> Unit,
) {
    // Only RoutineIsPlaying produces UI. Cancel sends PlayRequestIdle, and continue retries that
    // result's id with true. Pending, ready and success results draw nothing.
    when (playResult) {
        is RoutineResult.RoutineIsPlaying -> {
            RoutineInProgressDialog(
                onCancelClicked = { playColor(PlayRequest.PlayRequestIdle) },
                onContinueClicked = { playColor(PlayRequest.PlayRemote(playResult.id, true)) },
            )
        }

        RoutineResult.RoutinePending,
        RoutineResult.RoutineReady,
        is RoutineResult.Success -> Unit
    }
}
