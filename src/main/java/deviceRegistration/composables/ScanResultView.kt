/*
 * Renders one Wi-Fi scan result as a clickable card, with a device image in the left half and the
 * name (plus the MAC address when enabled) in the right half. ScanResult passes the result's
 * recovery flag and its own selected argument into deviceBackground and deviceImage. Those helpers
 * use them to choose the card colour and the artwork, and registrationDeviceImage supplies the
 * pairing artwork for each product. A tap anywhere on the card hands the whole WiFiState back
 * through deviceOnClick.
 */
package deviceRegistration.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import app.product.mapping.productImageResId
import extensions.orZero
import app.theme.TextStyles
import app.wifi.state.WiFiState

/**
 * The `selected` argument is passed down as the `enabled` flag of the background and image
 * helpers, and scanResult.recovery is passed as their `selected` flag. The `enabled` argument is
 * read only for the MAC line.
 */
@Composable
fun ScanResult(
    selected: Boolean,
    scanResult: WiFiState,
    enabled: Boolean,
    deviceOnClick: (deviceLocal: WiFiState) -> Unit
) {
    // The whole box is the tap target, so a tap on padding or background still reports this
    // result.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .deviceBackground(
                product = scanResult.product,
                selected = scanResult.recovery,
                enabled = selected,
            )
            .clickable(
                onClick = { deviceOnClick(scanResult) }
            )
    ) {
        Row(
            modifier = Modifier
                .padding(
                    all = 16.dp
                )
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The image and the text column each take weight 0.5, which splits the row width
            // evenly. A recovery result's alert icon is pinned to the start of its half instead of
            // centred.
            Image(
                painter = deviceImage(
                    selected = scanResult.recovery,
                    enabled = selected,
                    product = scanResult.product,
                ),
                contentDescription = null,
                modifier = Modifier.weight(0.5f),
                alignment = if (scanResult.recovery) Alignment.CenterStart else Alignment.Center,
            )
            Column(
                modifier = Modifier.weight(0.5f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = scanResult.name,
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = TextStyles.captionStyle,
                )
                // The MAC address is shown only when `enabled`. The device name is always shown.
                if (enabled) {
                    Text(
                        text = scanResult.macAddress,
                        modifier = Modifier.padding(
                            top = 4.dp
                        ),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = TextStyles.subheadStyle
                    )
                }
            }
        }
    }
}

/**
 * `composed` is used so that colorResource, which needs a composition, can be read inside this
 * Modifier extension.
 */
private fun Modifier.deviceBackground(
    product: Product?,
    selected: Boolean,
    enabled: Boolean,
) = composed {
    // For example, a recovery result stays transparent even when the card is selected, and a
    // non-recovery result is tinted only when selected.
    if (selected || enabled.not()) {
        this.background(colorResource(android.R.color.transparent))
    } else {
        this.background(
            colorResource(
                when (product) {
                    Product.REST -> R.color.teal_legacy
                    Product.REST_PLUS -> R.color.gold
                    Product.REST_MINI -> R.color.rose
                    Product.RIOT -> R.color.lavender_legacy
                    Product.RIOT_PLUS -> R.color.lunar_rock_legacy
                    Product.RESTORE, Product.RESTORE_IOT -> R.color.peri_legacy
                    Product.RESTORE_V4 -> R.color.restore_v4_gold
                    // Grow and a missing product fall back to transparent, so a selected card for
                    // them shows no tint and no visible rounded shape.
                    Product.GROW, null -> android.R.color.transparent
                }
            ), RoundedCornerShape(12.dp)
        )
    }
}

// The alert icon wins over the pairing artwork; otherwise the product's default image is used (nothing is drawn when there is no image).
@Composable
private fun deviceImage(
    selected: Boolean,
    enabled: Boolean,
    product: Product?,
) = (
    if (selected) {
        // Recovery is checked first, so the alert icon replaces the product artwork whether or not
        // the card is selected.
        R.drawable.ic_scan_alert
    } else if (enabled){
        // Selected cards show the pairing artwork, which can be 0 for products without one.
        registrationDeviceImage(product)
    }else{
        // Unselected cards use the product's default image id; with no product the `let` yields
        // null before orZero is applied.
        product?.let { product.productImageResId() }.orZero()
    }
).let { resId -> if (resId == 0) ColorPainter(Color.Transparent) else painterResource(resId) }

/**
 * Returns a drawable id, not a painter. The 0 it gives for Grow or null is turned into a
 * transparent ColorPainter by deviceImage rather than being passed to painterResource.
 */
@Composable
private fun registrationDeviceImage(product: Product?) = when (product) {
    Product.REST -> R.drawable.ic_pairing_device_rest
    Product.REST_PLUS -> R.drawable.ic_rest_plus
    Product.REST_MINI -> R.drawable.ic_restminilight
    Product.RIOT -> R.drawable.ic_pairing_device_riot
    Product.RIOT_PLUS -> R.drawable.ic_riot_plus
    Product.RESTORE, Product.RESTORE_IOT -> R.drawable.ic_pairing_device_restore
    Product.RESTORE_V4 -> R.drawable.ic_restore_v4_device
    Product.GROW, null -> 0// no image for Grow
}
