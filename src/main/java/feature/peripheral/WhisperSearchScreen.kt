/*
 * Renders the device-search step for a Whisper peripheral by choosing a searching, found or error
 * layout from a ScanState. The overload that takes a view model collects the view model's state
 * and passes it, along with the view model's retry, to the stateless overload. The stateless
 * overload places one of three private column-scope layouts inside the screen scaffold, below a
 * fixed top spacer. The found layout hands the device's MAC address and name back through
 * connectDevice when the user continues. Each error state offers a retry button wired to
 * retryScan.
 */
package feature.peripheral

import app.theme.paragraph
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.button.Cloud9Button
import app.composables2.Cloud9ScreenScaffold
import app.image.LazyImage
import app.peripheral.calibration.ScanWhisperViewModel
import app.peripheral.calibration.ScanWhisperViewModel.ScanState
import app.theme.Cloud9Theme
import app.theme.label
import app.theme.title
import app.ui5.ImageSource
import app.ui5.StringSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import org.koin.androidx.compose.koinViewModel
import com.lornerel.rest.R

/**
 * Error layout shared by the scan-error, no-result and lamp-connection-failure states; its
 * ColumnScope receiver is what lets the spacer below use weight.
 */
@Composable
private fun ColumnScope.ErrorContents(onRetry: () -> Unit) {
    Text(
        text = stringResource(R.string.searching_for_whisper_error_title),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraph,
    )
    Text(
        text = stringResource(R.string.searching_for_whisper_error_subtitle),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 58.dp),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.label,
    )
    Text(
        text = stringResource(R.string.searching_for_whisper_error_confirm_list_title),
        modifier = Modifier
            .padding(bottom = 6.dp),
        style = Cloud9Theme.typography.title,
    )

    CompositionLocalProvider(LocalTextStyle provides Cloud9Theme.typography.label) {
    }

    // Weight 1 takes all remaining height in the scaffold's column, pushing the retry button to
    // the bottom of the screen.
    Spacer(modifier = Modifier.weight(1f))

    Cloud9Button(
        onClick = onRetry,
        text = StringSource.resource(R.string.try_again),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp)
    )
}

/**
 * Shown once a device is found; the caller's lambda decides which device to connect, so this
 * layout itself holds no device data.
 */
@Composable
private fun ColumnScope.FoundContents(
    onContinue: () -> Unit,
) {
    Text(
        text = stringResource(R.string.found_your_device),
        modifier = Modifier
            .fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraph,
    )
    // The weighted column fills the space between the heading and the button and centres the image
    // and name vertically within it.
    Column(
        modifier = Modifier
            .weight(1f)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.whisper),
            contentDescription = null,
            modifier = Modifier.height(141.dp)
        )
        Text(
            text = stringResource(R.string.whisper),
            style = Cloud9Theme.typography.title
        )
    }
    Cloud9Button(
        onClick = onContinue,
        text = StringSource.resource(R.string.continue_with_whisper),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp)
    )
}

/**
 * Searching layout: a heading built from the searching_for_x template with the whisper string
 * substituted in, a subtitle, then an animated Lottie loader.
 */
@Composable
private fun ColumnScope.SearchingContents() {
    Text(
        text = stringResource(R.string.searching_for_x, stringResource(R.string.whisper)),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraph,
    )
    Text(
        text = stringResource(R.string.searching_for_whisper_subtitle),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.label,
    )
    // The weighted box centres the loader in the remaining space; with no button after it, the box
    // reaches the bottom of the column.
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        LazyImage(
            source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.loader_lava)),
            contentDescription = null
        )
    }
}

/**
 * Stateless variant that only maps the given state to a layout; the back button appears only for
 * Found and ScanComplete, so it is hidden in every error state.
 */
@Composable
fun WhisperSearchScreen(
    state: ScanState,
    retryScan: () -> Unit,
    connectDevice: (String, String) -> Unit,
) {
    // Because the click lambda reads this value when clicked, a new connectDevice passed on
    // recomposition is the one invoked.
    val currentConnectDevice by rememberUpdatedState(connectDevice)
    Cloud9ScreenScaffold(
        showBackButton = state is ScanState.Found || state == ScanState.ScanComplete,
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        // errors: scan error, no result found, lamp connection failure
        when (state) {
            ScanState.ScanComplete -> SearchingContents()
            ScanState.ScanError -> ErrorContents(retryScan)
            is ScanState.Found ->  FoundContents { currentConnectDevice(state.macAddress, state.name) }
            ScanState.NoResult -> ErrorContents(retryScan)
            is ScanState.LampConnectionFailure -> ErrorContents(retryScan)
            else -> { }
        }
    }
}

/**
 * Stateful entry point; by default the view model is resolved through Koin for the current owner.
 */
@Composable
fun WhisperSearchScreen(
    viewModel: ScanWhisperViewModel = koinViewModel(),
    connectDevice: (String, String) -> Unit,
) {
    // collectAsState recomposes this screen each time the view model's state flow emits a new
    // value.
    val state by viewModel.state.collectAsState()

    // viewModel::retry is a bound reference, so every retry goes to this same view model instance.
    WhisperSearchScreen(
        state = state,
        retryScan = viewModel::retry,
        connectDevice = connectDevice,
    )
}
