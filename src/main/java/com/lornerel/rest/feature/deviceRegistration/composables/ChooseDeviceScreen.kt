/*
 * Shows a fixed list of product types for the user to pick from. Tapping a card passes that
 * product's item to the caller's deviceOnClick. ChooseDeviceScreen stacks a scrollable part and an
 * info footer. The scrollable part holds ChooseDeviceHeader and then DeviceList. The six item
 * objects below are the only data the screen uses, and nothing here comes from a scan.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.composables.InfoCard
import com.lornerel.rest.feature.deviceRegistration.model.ScanResultItem
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

/**
 * Each of these objects has an empty macAddress and recovery set to false. Its name is the long
 * official name of its HBProduct, so a selection tells the caller only which product was chosen.
 */
private val restClassicScanResultItem = object : ScanResultItem {
    override val name: String = HBProduct.REST.longOfficialName
    override val macAddress: String
        get() = ""
    override val recovery: Boolean
        get() = false
    override val product: HBProduct
        get() = HBProduct.REST
}

/**
 * Despite its name, this item reports HBProduct.REST_PLUS.
 */
private val cyvoBexScanResultItem = object : ScanResultItem {
    override val name: String = HBProduct.REST_PLUS.longOfficialName
    override val macAddress: String
        get() = ""
    override val recovery: Boolean
        get() = false
    override val product: HBProduct
        get() = HBProduct.REST_PLUS
}

private val restoreScanResultItem = object : ScanResultItem {
    override val name: String = HBProduct.RESTORE.longOfficialName
    override val macAddress: String
        get() = ""
    override val recovery: Boolean
        get() = false
    override val product: HBProduct
        get() = HBProduct.RESTORE
}

private val riotScanResultItem = object : ScanResultItem {
    override val name: String = HBProduct.RIOT.longOfficialName
    override val macAddress: String
        get() = ""
    override val recovery: Boolean
        get() = false
    override val product: HBProduct
        get() = HBProduct.RIOT
}

private val riotPlusScanResultItem = object : ScanResultItem {
    override val name: String = HBProduct.RIOT_PLUS.longOfficialName
    override val macAddress: String
        get() = ""
    override val recovery: Boolean
        get() = false
    override val product: HBProduct
        get() = HBProduct.RIOT_PLUS
}

/**
 * Despite its name, this item reports HBProduct.REST_MINI.
 */
private val evvaVikScanResultItem = object : ScanResultItem {
    override val name: String = HBProduct.REST_MINI.longOfficialName
    override val macAddress: String
        get() = ""
    override val recovery: Boolean
        get() = false
    override val product: HBProduct
        get() = HBProduct.REST_MINI
}

/**
 * isFromNoDeviceFound only changes the title text, and showRiotPlus only adds the RIOT_PLUS card.
 * deviceOnClick is passed unchanged to every card.
 */
@Composable
fun ChooseDeviceScreen(
    isFromNoDeviceFound: Boolean,
    showRiotPlus: Boolean,
    deviceOnClick: (item: ScanResultItem) -> Unit,
) {
    Column(
        Modifier.fillMaxSize()
    ) {
        // The footer is unweighted, so it is measured first. The weighted scroll column then gets
        // at most the height that is left. With fill set to false, a short list keeps its own
        // height and the footer sits right under it. A long list scrolls while the footer stays on
        // screen.
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .weight(8F, false)
                .padding(Spacing.MD),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Selects the title string from isFromNoDeviceFound. The subtitle is the same in both
            // cases.
            ChooseDeviceHeader(
                title = stringResource(if (isFromNoDeviceFound) R.string.choose_device_type_title_not_found else R.string.choose_device_type_title)
            )

            Spacer(Modifier.size(Spacing.MD))

            DeviceList(
                showRiotPlus = showRiotPlus,
                deviceOnClick = deviceOnClick
            )
        }

        FooterInfoCard()
    }
}

@Composable
private fun ChooseDeviceHeader(title: String) {
    // Text whose style sets no colour takes this white from LocalContentColor. The provider covers
    // both the title and the subtitle.
    CompositionLocalProvider(
        LocalContentColor provides Color.White
    ) {
        Text(
            text = title,
            style = TextStyles.Title3,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(Spacing.S))
        Text(
            text = stringResource(R.string.choose_device_type_subtitle),
            style = TextStyles.Body,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun DeviceList(
    showRiotPlus: Boolean,
    deviceOnClick: (item: ScanResultItem) -> Unit,
) {
    // Every card is drawn with expanded set to true and bonded set to false. The cards always
    // appear in this order: REST, REST_PLUS, RESTORE, RIOT, REST_MINI, and then RIOT_PLUS when it
    // is enabled.
    ScanResult(
        expanded = true,
        item = restClassicScanResultItem,
        bonded = false,
        deviceOnClick = deviceOnClick
    )

    Spacer(Modifier.size(Spacing.MD))

    ScanResult(
        expanded = true,
        item = cyvoBexScanResultItem,
        bonded = false,
        deviceOnClick = deviceOnClick
    )

    Spacer(Modifier.size(Spacing.MD))

    ScanResult(
        expanded = true,
        item = restoreScanResultItem,
        bonded = false,
        deviceOnClick = deviceOnClick
    )

    Spacer(Modifier.size(Spacing.MD))

    ScanResult(
        expanded = true,
        item = riotScanResultItem,
        bonded = false,
        deviceOnClick = deviceOnClick
    )
    Spacer(Modifier.size(Spacing.MD))

    ScanResult(
        expanded = true,
        item = evvaVikScanResultItem,
        bonded = false,
        deviceOnClick = deviceOnClick
    )

    // The spacer sits inside the condition, so hiding RIOT_PLUS leaves no extra gap after the
    // REST_MINI card.
    if (showRiotPlus) {
        Spacer(Modifier.size(Spacing.MD))

        ScanResult(
            expanded = true,
            item = riotPlusScanResultItem,
            bonded = false,
            deviceOnClick = deviceOnClick
        )
    }
}

@Composable
private fun FooterInfoCard(
    modifier: Modifier = Modifier
) {
    // Spans the full width with Spacing.MD padding on all sides. The icon has no content
    // description, so screen readers skip it and read only the text.
    InfoCard(
        modifier = modifier
            .fillMaxWidth()
            .padding(Spacing.MD),
        color = colorResource(R.color.info_blue),
        icon = {
            Icon(Icons.Outlined.Info, contentDescription = null)
        },
        content = {
            Text(text = stringResource(R.string.bottom_sheet_customer_notify_on_hb_cloud_description))
        }
    )
}

@Preview
@Composable
private fun ChooseDeviceScreenPreview() {
    RestAndroidTheme {
        // With both flags false, the preview shows the default title and five cards, without
        // RIOT_PLUS.
        ChooseDeviceScreen(
            isFromNoDeviceFound = false,
            showRiotPlus = false,
            deviceOnClick = {},
        )
    }
}
