/*
 * Renders a device discovery screen from a scan state: a starry backdrop, a title, a
 * pull-to-refresh list of scan results and, once results exist, a bottom button. DiscoveryScreen
 * holds no state of its own; it hands the scan state and callbacks down to private composables,
 * and each checks whether the state is Success or Loading. Swiping, tapping a row and tapping the
 * button only invoke the caller's lambdas, so rescanning and navigation happen outside this code.
 * Any state other than Success shows only the title and an empty list area.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.BuildConfig
import com.lornerel.rest.R
import com.lornerel.rest.composables.button.HBTextButton
import com.lornerel.rest.feature.deviceRegistration.model.ScanResultItem
import com.lornerel.rest.feature.quizV2.composable.StarryBackgroundWithBottomStars
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.ui.UIState

@Composable
fun DiscoveryScreen(
    scanState: UIState<List<ScanResultItem>>,
    isRegistration: Boolean,
    showMacOnResults: Boolean,
    refresh: () -> Unit,
    notWhatLookingFor: () -> Unit,
    deviceOnClick: (ScanResultItem) -> Unit
) {
    StarryBackgroundWithBottomStars()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(Spacing.LG))

        DiscoveryHeader(scanState)

        Spacer(modifier = Modifier.height(Spacing.MD))

        DiscoverySwipeRefresh(
            scanState = scanState,
            isRegistration = isRegistration,
            showMacOnResults = showMacOnResults,
            refresh = refresh,
            deviceOnClick = deviceOnClick
        )

        // The weighted spacer takes all leftover height in the full-size Column, pushing the
        // button to the bottom. Both appear only with results, so while scanning the list area
        // sits directly under the header with nothing below it.
        if (scanState is UIState.Success) {
            Spacer(modifier = Modifier.weight(1f))
            NotWhatLookingForButton(notWhatLookingFor)
        }
    }
}

@Composable
private fun DiscoveryHeader(scanState: UIState<List<ScanResultItem>>) {
    Text(
        text = stringResource(R.string.searching_for_devices),
        color = Color.White,
        textAlign = TextAlign.Center,
        style = TextStyles.Title3
    )
    // The title uses the same string in every state; only this hint depends on the state being
    // Success.
    if (scanState is UIState.Success) {
        Spacer(modifier = Modifier.height(Spacing.S))
        Text(
            text = stringResource(R.string.tap_to_select),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = TextStyles.Body
        )
    }
}

@Composable
private fun DiscoverySwipeRefresh(
    scanState: UIState<List<ScanResultItem>>,
    isRegistration: Boolean,
    showMacOnResults: Boolean,
    refresh: () -> Unit,
    deviceOnClick: (ScanResultItem) -> Unit
) {
    // The refresh indicator follows the state: it shows while the state is Loading and hides
    // otherwise, and a swipe calls refresh without changing the state here.
    val swipeRefreshState = rememberSwipeRefreshState(scanState is UIState.Loading)
    SwipeRefresh(
        state = swipeRefreshState,
        onRefresh = refresh,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // verticalScroll lets a result list taller than the available space scroll inside the
        // SwipeRefresh. Rows are start-aligned, unlike the centered header.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(start = Spacing.MD, top = Spacing.LGL, end = Spacing.MD, bottom = Spacing.MDL)
        ) {
            if (scanState is UIState.Success) {
                // Each result is followed by a gap, including one after the last row. An empty
                // Success list renders only the padding, while the hint and bottom button still
                // appear.
                scanState.data.forEach {
                    // isRegistration and showMacOnResults are passed through unchanged; ScanResult
                    // decides how they affect the row.
                    ScanResult(isRegistration, it, showMacOnResults, deviceOnClick)
                    Spacer(modifier = Modifier.size(Spacing.MD))
                }
            }
        }
    }
}

@Composable
private fun NotWhatLookingForButton(notWhatLookingFor: () -> Unit) {
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The button spans the width minus its horizontal padding, and a tap only calls
        // notWhatLookingFor.
        HBTextButton(
            stringResource(R.string.not_what_looking_for),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = Spacing.MD, vertical = Spacing.S),
            onClick = notWhatLookingFor
        )
    }
}

/**
 * The preview uses a Success state with one fixed item, so the hint, a result row and the bottom
 * button all render. Whether the row gets showMacOnResults set depends on the debug build flag.
 */
@Preview
@Composable
private fun DiscoveryScreenPreview() {
    RestAndroidTheme {
        DiscoveryScreen(
            scanState = UIState.Success(
                listOf(
                    object : ScanResultItem {
                        override val name = "TestDevice"
                        override val macAddress = "12-34-56"
                        override val recovery = false
                        override val product = HBProduct.RESTORE
                    }
                )
            ),
            isRegistration = true,
            showMacOnResults = BuildConfig.DEBUG,
            refresh = {},
            notWhatLookingFor = {},
            deviceOnClick = {}
        )
    }
}
