/*
 * Builds an onboarding picker screen: a top bar with an optional skip action, then a header, a
 * scrolling wheel of items, a helper caption and an action button in one column. The screen holds
 * no selection state of its own. The wheel reports choices through onItemSelected, and the caller
 * passes the chosen item back in as selectedItem. Skip and action taps go straight to the caller's
 * callbacks.
 */
package com.lornerel.rest.feature.onboarding.composables

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.lornerel.rest.R
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.domain.usecase.content.PickerItem
import com.lornerel.rest.domain.usecase.content.PickerType
import com.lornerel.rest.feature.quizV2.composable.QuizTopBar
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.Navy

/**
 * Every parameter except pickerType has a default. A bare call shows an empty wheel, no skip
 * action, a button labelled by R.string.select and callbacks that do nothing.
 */
@Composable
fun PickerScreen(
    pickerType: PickerType,
    items: List<PickerItem> = emptyList(),
    selectedItem: PickerItem? = null,
    showSkip: Boolean = false,
    @StringRes actionButtonTextResId: Int = R.string.select,
    skipClicked: () -> Unit = {},
    selectClicked: () -> Unit = {},
    onItemSelected: (PickerItem) -> Unit = {},
) {
    TranslucentAppBarScrollingColumn(
        topBar = {
            CompositionLocalProvider(LocalContentColor provides Navy) {
                QuizTopBar(showSkip = showSkip, onSkipClick = skipClicked)
            }
        }
    ) {
        // With no selection (selectedItem null, the default), the header gets a null background;
        // it only changes once the caller passes back an item.
        PickerTop(pickerType = pickerType, background = selectedItem?.background)
        PickerWheelSelector(selectedItem, items, onItemSelected)
        // Set the minimum padding between the list and helper text
        Spacer(modifier = Modifier.heightIn(min = Spacing.MD, max = Spacing.LGL))
        // White text at 0.6 alpha gives the caption a dimmed look below the wheel.
        Text(
            modifier = Modifier.alpha(0.6f)
                .padding(horizontal = Spacing.S)
                .align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            text = stringResource(id = R.string.picker_helper_text),
            style = TextStyles.Caption1,
            color = Color.White
        )
        ActionButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.S, vertical = Spacing.MD),
            label = stringResource(id = actionButtonTextResId),
            onClick = { selectClicked() }
        )
    }
}

/**
 * Shows the gender items with nothing selected and skip visible, so the header renders with a null
 * background.
 */
@Preview(showBackground = true)
@Composable
private fun PickerScreenPreview() {
    RestAndroidTheme {
        PickerScreen(
            pickerType = PickerType.GENDER,
            items = PickerContent.genderItems,
            showSkip = true
        )
    }
}
