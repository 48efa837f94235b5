/*
 * Shows a bottom sheet that asks for a birth date. The public composable collects the view model's
 * state, wraps the content in an ActionSheet and passes each user action back to the view model as
 * a method reference. The private content composables draw only from the state object, so text,
 * image, button enablement and the saving spinner change only when the view model emits a new
 * state. Date edits leave as raw strings through onDateChanged, and the enabled flag the view
 * model sets also drives the hint under the date field.
 */
package bottomsheet

import app.theme.heading
import app.theme.paragraph
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.indicator.SavingSpinnerWithResource
import app.picker.TextDateStringField
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import app.ui.button.Cloud9Button
import app.ui.button.Cloud9TextButton
import app.ui4.ActionSheet
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R
import org.koin.androidx.compose.koinViewModel
import androidx.compose.foundation.layout.imePadding

@Composable
fun AgeCollectionBottomSheet(
    viewModel: AgeCollectionBottomSheetViewModel = koinViewModel(),
    isVisible: Boolean,
) {
    // Each new AgeCollectionBottomSheetState the view model emits recomposes the sheet.
    val bottomSheetState by viewModel.bottomSheetState.collectAsState()

    // The effect is keyed on isVisible, so the screen view is logged each time the sheet opens and
    // not on every recomposition; a change to false restarts the effect but logs nothing.
    LaunchedEffect(isVisible) {
        if (isVisible) viewModel.logScreenView()
    }
    ActionSheet(
        onDismiss = viewModel::onDismiss,
        visible = isVisible,
        color = BrandPalette.blueMid,
    ) {
        AgeCollectionBottomSheetContent(
            state = bottomSheetState,
            onConfirm = viewModel::onConfirm,
            onNotNow = viewModel::onNotNow,
            onDateChanged = viewModel::onDateChanged,
        )
    }
}

@Composable
private fun AgeCollectionBottomSheetContent(
    state: AgeCollectionBottomSheetState,
    onConfirm: () -> Unit,
    onNotNow: () -> Unit,
    onDateChanged: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title is also the image's content description, so the two always match.
        LazyImage(
            modifier = Modifier.size(200.dp),
            contentDescription = state.title.buildString(),
            contentScale = ContentScale.None,
            source = state.image
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.heading,
            text = state.title.buildString(),
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            modifier = Modifier.fillMaxWidth(),
            color = StatusPalette.success,
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraph,
            text = state.subTitle.buildString(),
        )
        Spacer(modifier = Modifier.height(24.dp))
        DateInput(state, onDateChanged)
        Spacer(modifier = Modifier.height(20.dp))
        // Confirm is clickable only while state.ctaEnabled is true, and the same flag decides
        // whether DateInput shows its hint.
        Cloud9Button(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            enabled = state.ctaEnabled,
            onClick = onConfirm,
            text = state.cta,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Cloud9TextButton(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            onClick = onNotNow,
            text = state.cancelButton,
        )
        Spacer(modifier = Modifier.height(40.dp))
    }
    // The spinner is emitted after the column, not inside it, and only while the state reports a
    // save in progress.
    if (state.isSaving) {
        SavingSpinnerWithResource(text = StringSource.fromResource(R.string.saving))
    }
}

@Composable
private fun DateInput(
    state: AgeCollectionBottomSheetState,
    onDateChanged: (String) -> Unit
) {
    // The hint shows only when confirm is disabled and the text is longer than seven characters,
    // with null counted as length zero. For example, a rejected eight-character entry shows the
    // hint, but a shorter partial entry shows nothing. imePadding keeps the field clear of the
    // on-screen keyboard.
    TextDateStringField(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .imePadding(),
        value = state.birthDateString,
        label = stringResource(id = R.string.enter_dob_hint),
        supportingText = if (!state.ctaEnabled && (state.birthDateString?.length ?: 0) > 7) stringResource(id = R.string.please_enter_date) else null,
        onDateUpdated = onDateChanged
    )
}
