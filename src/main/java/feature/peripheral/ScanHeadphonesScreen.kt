/*
 * Renders a headphone scan-and-connect screen from the single state object exposed by
 * ScanHeadphonesViewModel. Each state emission recomposes the whole tree. The header shows a
 * spinner while scanning, found peripherals are listed as rows that start a connection when
 * clicked, and a saving spinner appears while connecting. A result message becomes snackbar data
 * for a bottom-aligned host, and a pending prompt opens a confirmation alert on top of everything.
 * All user actions flow back through lambdas carried inside the state, such as each peripheral's
 * connect and the prompt's confirmation.
 */
package feature.peripheral

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.contentlibrary.components.NonBlockingLoadingSpinner
import app.indicator.SavingSpinner
import app.moments.ui.rememberSnackbarHostStateFromMetadata
import app.moments.ui.toSnackbarData
import app.peripheral.calibration.ScanHeadphonesViewModel
import app.ui.dialog.ConfirmationAlert
import app.settings.ui.SettingsCategory
import app.settings.ui.SettingsPreference
import app.snackbar.Cloud9SnackbarHost
import app.theme.Cloud9Theme
import app.ui5.ImageSource
import app.ui5.StringSource
import com.lornerel.rest.R

@Composable
fun ScanHeadphonesScreen(
  modifier: Modifier = Modifier,
  viewModel: ScanHeadphonesViewModel,
) {
  // Collecting the state flow here means every new state the view model emits triggers a
  // recomposition of this screen.
  val state by viewModel.state.collectAsState()
  val operationResult = state.message
  // This is null when the state carries no message, and the host state is remembered from that
  // metadata.
  val snackbarData = operationResult?.toSnackbarData()
  val snackbarHostState = rememberSnackbarHostStateFromMetadata(
      metadata = snackbarData,
  )

  Box(
      modifier = modifier
          .background(Cloud9Theme.colors.background),
      contentAlignment = Alignment.Center,
  ) {
    if (state.connecting) {
      SavingSpinner(text = stringResource(R.string.connecting))
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
      Header(state)

      // Rows are disabled while scanning or connecting, so a tap cannot start a second connection
      // while another operation is still running. Each row calls the connect lambda carried by
      // that result.
      state.results.forEach { peripheral ->
        SettingsPreference(
            title = peripheral.name,
            subtitle = null,
            icon = ImageSource.fromResource(R.drawable.ic_headphones),
            enabled = !state.scanning && !state.connecting,
            onClick = peripheral.connect,
        )
      }

      // Taking the remaining height keeps the header and list pinned to the top instead of centred
      // by the Box.
      Spacer(modifier = Modifier.weight(weight = 1f))
    }

    // The explicit bottom alignment overrides the Box's centre alignment for the snackbar only.
    Cloud9SnackbarHost(
        hostState = snackbarHostState,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = 16.dp),
    )

    // The alert is the last child, so it draws above the list and the snackbar whenever a prompt
    // is present.
    state.prompt?.let { prompt ->
      ConfirmationAlert(confirmation = prompt)
    }
  }
}

/**
 * The spinner inside the category title signals an ongoing scan without blocking the list below.
 */
@Composable
private fun Header(scanState: ScanHeadphonesViewModel.ScanState) {
  Row(
      modifier = Modifier
          .fillMaxWidth()
          .wrapContentHeight(),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
  ) {
    SettingsCategory(
        title = StringSource.Companion.fromResource(id = R.string.nearby_headphones),
        backgroundColor = Color.Transparent,
        content = {
          if (scanState.scanning) {
            NonBlockingLoadingSpinner(Modifier.wrapContentSize())
          }
        },
    )
  }
}
