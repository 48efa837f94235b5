/*
 * Shows a full-screen grid of circle items under a transparent top bar, with an optional
 * full-library button below the grid and an optional colour dialog drawn over the screen. A tap on
 * any cell passes that item's id to onCircleClick, whichever of the two cell views draws it. The
 * back arrow does not call the caller. It goes through the activity's back-press dispatcher, so
 * back handling stays with whoever registered callbacks there.
 */
package app.library

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import bottomsheet.CircleWithTitle
import app.circles.CustomColorCircleView
import app.composables.button.CircleButton
import app.device.settings.ColorSelectionPrompt
import zentanix.toParcelWrapper
import app.riot.viewmodel.CircleItem
import app.theme.Theme
import app.ui.button.Cloud9Button
import app.ui.dialog.ColorSelectionDialog
import app.ui5.StringSource
import app.ui5.buildString
import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.R

/**
 * Draws a top bar with no background and no shadow so the screen behind shows through, with a
 * round back button as its navigation icon; the arrow icon has no content description.
 */
@Composable
private fun Header(
    title: StringSource,
    onBack: () -> Unit
) {
    TopAppBar(
        title = { Text(text = title.buildString()) },
        navigationIcon = {
            CircleButton(
                modifier = Modifier.padding(start = 8.dp),
                onClick = onBack,
                content = { Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null) }
            )
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
    )
}

@Composable
internal fun KidCirclePickerLibraryScreen(
    items: List<CircleItem>,
    title: StringSource,
    colorSelectionPrompt: ColorSelectionPrompt? = null,
    onViewFullLibrary: (() -> Unit)? = null,
    onCircleClick: (id: ContentId) -> Unit
) {
    // This is null when the composition has no back-press dispatcher owner, and then the back
    // arrow does nothing.
    val onBackDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Header(title) {
            onBackDispatcher?.onBackPressed()
        }

        // weight(1f) gives the grid only the height left after the header and button, so a long
        // list scrolls inside the grid and never pushes the button off screen.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            state = rememberLazyGridState(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            // Each key comes from the item's id, so ids must be unique within the list, because a
            // lazy grid rejects duplicate keys.
            items(
                items.size,
                key = {
                    items[it].id.toParcelWrapper()
                },
                itemContent = {
                    val item = items[it]
                    if (item.isNoColor.not()) {
                        CircleWithTitle(item) { onCircleClick(item.id) }
                    } else {
                        CustomColorCircleView(item.isSelected, item.imageUrl) { onCircleClick(item.id) }
                    }
                }
            )
        }

        // The button appears only when a handler is given, so passing null hides it.
        if (onViewFullLibrary != null) {
            Cloud9Button(
                onClick = onViewFullLibrary,
                text = StringSource.fromResource(R.string.view_full_library),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentWidth()
                    .padding(horizontal = 12.dp, vertical = 24.dp)
            )
        }
    }

    // The dialog sits outside the Column, wrapped in its own Theme, and stays shown for as long as
    // the caller passes a non-null prompt.
    if (colorSelectionPrompt != null) {
        Theme {
            ColorSelectionDialog(colorSelectionPrompt)
        }
    }
}
