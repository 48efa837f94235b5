/*
 * Shows a bottom sheet that asks for a date of birth and passes every user action to a view model.
 * AgeCollectionBottomSheet collects the view model's sheet state and hands it to
 * AgeCollectionSheetContent, which lays out an image, a title and subtitle, the date field and two
 * buttons. Input goes back only through view-model callbacks for date edits, confirm, not now and
 * dismiss. The isConfirmEnabled flag controls both the confirm button and whether DobPicker may
 * show its error.
 */
package com.lornerel.rest.feature.ageCollection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import app.ui.button.Cloud9Button
import buttons.SecondaryButton
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.R
import com.lornerel.rest.composables.image.lazyImageFromSource
import com.lornerel.rest.composables.picker.DatePickerField
import org.koin.androidx.compose.koinViewModel
import app.ui4.ActionSheet
import spacing.BottomPaddingSpacer
import theme.AppColors
import theme.AppTextColors
import theme.AppTheme
import theme.subtitleStyle
import theme.titleStyle

@Composable
fun AgeCollectionBottomSheet(
    viewModel: AgeCollectionBottomSheetViewModel = koinViewModel(),
    show: Boolean = false
) {
    // Each new state emission recomposes the sheet, so the content always reflects the latest
    // view-model state.
    val state by viewModel.bottomSheetState.collectAsState()

    // Keyed on show, so onAgeCollectionViewed runs when the sheet first composes as visible or
    // flips to visible, not on every recomposition while it stays open.
    LaunchedEffect(show) {
        if (show) {
            viewModel.onAgeCollectionViewed()
        }
    }

    // Visibility comes only from the show parameter; onDismiss reports the dismissal to the view
    // model.
    ActionSheet(
        visible = show,
        onDismiss = viewModel::onDismiss,
        color = AppColors.background
    ) {
        AgeCollectionSheetContent(
            content = state,
            onDateChanged = viewModel::onDateChanged,
            onConfirm = viewModel::onConfirm,
            onNotNow = viewModel::onNotNow,
        )
    }
}

/**
 * Stateless layout: it reads everything from content and reports changes only through the three
 * callbacks.
 */
@Composable
private fun AgeCollectionSheetContent(
    content: AgeCollectionContent,
    onDateChanged: (String) -> Unit,
    onConfirm: () -> Unit,
    onNotNow: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 24.dp)
    ) {
        // The title doubles as the image's content description.
        lazyImageFromSource(
            source = content.imageSource,
            contentDescription = content.title.resolve(),
            contentScale = ContentScale.Fit,
            modifier = Modifier.size(200.dp)
        )
        Spacer(Modifier.height(24.dp))
        Text(
            text = content.title.resolve(),
            style = AppTheme.typography.titleStyle(),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = content.subtitle.resolve(),
            style = AppTheme.typography.subtitleStyle(),
            textAlign = TextAlign.Center,
            color = AppTextColors.textSecondary,
            modifier = Modifier
                .fillMaxWidth()
        )
        Spacer(Modifier.height(24.dp))
        DobPicker(content, onDateChanged)
        Spacer(Modifier.height(20.dp))
        // Enabled only while the view model accepts the date; the "not now" button below is always
        // clickable.
        Cloud9Button(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            text = content.confirmText,
            onClick = onConfirm,
            enabled = content.isConfirmEnabled
        )
        Spacer(Modifier.height(8.dp))
        SecondaryButton(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            text = content.notNowText,
            onClick = onNotNow
        )
        Spacer(Modifier.height(40.dp))
    }
    // Added after the column and only when the state asks for it.
    if (content.showBottomPadding) {
        BottomPaddingSpacer()
    }
}

/**
 * Derives the field's error text from the state rather than holding its own validation state.
 */
@Composable
private fun DobPicker(content: AgeCollectionContent, onDateChanged: (String) -> Unit) {
    // The error is only shown once more than 7 characters were entered and the date is still not accepted
    val error = when {
        // An accepted date always suppresses the error. Otherwise a null input counts as length 0,
        // so 7 characters show no error and 8 or more show the "please enter date" message.
        content.isConfirmEnabled -> null
        (content.dateInput?.length ?: 0) > 7 -> stringResource(R.string.please_enter_date)
        else -> null
    }

    DatePickerField(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .imePadding(),
        value = content.dateInput,
        label = stringResource(R.string.enter_dob_hint),
        onValueChange = onDateChanged,
        error = error
    )
}
