/*
 * Renders the discovery step of device registration as Compose UI, for either one scanned device
 * or a list of them. Each public screen gets a PremiumLoadState from its caller and chooses a
 * header text from that same state. While loading it then shows a Lottie loader; once loaded it
 * shows the result and action buttons. User choices leave only through the callback parameters,
 * and the only state kept here is the remembered pull-refresh and scroll state. The list screen
 * also wraps its column in pull-to-refresh, which calls refresh and keeps its spinner up while the
 * state is Loading.
 */
package deviceRegistration.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.refresh.refreshIndicator
import app.state.PremiumLoadState
import app.bottomnav.Cloud9Surface
import app.theme.Cloud9Theme
import app.theme.TextStyles
import app.ui.button.ButtonSize
import app.ui.button.ButtonVariant
import app.ui.button.Cloud9Button
import app.ui.button.OutlinedButton
import app.ui.button.ButtonSize2
import app.ui5.ImageSource
import app.ui5.StringSource
import app.wifi.state.WiFiState
import co.vallenor.rest.domain.Product
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R

/**
 * Lays out the header, then a body chosen by scanState, in a padded full-size column. Only Loading
 * and Loaded add a body. Idle and any other state show the header branch alone.
 */
@Composable
fun DiscoverSingleDeviceScreen(
    scanState: PremiumLoadState<WiFiState>,
    notWhatLookingFor: () -> Unit,
    deviceOnClick: (WiFiState) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        SingleDeviceDiscoveryHeader(scanState)
        when (scanState) {
            is PremiumLoadState.Loading -> {
                // The fixed 50dp gap keeps the loader a set distance below the header instead of
                // centring it.
                Spacer(Modifier.height(50.dp))
                LazyImage(
                    source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.loader_lava)),
                    contentDescription = null,
                    modifier = Modifier.width(158.dp)
                )
            }

            is PremiumLoadState.Loaded -> {
                // This spacer and the one after the name have equal weights of 0.5f, so they split
                // the leftover height evenly. That centres the icon and name between the header
                // and the buttons.
                Spacer(modifier = Modifier.weight(0.5f))
                // A null or unlisted product still gets an icon from productIcon's fallback.
                // aspectRatio(1f) keeps the image square at whatever width it wraps to.
                LazyImage(
                    source = productIcon(scanState.value.product),
                    contentDescription = null,
                    modifier = Modifier
                        .wrapContentWidth()
                        .aspectRatio(1f)
                )
                Text(
                    scanState.value.name,
                    textAlign = TextAlign.Center,
                    style = TextStyles.displayLargeStyle
                )
                Spacer(modifier = Modifier.weight(0.5f))
                // The lambda captures the loaded WiFiState, so deviceOnClick receives the device
                // that is on screen rather than a value looked up later.
                SingleDeviceScreenButtons(
                    onNotWhatLookingFor = notWhatLookingFor,
                    onLetsGo = { deviceOnClick(scanState.value) }
                )
            }

            else -> Unit
        }
    }
}

/**
 * Shows every scanned device with pull-to-refresh. isRefreshing, scanResultFlag and deviceOnClick
 * are passed unchanged to each ScanResult row. showRefreshIndicator adds refreshIndicator, which
 * is wired to refreshAction; refreshAction defaults to doing nothing.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DiscoveryScreenMultiple(
    scanState: PremiumLoadState<List<WiFiState>>,
    isRefreshing: Boolean,
    scanResultFlag: Boolean,
    refresh: () -> Unit,
    notWhatLookingFor: () -> Unit,
    deviceOnClick: (WiFiState) -> Unit,
    showRefreshIndicator: Boolean,
    refreshAction: () -> Unit = {},
) {
    if (showRefreshIndicator) {
        refreshIndicator { refreshAction() }
    }
    val isLoading = scanState is PremiumLoadState.Loading
    // The state is always told refreshing is false, so a pull only calls refresh(). Whether the
    // spinner stays visible is decided by isLoading, which is passed to PullRefreshIndicator
    // below.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = false,
        onRefresh = { refresh() }
    )
    Column(
        modifier = Modifier
            .pullRefresh(pullRefreshState)
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        MultipleDeviceDiscoveryHeader(scanState)
        PullRefreshIndicator(
            refreshing = isLoading,
            state = pullRefreshState,
            backgroundColor = Cloud9Theme.colors.primary,
            contentColor = Cloud9Theme.colors.secondary
        )
        // Loading is checked first. Idle and any state other than Loaded show only the header and
        // the pull indicator.
        if (isLoading) {
            Spacer(Modifier.height(40.dp))
            LazyImage(
                source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.loader_lava)),
                contentDescription = null,
                modifier = Modifier.width(158.dp)
            )
        } else if (scanState is PremiumLoadState.Loaded) {
            Spacer(Modifier.width(16.dp))
            Cloud9Surface {
                // The list scrolls inside the surface when there are more rows than fit.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .weight(8f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // An empty list leaves the surface blank but still shows the button below it.
                    scanState.value.forEach { wifiState ->
                        ScanResult(
                            isRefreshing,
                            wifiState,
                            scanResultFlag,
                            deviceOnClick
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                    }
                }
            }
            Spacer(Modifier.weight(0.1f))
            // The button is added only in the Loaded branch, so the user cannot leave this screen
            // through it while a scan is loading.
            NotWhatLookingForButton(notWhatLookingFor)
        }
    }
}

/**
 * Maps a product to its drawable. RESTORE and RESTORE_IOT share one image. Null, and any product
 * not listed, for example REST or a newly added value, falls to the generic ic_product_rest.
 */
