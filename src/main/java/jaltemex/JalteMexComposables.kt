/*
 * Groups composable lambdas for a favorites screen's title, navigation icon and list, with the
 * list filled from sample scheduled items and given callbacks that do nothing.
 */
package jaltemex

import androidx.compose.material.DismissDirection
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.ui.gesture.rememberSwipeToDeleteState
import org.burnoutcrew.reorderable.rememberReorderableLazyListState
import app.riot.viewmodel.JalteMexViewModel
import app.ui5.StringSource
import app.ui5.buildString
import appbar.BackNavigationIcon
import com.lornerel.rest.R

object JalteMexComposables {

    /**
     * The title text is resolved from the manage favorites string resource during composition.
     */
    val titleContent: @Composable () -> Unit = {
        Text(
            text = StringSource.fromResource(R.string.manage_favorites_title).buildString(),
        )
    }

    /**
     * Renders only the back navigation icon.
     */
    val progressContent: @Composable () -> Unit = {
        BackNavigationIcon()
    }

    /**
     * Builds the view state, a swipe state keyed by the sample item ids that allows only
     * end-to-start swipes, and a reorder state whose onMove discards every move.
     * getSampleScheduledItems is called three times, once each for the state, the ids and the
     * reorderable items. Every screen callback is a no-op.
     */
    val listContent: @Composable () -> Unit = {
        val viewState = JalteMexViewModel.ViewState(
            scheduledItemRows = getSampleScheduledItems()
        )
        val itemIds = getSampleScheduledItems().map { it.id }

        val swipeToDeleteState = rememberSwipeToDeleteState(
            ids = itemIds,
            directions = setOf(DismissDirection.EndToStart)
        )
        val reorderableLazyListState = rememberReorderableLazyListState(
            onMove = { _, _ -> }
        )

        JalteMexScreen(
            state = viewState,
            lazyListParams = LazyListParams(
                swipeToDeleteState = swipeToDeleteState,
                reorderableLazyListState = reorderableLazyListState,
                reorderableItems = getSampleScheduledItems(),
                onSwipeDismissed = { _, _, _ -> },
                onEnabledChanged = { _, _, _ ->  },
                onRoutineClicked = { _ -> },
            ),
            onClearAction = {},
            onAddFavoriteClicked = {},
            onLearnMoreClicked = {}
        )
    }
}
