/*
 * Shows an upsell bottom sheet whose content comes from the view model's `special` state and
 * reports sheet views, dismissal, primary taps and "not now" taps back to that view model.
 * `UpsellBottomSheet` collects the state and places `UpsellContent` inside an `ActionSheet`.
 * `UpsellContent` stacks an image, title, body and two buttons in a centered column. The caller
 * controls visibility through `show` and gets its own callback after a primary tap.
 */
package com.lornerel.rest.feature.upsell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import app.ui.button.Cloud9Button
import buttons.SecondaryButton
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.image.lazyImageFromSource
import org.koin.androidx.compose.koinViewModel
import app.ui4.ActionSheet
import theme.AppColors
import theme.AppTextStyles
import theme.AppTheme

@Composable
fun UpsellBottomSheet(
    viewModel: UpsellBottomSheetViewModel = koinViewModel(),
    show: Boolean,
    onCtaClicked: () -> Unit
) {
    // `collectAsState` recomposes the sheet whenever `special` emits, so the content always
    // reflects the latest value.
    val special by viewModel.special.collectAsState()
    // Notify the view model each time the sheet becomes visible.
    LaunchedEffect(show) {
        if (show) viewModel.onUpsellBottomSheetViewed()
    }

    // Dismissal is only reported to the view model; visibility is still taken from `show`.
    ActionSheet(
        onDismiss = {
            viewModel.onDismissed()
        },
        visible = show,
    ) {
        UpsellContent(
            content = special,
            onCtaClicked = {
                viewModel.onShowPaywallTapped()
                onCtaClicked()
            },
            onNotNowClicked = { viewModel.onNotNowClicked() }
        )
    }
}

@Composable
private fun UpsellContent(
    content: UpsellContentModel,
    onCtaClicked: () -> Unit,
    onNotNowClicked: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        lazyImageFromSource(
            modifier = Modifier.size(200.dp),
            contentDescription = content.titleSource.resolve(),
            contentScale = ContentScale.Fit,
            imageSource = content.imageSource
        )
        Spacer(Modifier.height(24.dp))
        Text(
            text = content.titleSource.resolve(),
            modifier = Modifier.padding(horizontal = 16.dp),
            style = AppTextStyles.title(AppTheme.colors),
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = content.bodySource.resolve(),
            modifier = Modifier.padding(horizontal = 16.dp),
            color = AppColors.textSecondary,
            style = AppTextStyles.body(AppTheme.colors),
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(16.dp))
        // Both buttons span the column's width inside its 24dp side padding, while the title and
        // body add another 16dp on each side.
        Cloud9Button(
            onClick = onCtaClicked,
            text = content.primaryLabel,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        )
        Spacer(Modifier.height(8.dp))
        SecondaryButton(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            onClick = onNotNowClicked,
            text = content.secondaryLabel,
        )
        Spacer(Modifier.height(40.dp))
    }
}
