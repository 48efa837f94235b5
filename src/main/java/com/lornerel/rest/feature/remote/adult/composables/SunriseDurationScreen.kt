/*
 * Shows every SunriseDuration value as a single-choice list, either as a full screen under a
 * heading or inside a HatchBottomSheet. Both public entry points pass their arguments to
 * SunriseDurationContent, which builds one DurationRow per enum value and marks the row equal to
 * the current selection. Selection state is not kept here. A tap reports the value through
 * onSelected, and the caller must pass it back as currentSelection before the radio button and
 * text emphasis move, as both previews do with a remembered state.
 */
package com.lornerel.rest.feature.remote.adult.composables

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
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.lornerel.rest.R
import com.lornerel.rest.composables.HatchBottomSheet
import com.lornerel.rest.feature.remote.adult.model.SunriseDuration
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

/**
 * Alpha for the text of unselected rows; the selected row's text uses full opacity.
 */
private const val TEXT_DISABLED_ALPHA = 0.4f

@Composable
fun SunriseDurationBottomSheet(
    currentSelection: SunriseDuration,
    onSelected: (SunriseDuration) -> Unit,
    onCloseClicked: () -> Unit
) {
    // Here scope = { this } takes the receiver of the sheet's content lambda, which must be a
    // ColumnScope for this to compile.
    HatchBottomSheet(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        title = stringResource(id = R.string.sunrise_duration),
        content = {
            SunriseDurationContent(
                duration = currentSelection,
                onSelected = onSelected,
                icon = { selected -> RadioButton(selected = selected, onClick = null) },
                scope = { this }
            )
        },
        onCloseClicked = onCloseClicked
    )
}

@Composable
fun SunriseDurationScreen(
    currentSelection: SunriseDuration,
    onSelected: (SunriseDuration) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(Spacing.LG))
        Text(
            text = stringResource(id = R.string.sunrise_select_duration_message),
            modifier = Modifier.padding(start = Spacing.MD, end = Spacing.MD),
            color = MaterialTheme.colors.onBackground,
            style = TextStyles.Title3.copy(textAlign = TextAlign.Start)
        )
        // RadioButton gets onClick = null, so taps are handled only by the row's clickable in
        // DurationRow; scope = { this } passes this Column's ColumnScope down so the list can
        // align itself within it.
        SunriseDurationContent(
            duration = currentSelection,
            onSelected = onSelected,
            icon = { selected -> RadioButton(selected = selected, onClick = null) },
            scope = { this }
        )
    }
}

/**
 * [scope] supplies the enclosing column scope, used to center the list horizontally within it.
 */
@Composable
private fun SunriseDurationContent(
    duration: SunriseDuration,
    onSelected: (SunriseDuration) -> Unit,
    icon: @Composable RowScope.(Boolean) -> Unit,
    scope: () -> ColumnScope
) {
    // align(CenterHorizontally) is only callable inside a ColumnScope, which is why the modifier
    // chain is built inside with(scope()).
    Column(
        modifier = with(scope()) {
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = Spacing.MD)
                .align(Alignment.CenterHorizontally)
        }.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Spacing.MD),
        horizontalAlignment = Alignment.Start
    ) {
        // Rows appear in enum declaration order. Selection is an equality check against the passed
        // value, so exactly one row is selected.
        SunriseDuration.values().forEach { item ->
            DurationRow(
                duration = item,
                selected = item == duration,
                icon = icon,
                onSelected = onSelected
            )
        }
    }
}

@Composable
private fun DurationRow(
    duration: SunriseDuration,
    selected: Boolean,
    icon: @Composable RowScope.(Boolean) -> Unit,
    onSelected: (SunriseDuration) -> Unit
) {
    // Because padding comes before clickable, the XL horizontal inset is outside the tap area.
    // Tapping the already selected row still calls onSelected with the same value.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = Spacing.XL)
            .clickable {
                onSelected(duration)
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // duration.duration is the format argument for the sunrise_duration_time string.
        Text(
            text = stringResource(id = R.string.sunrise_duration_time, duration.duration),
            modifier = Modifier
                .padding(vertical = Spacing.MD),
            color = MaterialTheme.colors.onBackground
                .copy(alpha = if (selected) 1f else TEXT_DISABLED_ALPHA)
        )
        // With SpaceBetween, the text sits at the start of the row and the icon at the end.
        icon(selected)
    }
}

@Preview
@Composable
private fun PreviewScreen() {
    RestAndroidTheme {
        Surface(color = MaterialTheme.colors.background) {
            // Local remembered state stands in for the caller that owns the selection, so tapping
            // rows in the preview updates the selected one.
            val selection = remember { mutableStateOf(SunriseDuration.FIFTEEN_MINS) }
            SunriseDurationScreen(
                currentSelection = selection.value,
                onSelected = { selection.value = it }
            )
        }
    }
}

@Preview
@Composable
private fun PreviewBottomSheet() {
    RestAndroidTheme {
        Surface(color = MaterialTheme.colors.background) {
            // onCloseClicked does nothing, so the sheet's close action has no effect in this
            // preview.
            val selection = remember { mutableStateOf(SunriseDuration.FIFTEEN_MINS) }
            SunriseDurationBottomSheet(
                currentSelection = selection.value,
                onSelected = { selection.value = it },
                onCloseClicked = { }
            )
        }
    }
}
