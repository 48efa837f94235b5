/*
 * Renders one scanned device as a tappable full-width card with an image on one half and the
 * device name, plus the MAC address when requested, on the other. The recovery flag, the
 * registration flag and the product together pick both the image (deviceImage) and the card
 * background (deviceBackground). A recovered item always gets the alert icon on a transparent
 * background. In registration mode each product gets a boxed image on a product-coloured rounded
 * card; otherwise it gets a product icon with no background. Tapping anywhere on the card hands
 * the whole item back through deviceOnClick.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.feature.deviceRegistration.model.ScanResultItem
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

@Composable
fun ScanResult(
    isRegistration: Boolean,
    scanResult: ScanResultItem,
    showMacAddress: Boolean,
    deviceOnClick: (scanResult: ScanResultItem) -> Unit,
) {
    // The background modifier comes before clickable, and clickable sits on the outer Box, so the
    // tap area covers the entire card, including the Row's padding.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .deviceBackground(
                recovery = scanResult.recovery,
                isRegistration = isRegistration,
                product = scanResult.product
            )
            .clickable {
                deviceOnClick(scanResult)
            }
    ) {
        Row(
            modifier = Modifier
                .padding(Spacing.MD)
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The image and the text column each take weight 0.5f, so they split the row width
            // evenly. The recovery alert icon is aligned to the start of its half, while product
            // images are centred.
            Image(
                modifier = Modifier.weight(0.5f),
                painter = deviceImage(
                    recovery = scanResult.recovery,
                    isRegistration = isRegistration,
                    product = scanResult.product
                ),
                contentDescription = null,
                alignment = if (scanResult.recovery) Alignment.CenterStart else Alignment.Center
            )
            Column(
                modifier = Modifier.weight(0.5f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = scanResult.name,
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = TextStyles.Title3
                )
                // The MAC address line is optional; when it is hidden, the name alone is centred
                // vertically in the column.
                if (showMacAddress) {
                    Text(
                        text = scanResult.macAddress,
                        modifier = Modifier.padding(top = Spacing.XS),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = TextStyles.Footnote
                    )
                }
            }
        }
    }
}

/**
 * Resolves a drawable id and uses 0 to mean "no image". That 0 is turned into a transparent
 * ColorPainter, because painterResource needs a real resource id. The image keeps its half of the
 * row even when blank. For example, GROW or a null product gives 0 in either mode, so the image
 * half stays empty.
 */
@Composable
private fun deviceImage(
    recovery: Boolean,
    isRegistration: Boolean,
    product: HBProduct?
) =
        when {
            // Recovery is checked first, so it overrides both the mode and the product. For
            // example, recovery=true with REST_PLUS still shows ic_scan_alert.
            recovery -> R.drawable.ic_scan_alert
            // Registration mode uses the boxed product artwork. The else branch below uses the
            // icon set for the same products.
            isRegistration -> {
                when (product) {
                    HBProduct.REST_PLUS -> R.drawable.rest_plus_box
                    HBProduct.REST -> R.drawable.rest_box
                    HBProduct.REST_MINI -> R.drawable.rest_mini_box
                    HBProduct.RESTORE_IOT, HBProduct.RESTORE -> R.drawable.restore_box
                    HBProduct.RIOT -> R.drawable.riot_box
                    HBProduct.RIOT_PLUS -> R.drawable.riot_plus_box
                    HBProduct.GROW,
                    null -> 0
                }
            }

            else -> {
                when (product) {
                    HBProduct.REST_PLUS -> R.drawable.ic_rest_plus
                    HBProduct.REST -> R.drawable.ic_rest
                    HBProduct.REST_MINI -> R.drawable.ic_rest_mini
                    HBProduct.RESTORE_IOT, HBProduct.RESTORE -> R.drawable.ic_restore
                    HBProduct.RIOT -> R.drawable.ic_riot
                    HBProduct.RIOT_PLUS -> R.drawable.ic_riot_plus
                    HBProduct.GROW,
                    null -> 0
                }
            }
        }.let { id -> if (id == 0) ColorPainter(Color.Transparent) else painterResource(id) }

/**
 * Uses composed so the modifier can call the composable colorResource. Outside registration, or
 * for a recovered item, the background is transparent. Otherwise the product's colour is drawn in
 * a 12dp rounded shape. For example, isRegistration=true, recovery=false, RIOT gives a lavender
 * rounded card, while GROW or null gives a transparent rounded card.
 */
private fun Modifier.deviceBackground(
    recovery: Boolean,
    isRegistration: Boolean,
    product: HBProduct?,
) = composed {
    if (recovery || isRegistration.not()) {
        background(colorResource(android.R.color.transparent))
    } else {
        background(
            colorResource(
                when (product) {
                    HBProduct.REST_PLUS -> R.color.gold
                    HBProduct.RIOT -> R.color.lavender
                    HBProduct.RIOT_PLUS -> R.color.lunar_rock
                    HBProduct.RESTORE_IOT, HBProduct.RESTORE -> R.color.peri
                    HBProduct.REST_MINI -> R.color.rose
                    HBProduct.REST -> R.color.teal
                    HBProduct.GROW,
                    null -> android.R.color.transparent
                }
            ), RoundedCornerShape(12.dp)
        )
    }
}

/**
 * Previews the non-registration path: a RESTORE item shows ic_restore on a transparent background,
 * with no MAC line.
 */
@Preview(showBackground = true)
@Composable
private fun ScanResultPreview() {
    RestAndroidTheme {
        ScanResult(
            isRegistration = false,
            scanResult = object : ScanResultItem {
                override val macAddress = "A1:B2:C3:D4:E5:F6"
                override val name = "Device 1"
                override val recovery = false
                override val product = HBProduct.RESTORE
            },
            showMacAddress = false,
            deviceOnClick = { }
        )
    }
}
