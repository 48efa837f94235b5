/*
 * Turns clearable messages into snackbar data and shows that data through a Cloud9 snackbar host
 * state. toSnackbarData picks a feedback result from the message type. It wraps text messages as
 * plain text and counted messages as composable content drawn by SnackbarMessageContent. Every
 * variant carries the message's clear as its action. rememberSnackbarHostStateFromMetadata shows
 * the data it is given and calls that action when the snackbar closes, and again when the data
 * changes or leaves composition.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import co.vallenor.compose.util.clearable.ClearableCountedMessage
import co.vallenor.compose.util.clearable.ClearableMessage
import co.vallenor.compose.util.clearable.ClearableTextMessage
import co.vallenor.compose.util.resources.StringResolver

import com.lornerel.rest.composables.cloud9.snackbar.Cloud9SnackbarHostState
import com.lornerel.rest.composables.cloud9.snackbar.Cloud9SnackbarParams
import com.lornerel.rest.composables.cloud9.snackbar.Cloud9SnackbarResult
import com.lornerel.rest.composables.cloud9.snackbar.rememberCloud9SnackbarHostState

import theme.AppTextStyles
import theme.AppTheme

@Composable
fun ClearableMessage.toSnackbarData(): SnackbarData {
    // Each message type maps one-to-one onto a feedback result, so the snackbar's success, error
    // or neutral styling follows the message.
    val feedbackResult = when (messageType) {
        ClearableMessage.MessageType.Success -> Cloud9SnackbarParams.FeedbackResult.Success
        ClearableMessage.MessageType.Error -> Cloud9SnackbarParams.FeedbackResult.Error
        ClearableMessage.MessageType.None -> Cloud9SnackbarParams.FeedbackResult.None
    }

    // With no else branch, this when must cover every subtype, so a new ClearableMessage subtype
    // will not compile until it gets a branch here.
    return when (this) {
        is ClearableTextMessage -> TextSnackbarData(
            message = StringResolver.resolve(message),
            feedbackResult = feedbackResult,
            action = this::clear
        )
        is ClearableCountedMessage -> ComposableSnackbarData(
            content = { SnackbarMessageContent(this@toSnackbarData, this) },
            feedbackResult = feedbackResult,
            action = this::clear
        )
    }
}

@Composable
private fun SnackbarMessageContent(message: ClearableCountedMessage, rowScope: RowScope) {
    // A weight with fill set to false lets the column shrink to its text while leaving room for
    // the row's other children instead of overflowing them.
    Column(
        modifier = with(rowScope) { Modifier.weight(1f, fill = false) }.wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        Text(
            text = StringResolver.resolve(message.message),
            color = AppTheme.colors.text,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = AppTextStyles.messageTextStyle(AppTheme.typography)
        )

        // The count row appears only when count is non-null; a count of 3 draws CountIcon with
        // 3.0f beside the resolved countText.
        message.count?.let { count ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CountIcon(count = count.toFloat())
                Text(
                    text = StringResolver.resolve(message.countText),
                    style = AppTextStyles.countTextStyle(AppTheme.typography)
                )
            }
        }
    }
}

@Composable
fun rememberSnackbarHostStateFromMetadata(snackbarData: SnackbarData?): Cloud9SnackbarHostState {
    val snackbarHostState = rememberCloud9SnackbarHostState()
    // Keyed on snackbarData, so new data cancels the previous show coroutine and starts a new one.
    LaunchedEffect(snackbarData) {
        when (val snackbarResult = when (snackbarData) {
            is TextSnackbarData -> snackbarHostState.showSnackbar(snackbarData.message, snackbarData.feedbackResult, null)
            is ComposableSnackbarData -> snackbarHostState.showComposableSnackbar(snackbarData.content, snackbarData.feedbackResult)
            // Null data shows nothing and calls no action.
            null -> return@LaunchedEffect
        }) {
            // The message is cleared however the snackbar was closed.
            Cloud9SnackbarResult.Dismissed,
            Cloud9SnackbarResult.ActionPerformed -> snackbarData.action()
        }
    }
    // When the key changes or this leaves composition, the previous data's action runs, so a
    // message whose snackbar never finished is still cleared.
    DisposableEffect(snackbarData) {
        onDispose {
            snackbarData?.action?.invoke()
        }
    }

    return snackbarHostState
}
