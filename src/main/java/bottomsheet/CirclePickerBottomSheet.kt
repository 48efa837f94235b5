/*
 * Shows a bottom action sheet with a three-column grid of colour circles from a picker view model,
 * an optional full-library button and a colour selection dialog. The sheet collects the view
 * model's item list, picker and playing flag as Compose state, so each new emission recomposes the
 * affected part. Every circle tap, plain or custom, goes to viewModel.clickCircle with that
 * circle's id, and the sheet only redraws whatever the flows emit next. A non-null picker value
 * opens the dialog inside the sheet content.
 */
package bottomsheet

import app.theme.paragraph
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.circles.ClickableColorCircleView
import app.circles.CustomColorCircleView
import app.riot.viewmodel.CircleItem
import app.riot.viewmodel.CirclePickerContract
import app.ui.button.Cloud9Button
import app.ui.dialog.ColorSelectionDialog
import app.ui4.ActionSheet
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.buildPainter
import app.ui5.buildString
import app.theme.Cloud9Theme
import app.theme.Theme
import app.theme.captionSmall
import app.theme.colorOutline
import zentanix.toParcelWrapper
import com.lornerel.rest.R

@Composable
fun CirclePickerBottomSheet(
    visible: Boolean,
    viewModel: CirclePickerContract,
    onViewFullLibraryClicked: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Starts as an empty list until the items flow emits, so the first frame shows a grid with no
    // cells.
    val circles = viewModel.items.collectAsState(listOf()).value
    // Null, both initially and later, means no colour selection dialog is shown.
    val picker = viewModel.picker.collectAsState(null).value

    ActionSheet(
        onDismiss = onDismiss,
        visible = visible
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The header gets the same onDismiss as the sheet, so the close icon and dismissing
            // the sheet end up in one callback.
            Header(title = viewModel.title, onDismiss)
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                state = rememberLazyGridState(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Keys come from each circle's id so Compose keeps per-cell state when items move;
                // two circles with the same id would give duplicate keys, which lazy grids reject
                // at runtime.
                items(count = circles.size, key = { idx -> circles[idx].id.toParcelWrapper() }) { idx ->
                    val circle = circles[idx]

                    // Regular circles get a border highlight and an optional title, while the
                    // no-colour entry uses the custom view with neither.
                    if (circle.isNoColor.not()) {
                        CircleWithTitle(circle) { viewModel.clickCircle(circle.id) }
                    } else {
                        CustomColorCircleView(
                            selected = circle.isSelected,
                            source = circle.imageUrl,
                            onClick = { viewModel.clickCircle(circle.id) }
                        )
                    }
                }
            }

            // Collected inline with an initial false, so the button is hidden until isPlaying
            // emits true.
            if (viewModel.isPlaying.collectAsState(false).value) {
                Cloud9Button(
                    onClick = onViewFullLibraryClicked,
                    text = StringSource.fromResource(R.string.view_full_library),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 12.dp, vertical = 24.dp), )
            }
        }

        // The dialog sits inside the sheet content, so it is only composed while that content is.
        if (picker != null) {
            Theme {
                ColorSelectionDialog(picker)
            }
        }
    }
}

@Composable
fun CircleWithTitle(
    circle: CircleItem,
    onCircleClick: () -> Unit
) {
    // Centred horizontally so the optional title lines up under the circle.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        ClickableColorCircleView(
            selected = circle.isSelected,
            highlighted = circle.hasBorder,
            source = circle.imageUrl,
            onClick = onCircleClick
        )

        // A null title leaves the circle alone, with no padded text below it.
        if (circle.title != null) {
            Text(
                text = circle.title.buildString(),
                modifier = Modifier.padding(8.dp),
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.captionSmall
            )
        }
    }
}

@Composable
fun Header(title: StringSource, onDismiss: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This spacer's weight of 1 matches the icon button's weight of 1, so with weights 1, 3
        // and 1 the title takes the middle three fifths of the row and stays centred.
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = title.buildString(),
            Modifier.weight(3f),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraph
        )

        IconButton(
            onClick = onDismiss,
            modifier = Modifier.weight(1f)
        ) {
            Icon(
                painter = ImageSource2.fromResource(R.drawable.ic_close).buildPainter(),
                contentDescription = "",
                modifier = Modifier
                    .clip(CircleShape)
                    .background(colorOutline)
                    .padding(8.dp)
            )
        }
    }
}
