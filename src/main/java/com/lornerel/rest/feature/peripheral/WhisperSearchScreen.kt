/*
 * Shows the scan screen for a Whisper device and switches its content on the view model's scan
 * state. WhisperSearchScreen collects the state and hands it, with a retry callback, to
 * WhisperSearchContent. That function picks one of three private bodies: a searching animation,
 * the found device with a continue button, or an error checklist with a retry button. Connecting
 * is left to the caller's connectDevice callback, which gets the found device's name and MAC
 * address. The bodies are ColumnScope extensions, so they can use weight inside the scaffold's
 * content.
 */
package com.lornerel.rest.feature.peripheral

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource

import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import app.composables2.Cloud9ScreenScaffold
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.peripheral.viewModel.ScanWhisperViewModel

import com.lornerel.rest.composables.cloud9.button.Cloud9Button

import theme.AppTextStyles
import theme.AppTheme

import org.koin.androidx.compose.koinViewModel

/**
 * When no model is passed, it is resolved from Koin and scoped to the current view model store
 * owner.
 */
@Composable
internal fun WhisperSearchScreen(
    model: ScanWhisperViewModel = koinViewModel(),
    connectDevice: (name: String, macAddress: String) -> Unit
) {
    // collectAsState recomposes this function each time the view model emits a new state.
    val state = model.state.collectAsState().value
    // remember(model) keeps one bound reference to restartScan across recompositions, so retryScan
    // stays equal and is rebuilt only when the model instance changes.
    WhisperSearchContent(
        state = state,
        retryScan = remember(model) { model::restartScan },
        connectDevice = connectDevice
    )
}

@Composable
fun WhisperSearchContent(
    state: ScanWhisperViewModel.ScanState,
    retryScan: () -> Unit,
    connectDevice: (name: String, macAddress: String) -> Unit
) {
    // The click lambda reads this delegate when it runs, so a tap calls the newest connectDevice
    // the caller passed, not one captured by an earlier composition.
    val currentConnectDevice by rememberUpdatedState(connectDevice)
    // hasNext is true only for Found and Complete, and false for Idle, Error and
    // LampConnectionFailure.
    Cloud9ScreenScaffold(
        hasNext = state is ScanWhisperViewModel.ScanState.Found || state == ScanWhisperViewModel.ScanState.Complete
    ) {
        Spacer(modifier = Modifier.size(16.dp))
        // Idle, Error and LampConnectionFailure all show the same error body wired to retryScan,
        // and Complete shows the searching body.
        when (state) {
            is ScanWhisperViewModel.ScanState.Found -> ShowFoundDevice {
                // Inside this branch state is smart-cast to Found, so the name and MAC address
                // come from the Found value of this composition.
                currentConnectDevice(state.name, state.macAddress)
            }

            ScanWhisperViewModel.ScanState.Idle -> ShowSearchError(retryScan)
            ScanWhisperViewModel.ScanState.Error -> ShowSearchError(retryScan)
            ScanWhisperViewModel.ScanState.Complete -> ShowSearching()
            is ScanWhisperViewModel.ScanState.LampConnectionFailure -> ShowSearchError(retryScan)
        }
    }
}

@Composable
private fun ColumnScope.ShowSearching() {

    // The inner stringResource call fills the outer string's format argument with the Whisper
    // name.
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        text = stringResource(R.string.searching_for_x, stringResource(R.string.whisper)),
        textAlign = TextAlign.Center,
        style = AppTextStyles.headline(AppTheme.colors)
    )

    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        text = stringResource(R.string.searching_for_whisper_subtitle),
        textAlign = TextAlign.Center,
        style = AppTextStyles.body(AppTheme.colors)
    )

    // weight(1f) gives the loader all the height left after the two texts, and the Box centers it
    // there.
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        LazyImage(
            iconResource = IconResource.lottie(
                LottieCompositionSpec.RawRes(R.raw.loader_lava)
            ),
            contentDescription = null
        )
    }
}

@Composable
private fun ColumnScope.ShowFoundDevice(onContinueClick: () -> Unit) {
    Text(
        modifier = Modifier
            .fillMaxWidth(),
        text = stringResource(R.string.found_your_device),
        textAlign = TextAlign.Center,
        style = AppTextStyles.headline(AppTheme.colors)
    )

    // Taking the remaining height with weight(1f) pushes the continue button to the bottom of the
    // column, and the image and name stay at the top.
    Column(
        modifier = Modifier
            .weight(1f)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.whisper_lamp),
            contentDescription = null,
            modifier = Modifier
                .size(141.dp)
        )

        Text(
            text = stringResource(R.string.whisper),
            style = AppTextStyles.display(AppTheme.colors)
        )
    }
    Cloud9Button(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        text = StringSource.fromResource(R.string.continue_with_whisper),
        onClick = onContinueClick
    )
}

@Composable
private fun ColumnScope.ShowSearchError(onRetry: () -> Unit) {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        text = stringResource(R.string.searching_for_whisper_error_title),
        textAlign = TextAlign.Center,
        style = AppTextStyles.headline(AppTheme.colors)
    )

    // The larger bottom padding of 58dp sets the explanation apart from the checklist below it.
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 58.dp),
        text = stringResource(R.string.searching_for_whisper_error_subtitle),
        textAlign = TextAlign.Center,
        style = AppTextStyles.body(AppTheme.colors)
    )

    Text(
        modifier = Modifier.padding(bottom = 6.dp),
        text = stringResource(R.string.searching_for_whisper_error_confirm_list_title),
        style = AppTextStyles.emphasis(AppTheme.colors)
    )

    // Checklist items share the body text style
    CompositionLocalProvider(LocalTextStyle provides AppTextStyles.body(AppTheme.colors)) {
        Text(
            modifier = Modifier.padding(bottom = 6.dp),
            text = stringResource(R.string.searching_for_whisper_error_confirm_list_item_1)
        )

        Text(
            modifier = Modifier.padding(bottom = 16.dp),
            text = stringResource(R.string.searching_for_whisper_error_confirm_list_item_2)
        )
    }

    // The weighted spacer takes up the leftover height, so the retry button always sits at the
    // bottom whatever the text lengths.
    Spacer(modifier = Modifier.weight(1f))

    // In WhisperSearchScreen, onRetry is the model's restartScan.
    Cloud9Button(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        text = StringSource.fromResource(R.string.try_again),
        onClick = onRetry
    )
}
