/*
 * Demo screen for the Cloud9 snackbar: five buttons each store a SnackbarPreviewData in local
 * state, and a LaunchedEffect keyed on that state passes it to the host state's showSnackbar. The
 * host state is shared between the effect that queues snackbars and the Cloud9SnackbarHost that
 * draws them. The composable content is kept as fixed values on one object, so each lambda is
 * built once and reused on every recomposition.
 */
package com.lornerel.rest.composables.cloud9.snackbar

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.lornerel.rest.composables.cloud9.snackbar.Cloud9SnackbarParams.FeedbackResult
import theme.AppTheme

object ComposableSingletons {
  /**
   * Passes the data straight to Cloud9Snackbar, so it can be handed around as a single stored
   * value.
   */
  internal val `lambda-1`: @Composable (Cloud9SnackbarData) -> Unit =
      { snackbarData: Cloud9SnackbarData ->
        Cloud9Snackbar(snackbarData)
      }

  /**
   * Same shape as lambda-1, but renders through Cloud9HostSnackbar instead.
   */
  internal val `lambda-2`: @Composable (Cloud9SnackbarData) -> Unit =
      { it: Cloud9SnackbarData ->
        Cloud9HostSnackbar(it)
      }

  /**
   * This and the next four lambdas are white Text labels used as the content of the demo buttons,
   * in the same order as the buttons.
   */
  internal val `lambda-3`: @Composable RowScope.() -> Unit =
      {
        Text(
          color = Color.White,
          text = "Launch Success"
        )
      }

  internal val `lambda-4`: @Composable RowScope.() -> Unit =
      {
        Text(
          color = Color.White,
          text = "Launch Warning"
        )
      }

  internal val `lambda-5`: @Composable RowScope.() -> Unit =
      {
        Text(
          color = Color.White,
          text = "Launch Error"
        )
      }

  internal val `lambda-6`: @Composable RowScope.() -> Unit =
      {
        Text(
          color = Color.White,
          text = "Launch max 2 lines"
        )
      }

  internal val `lambda-7`: @Composable RowScope.() -> Unit =
      {
        Text(
          color = Color.White,
          text = "Launch max 2 lines + action"
        )
      }

  // Demo screen: each button queues a snackbar that is shown through the host.
  internal val `lambda-8`: @Composable () -> Unit = {
    val state: Cloud9SnackbarHostState = rememberCloud9SnackbarHostState()
    var snackbarData by remember { mutableStateOf<SnackbarPreviewData?>(null) }
    val context = LocalContext.current
    Surface(
        modifier = Modifier.fillMaxWidth().padding(32.dp),
        color = AppTheme.colors.background,
        contentColor = AppTheme.colors.onBackground
    ) {
      Column(
          modifier = Modifier.fillMaxWidth().padding(24.dp),
          verticalArrangement = Arrangement.Center,
          horizontalAlignment = Alignment.CenterHorizontally
      ) {
        // The effect restarts whenever snackbarData changes, and Compose cancels the previous run
        // first, so pressing another button while a snackbar is pending abandons the earlier
        // showSnackbar call.
        LaunchedEffect(snackbarData) {
          // The value is copied to a local because Kotlin cannot smart-cast a delegated var to
          // non-null.
          val snack = snackbarData
          if (snack != null) {
            // This call suspends until the snackbar ends and then reports how it ended.
            val actionResult = state.showSnackbar(
                message = snack.message,
                actionLabel = snack.actionLabel,
                result = snack.result
            )
            // Only a tap on the action shows the Toast; a dismissal does nothing further.
            when (actionResult) {
              Cloud9SnackbarResult.ActionPerformed ->
                  Toast.makeText(context, "Action tapped!", Toast.LENGTH_SHORT).show()
              Cloud9SnackbarResult.Dismissed -> Unit
            }
            // The state is reset to null so that a later press, even one with the same data,
            // registers as a new key and restarts the effect. The null run that this triggers
            // skips the if block.
            snackbarData = null
          }
        }
        // Success case with no action label.
        Button(
            onClick = {
              snackbarData = SnackbarPreviewData(
                  message = "Alarm Saved!",
                  result = FeedbackResult.Success
              )
            },
            content = `lambda-3`
        )
        Button(
            onClick = {
              snackbarData = SnackbarPreviewData(
                  message = "Caution! Routine in progress!",
                  result = FeedbackResult.Warning
              )
            },
            content = `lambda-4`
        )
        // Only this button and the last one pass an actionLabel, so these are the only cases where
        // the action branch can be reached.
        Button(
            onClick = {
              snackbarData = SnackbarPreviewData(
                  message = "Something is wrong.",
                  result = FeedbackResult.Error,
                  actionLabel = "Retry"
              )
            },
            content = `lambda-5`
        )
        // The long message checks that text is limited to two lines. The next button adds an
        // action to that same long text.
        Button(
            onClick = {
              snackbarData = SnackbarPreviewData(
                  message = "This is a super long snackbar that has max 2 lines. Text will get clipped if overflowing to third line.",
                  result = FeedbackResult.Success
              )
            },
            content = `lambda-6`
        )
        Button(
            onClick = {
              snackbarData = SnackbarPreviewData(
                  message = "This is a super long snackbar that has max 2 lines. Text will get clipped if overflowing to third line.",
                  result = FeedbackResult.Error,
                  actionLabel = "Try again"
              )
            },
            content = `lambda-7`
        )
        // The host is placed last in the column and draws whatever the shared state is currently
        // showing.
        Cloud9SnackbarHost(state)
      }
    }
  }
}
