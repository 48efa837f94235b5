/*
 * Renders a screen from a SaveOutcome state: a title, subtitle and picker field, an optional back
 * button, and one or two action buttons, with an error banner and a loading indicator drawn over
 * them. The two flows on the state, saving and pages, are collected and their current values are
 * handed down to the child composables. An effect keyed on state.outcome calls onActionSuccess
 * when that outcome is SaveOutcome.SaveFailed.Success. Text and labels come as StringSource values
 * and are resolved only when drawn.
 */
package com.lornerel.rest.feature.personalization.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import banner.BannerAction
import banner.ErrorBanner
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import buttons.SecondaryButton
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.BackButton
import com.lornerel.rest.composables.picker.PickerField
import core.R
import personalization.SaveOutcome
import app.indicator.LoadingIndicator
import surface.ScreenSurface
import theme.AppColors
import theme.AppTheme
import theme.AppTypography

@Composable
fun GarleVelCollectionScreen(
    state: SaveOutcome,
    showSkip: Boolean,
    topPadding: Color = AppTheme.colors.background,
    onBack: (() -> Unit)?,
    onSkipClicked: () -> Unit,
    onActionSuccess: () -> Unit,
) {
    // collectAsState subscribes for as long as this composable stays in the composition, and each
    // emission triggers a recomposition with the new value.
    val isActionEnabled by state.saving.collectAsState()
    val pages by state.pages.collectAsState()

    val sideEffectKey = state.outcome
    // Keying on the outcome restarts the effect only when the outcome changes by equality, so
    // onActionSuccess runs once per new Success value instead of on every recomposition; an equal
    // outcome set again does not fire it twice.
    LaunchedEffect(sideEffectKey) {
        if (state.outcome is SaveOutcome.SaveFailed.Success) {
            onActionSuccess()
        }
    }

    ScreenSurface {
        // The Box stacks its children, so the banner and loading indicator declared after the
        // column are drawn on top of it.
        Box {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(topPadding),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                GarleVelInputs(
                    title = state.title,
                    subtitle = state.subtitle,
                    placeholder = state.placeholder,
                    hint = state.hint,
                    onValueChange = pages,
                )
                // The back button appears only when a handler is given; passing null hides it
                // entirely.
                onBack?.let { back ->
                    BackButton(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        onClick = back,
                    )
                }
                ActionButtons(
                    enabled = state.isEnabled,
                    primary = state.primary,
                    secondary = state.secondary,
                    showSecondary = showSkip,
                    onPrimaryClick = isActionEnabled,
                    onSecondaryClick = onSkipClicked
                )
            }

            // Retryable failures get a banner with a retry action
            when(val error = state.outcome) {
                is SaveOutcome.SaveFailed.Failure.Retryable -> ErrorBanner(
                    message = error.message,
                    action = BannerAction.Button(
                        label = StringSource.from(R.string.retry),
                        onClick = error.onRetry
                    )
                )
                else -> {}
            }


            // This is declared last, so it draws above both the content and any error banner while
            // loading.
            if(state.isLoading) {
                LoadingIndicator()
            }
        }
    }
}


/**
 * Declared as a ColumnScope extension because Modifier.weight used below exists only inside a
 * Column.
 */
@Composable
private fun ColumnScope.GarleVelInputs(
    title: StringSource,
    subtitle: StringSource,
    placeholder: StringSource,
    hint: String,
    onValueChange: (String) -> Unit,
) {
    Spacer(Modifier.height(16.dp))
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        text = resolve(title),
        color = AppColors.textPrimary,
        textAlign = TextAlign.Center,
        style = AppTypography.title
    )
    Spacer(Modifier.height(16.dp))
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp),
        text = resolve(subtitle),
        textAlign = TextAlign.Center,
        style = AppTypography.subtitle,
    )
    // The 0.3 and 0.9 weights share the column's leftover height at a ratio of 1 to 3. For
    // example, 400dp left after the fixed-size children gives 100dp above the picker and 300dp
    // below it, which places the picker in the upper part of the screen.
    Spacer(Modifier.weight(0.3f))
    // The hint string is shown as the field's value, and the resolved placeholder is used as its
    // label.
    PickerField(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 16.dp),
        value = hint,
        label = resolve(placeholder),
        onValueChange = onValueChange
    )
    Spacer(Modifier.weight(0.9f))
}

@Composable
private fun ActionButtons(
    enabled: Boolean,
    primary: StringSource,
    secondary: StringSource,
    showSecondary: Boolean,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Only the primary button takes the enabled flag; the secondary button has no such
        // parameter here.
        Cloud9Button(
            onClick = onPrimaryClick,
            text = primary,
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            enabled = enabled
        )
        // The 8dp spacer sits inside this branch, so hiding the secondary button leaves no extra
        // gap below the primary one.
        if (showSecondary) {
            Spacer(Modifier.height(8.dp))
            SecondaryButton(
                onClick = onSecondaryClick,
                label = secondary
            )
        }
    }
}