private fun productIcon(product: Product?): ImageSource {
    return ImageSource.fromResource(
        when (product) {
            Product.REST_MINI -> R.drawable.ic_product_mini
            Product.RESTORE,
            Product.RESTORE_IOT -> R.drawable.ic_product_curie_closed

            Product.RESTORE_V4 -> R.drawable.ic_product_restore_v4
            else -> R.drawable.ic_product_rest
        }
    )
}

/**
 * Idle and Loading both show the waking-up text. Loaded shows a title plus a smaller white
 * subtitle 8dp below it. Any other state shows no header, so the body starts at the top of the
 * column.
 */
@Composable
private fun MultipleDeviceDiscoveryHeader(state: PremiumLoadState<List<WiFiState>>) {
    when (state) {
        is PremiumLoadState.Idle,
        PremiumLoadState.Loading -> {
            Text(
                text = stringResource(R.string.waking_up_device),
                textAlign = TextAlign.Center,
                style = TextStyles.headerStyle
            )
        }

        is PremiumLoadState.Loaded -> {
            Text(
                text = stringResource(R.string.found_your_hatch),
                textAlign = TextAlign.Center,
                style = TextStyles.headerStyle
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.here_are_devices_nearby),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = TextStyles.chipStyle
            )
        }

        else -> {}
    }
}

@Composable
private fun NotWhatLookingForButton(onClick: () -> Unit) {
    // fillMaxWidth followed by wrapContentSize gives the button the full row but lets it keep its
    // own size, centred in that row.
    OutlinedButton(
        onClick = onClick,
        text = StringSource.resource(R.string.looking_for_different_hatch),
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(),
    )
    Spacer(modifier = Modifier.width(16.dp))
}

/**
 * Works like the list screen's header but without the subtitle, leaving room for the device image
 * and name below.
 */
@Composable
private fun SingleDeviceDiscoveryHeader(state: PremiumLoadState<WiFiState>) {
    when (state) {
        is PremiumLoadState.Idle,
        PremiumLoadState.Loading -> {
            Text(
                text = stringResource(R.string.waking_up_device),
                textAlign = TextAlign.Center,
                style = TextStyles.headerStyle
            )
        }

        is PremiumLoadState.Loaded -> {
            Text(
                text = stringResource(R.string.found_your_hatch),
                textAlign = TextAlign.Center,
                style = TextStyles.headerStyle
            )
        }

        else -> {}
    }
}

/**
 * The primary "let's go" action comes first and the outlined alternative second. Both fill the
 * width, and the trailing spacer leaves a 16dp margin under the last button.
 */
@Composable
private fun SingleDeviceScreenButtons(
    onNotWhatLookingFor: () -> Unit,
    onLetsGo: () -> Unit,
) {
    Column(
        modifier = Modifier
            .wrapContentSize()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Cloud9Button(
            onClick = onLetsGo,
            text = StringSource.resource(R.string.lets_go),
            modifier = Modifier.fillMaxWidth(),
            style = app.ui.button.ButtonStyle.Primary,
            size = ButtonSize.Regular
        )
        Spacer(modifier = Modifier.height(16.dp))

        OutlinedButton(
            onClick = onNotWhatLookingFor,
            text = StringSource.resource(R.string.looking_for_different_hatch),
            modifier = Modifier.fillMaxWidth(),
            variant = ButtonVariant.Primary,
            size = ButtonSize2.Regular
        )
        Spacer(modifier = Modifier.height(16.dp))
    }
}
