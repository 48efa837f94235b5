/*
 * Shows a list of sunrise durations, either as a full screen or inside a titled bottom sheet, and
 * lets the user pick one. Both entry points call SunriseDurationContent, which draws one
 * DurationRow for each DurationOption value. The row equal to currentSelection is highlighted.
 * Nothing here stores the choice: a tap only reports the option through onSelected, so the
 * highlight moves only when the caller passes the new value back as currentSelection.
 */
package calvalor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.TextStyles
import bottomsheet.BottomSheetWithTitle
import com.lornerel.rest.R
import schedule.edit.DurationOption

/**
 * Because clickable comes after padding, the 32dp side margins are not part of the tap area.
 */
@Composable
private fun DurationRow(
    option: DurationOption,
    selected: Boolean,
    selectedIcon: @Composable RowScope.(selected: Boolean) -> Unit,
    onSelected: (DurationOption) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 32.dp)
            .clickable { onSelected(option) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The option's duration is formatted into the string resource, and the 16dp vertical
        // padding sets each row's height.
        Text(
            modifier = Modifier.padding(vertical = 16.dp),
            text = stringResource(R.string.sunrise_duration_time, option.duration),
            color = MaterialTheme.colors.onSurface.copy(
                alpha = if (selected) {
                    1f
                } else {
                    .40f
                }
            )
        )
        // The slot gets the selected flag; both callers draw a check only when it is true, so
        // unselected rows show nothing after the text.
        selectedIcon(selected)
    }
}

@Composable
fun SunriseDurationScreen(
    currentSelection: DurationOption,
    onSelected: (DurationOption) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(24.dp))
        Text(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
            text = stringResource(id = R.string.sunrise_select_duration_message),
            color = MaterialTheme.colors.onSurface,
            style = TextStyles.titleStyle.copy(textAlign = TextAlign.Center)
        )
        // The lambda { this } hands over this Column's ColumnScope, so the content can call align,
        // which only exists in a ColumnScope.
        SunriseDurationContent(
            currentSelection,
            onSelected,
            selectedIcon = { selected ->
                if (selected) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null
                    )
                }
            },
            columnScope = { this }
        )
    }
}

/**
 * Lists every [DurationOption]; the list is centred horizontally inside the
 * column scope supplied by [columnScope].
 */
@Composable
private fun SunriseDurationContent(
    currentSelection: DurationOption,
    onSelected: (DurationOption) -> Unit,
    selectedIcon: @Composable RowScope.(selected: Boolean) -> Unit,
    columnScope: () -> ColumnScope
) {
    // Running inside the supplied scope is what lets the inner Column's modifier use align.
    with(columnScope()) {
        // The remembered scroll state keeps a long option list scrollable across recompositions,
        // and spacedBy adds 16dp between rows on top of each row's own padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = 16.dp)
                .align(Alignment.CenterHorizontally)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {

            // Rows follow the enum's declaration order, and exactly one row matches, since
            // currentSelection is itself one of the values.
            DurationOption.values().forEach { option ->
                DurationRow(option, option == currentSelection, selectedIcon, onSelected)
            }
        }
    }
}

@Composable
fun SunriseDurationBottomSheet(
    currentSelection: DurationOption,
    onSelected: (DurationOption) -> Unit,
    onCloseClicked: () -> Unit
) {
    // Typed as a ColumnScope extension, so { this } inside it returns whatever receiver the lambda
    // is invoked with.
    val durationRows: @Composable ColumnScope.() -> Unit = {
        SunriseDurationContent(
            currentSelection,
            onSelected,
            selectedIcon = { selected ->
                if (selected) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null
                    )
                }
            },
            columnScope = { this }
        )
    }
    // Selecting a row does not close the sheet here; closing happens only through onCloseClicked.
    BottomSheetWithTitle(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        title = stringResource(id = R.string.sunrise_duration),
        content = durationRows,
        onCloseClicked = onCloseClicked
    )
}
