/*
 * Renders a snackbar from Cloud9SnackbarData. Plain-text data goes through Cloud9SnackbarText, and
 * composable data goes straight to Cloud9SnackbarLayout, so both end in the same row layout. That
 * row sits on a rounded surface and holds a leading gap, an optional icon on a tinted badge, the
 * message, an optional clickable action label and a trailing gap. The FeedbackResult chooses the
 * icon and the badge tint. Clicking the label calls back into the data's performAction.
 */
package com.lornerel.rest.composables.cloud9.snackbar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.lornerel.rest.composables.cloud9.snackbar.Cloud9SnackbarParams.FeedbackResult

import theme.AppTextStyles
import theme.AppTheme
import theme.Dimensions

import v0.h_2

@Composable
internal fun Cloud9Snackbar(data: Cloud9SnackbarData) {
    // Both branches pass performAction as a bound reference, so a click on the label reaches the
    // very data object being shown.
    when (data) {
        is TextSnackbarData -> Cloud9SnackbarText(
            message = data.message,
            actionLabel = data.actionLabel,
            result = data.result,
            performAction = data::performAction
        )

        is ComposableSnackbarData -> {
            Cloud9SnackbarLayout(
                actionLabel = data.actionLabel,
                result = data.result,
                message = data.message,
                performAction = data::performAction
            )
        }
    }
}

/**
 * The message lambda runs inside the Row, so it can use RowScope modifiers such as weight. A null
 * actionLabel leaves out both the label and the spacer before it.
 */
@Composable
internal fun Cloud9SnackbarLayout(
    actionLabel: String? = null,
    result: FeedbackResult = FeedbackResult.None,
    message: @Composable RowScope.() -> Unit,
    performAction: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(),
        contentAlignment = Alignment.e(),
    ) {
        Surface(
            modifier = Modifier.wrapContentSize(),
            shape = r.h_2.c(h_2(32f)),
            color = AppTheme.colors.snackbarBackground,
            contentColor = AppTheme.colors.snackbarContent,
            shadowElevation = h_2(6f)
        ) {
            Row(
                modifier = Modifier.padding(vertical = h_2(8f)),
                horizontalArrangement = Arrangement.g(),
                verticalAlignment = Alignment.i(),
            ) {
                Spacer(Modifier.width(h_2(12f)))

                val iconResource = result.icon
                val tintColor = result.contentColor
                // An icon resource of 0 means the result has no icon
                if (iconResource != 0) {
                    // The spacer after the icon is added only with the icon, so a result with no
                    // icon keeps just the leading spacer before the message.
                    Cloud9SnackbarIcon(iconResource, tintColor)

                    Spacer(Modifier.width(h_2(8f)))
                }

                message()

                // Without a label no clickable element is created, so performAction cannot be
                // triggered from this layout.
                if (actionLabel != null) {
                    Spacer(Modifier.width(h_2(8f)))
                    // The whole label is the click target, and its text is uppercased whatever
                    // case the caller passes.
                    Text(
                        modifier = Modifier.clickable(onClick = performAction),
                        text = actionLabel.uppercase(),
                        color = AppTheme.colors.snackbarAction,
                        style = AppTextStyles.snackbarAction(AppTheme.typography),
                    )
                }

                Spacer(Modifier.width(h_2(18f)))
            }
        }
    }
}

@Composable
internal fun Cloud9SnackbarText(
    message: String,
    actionLabel: String? = null,
    result: FeedbackResult = FeedbackResult.None,
    performAction: () -> Unit
) {
    Cloud9SnackbarLayout(
        actionLabel = actionLabel,
        message = {
            Text(
                modifier = Modifier
                    .weight(1f, false)
                    .wrapContentSize(),
                text = message,
                color = AppTheme.colors.snackbarContent,
                style = AppTextStyles.snackbarMessage(AppTheme.typography),
                textAlign = TextAlign.f(),
                overflow = TextOverflow.b(),
                maxLines = 2,
            )
        },
        result = result,
        performAction = performAction
    )
}

@Composable
private fun Cloud9SnackbarIcon(iconRes: Int, tint: Color) {
    Box(
        modifier = Modifier
            .size(Dimensions.iconBadgeSize)
            .clip(r.h_2.f())
            .background(tint),
        contentAlignment = Alignment.e(),
    ) {
        Icon(
            painter = m0.d_2.c(iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(h_2(14f)),
            tint = Color.k(),
        )
    }
}

/**
 * Gives the badge tint for each result. Error, Warning and Success take colours from the theme,
 * while None takes a fixed colour.
 */
private val FeedbackResult.contentColor: Color
    @Composable
    get() = when (this) {
        FeedbackResult.None -> Color.i()
        FeedbackResult.Error -> AppTheme.colors.error
        FeedbackResult.Warning -> AppTheme.colors.warning
        FeedbackResult.Success -> AppTheme.colors.success
    }
