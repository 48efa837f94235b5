/*
 * Renders a device-type picker: a full-screen column with a white header, a fixed list of product
 * choices and, when no device was found, an info card at the bottom. Each choice is a constant
 * WiFiState passed, with the caller's click callback, through DeviceList to ScanResult, so a tap
 * hands that object back to the caller. The noDeviceFound flag picks the header title and decides
 * whether the footer card appears, and showRestoreV4 adds a RESTORE_V4 entry at the top. The only
 * state held here is the list's scroll position.
 */
package deviceRegistration.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cloud9.card.Cloud9InfoCard
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import app.theme.TextStyles
import app.theme.colorTint
import app.deviceregistration.longOfficialName
import app.wifi.state.WiFiState

/**
 * Fixed, per-product choices shown before any device is found, so macAddress is empty and
 * recovery is false. The product reaches the click handler with the whole object.
 */
private val restOption = object : WiFiState {
    // Each option's label is read from its own product's longOfficialName, so adding a product
    // means a new object here plus a new call in DeviceList.
    override val name: String = Product.REST.longOfficialName
    override val macAddress: String = ""
    override val product: Product = Product.REST
    override val recovery: Boolean = false
}

/**
 * This object carries Product.REST_PLUS and is the second of the entries that are always shown.
 */
private val cyvoBexOption = object : WiFiState {
    override val name: String = Product.REST_PLUS.longOfficialName
    override val macAddress: String = ""
    override val product: Product = Product.REST_PLUS
    override val recovery: Boolean = false
}

private val restoreOption = object : WiFiState {
    override val name: String = Product.RESTORE.longOfficialName
    override val macAddress: String = ""
    override val product: Product = Product.RESTORE
    override val recovery: Boolean = false
}

private val restoreV4Option = object : WiFiState {
    override val name: String = Product.RESTORE_V4.longOfficialName
    override val macAddress: String = ""
    override val product: Product = Product.RESTORE_V4
    override val recovery: Boolean = false
}

private val riotOption = object : WiFiState {
    override val name: String = Product.RIOT.longOfficialName
    override val macAddress: String = ""
    override val product: Product = Product.RIOT
    override val recovery: Boolean = false
}

private val riotPlusOption = object : WiFiState {
    override val name: String = Product.RIOT_PLUS.longOfficialName
    override val macAddress: String = ""
    override val product: Product = Product.RIOT_PLUS
    override val recovery: Boolean = false
}

/**
 * This object carries Product.REST_MINI and is listed after riotOption.
 */
private val evvaVikOption = object : WiFiState {
    override val name: String = Product.REST_MINI.longOfficialName
    override val macAddress: String = ""
    override val product: Product = Product.REST_MINI
    override val recovery: Boolean = false
}

@Composable
private fun ChooseDeviceHeader(text: String) {
    // Both Text calls take white from LocalContentColor only when their TextStyles style sets no
    // color. This function has no layout of its own, so the texts stack and centre only because it
    // is called inside the Column in ChooseDeviceScreen.
    CompositionLocalProvider(
        LocalContentColor provides Color.White
    ) {
        Text(text = text, textAlign = TextAlign.Center, style = TextStyles.displayLargeStyle)
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.choose_device_type_subtitle),
            textAlign = TextAlign.Center,
            style = TextStyles.bodyLargeStyle
        )
    }
}

@Composable
private fun DeviceList(onDeviceClick: (WiFiState) -> Unit, showRestoreV4: Boolean) {
    // With showRestoreV4 true, RESTORE_V4 comes first with its own spacer, giving seven entries;
    // otherwise there are six.
    if (showRestoreV4) {
        ScanResult(true, restoreV4Option, false, onDeviceClick)
        Spacer(modifier = Modifier.height(16.dp))
    }
    ScanResult(true, restOption, false, onDeviceClick)
    Spacer(modifier = Modifier.height(16.dp))
    ScanResult(true, cyvoBexOption, false, onDeviceClick)
    Spacer(modifier = Modifier.height(16.dp))
    ScanResult(true, restoreOption, false, onDeviceClick)
    Spacer(modifier = Modifier.height(16.dp))
    ScanResult(true, riotOption, false, onDeviceClick)
    Spacer(modifier = Modifier.height(16.dp))
    ScanResult(true, evvaVikOption, false, onDeviceClick)
    Spacer(modifier = Modifier.height(16.dp))
    // The last entry has no trailing spacer, so the list ends at the column's 16dp padding.
    ScanResult(true, riotPlusOption, false, onDeviceClick)
}

@Composable
private fun FooterInfoCard(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, and full width plus 16dp padding are appended after it.
    Cloud9InfoCard(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        backgroundColor = colorTint,
        icon = ChooseDeviceScreenComposables.iconLambda,
        info = ChooseDeviceScreenComposables.noDeviceFoundLambda
    )
}


@Composable
fun ChooseDeviceScreen(noDeviceFound: Boolean, showRestoreV4: Boolean, deviceOnClick: (WiFiState) -> Unit) {

    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // This is the only weighted child, so the unweighted footer is measured first and this
        // scrolling column takes all remaining height. The 8f value only matters relative to other
        // weighted children. Padding follows the scroll, so it scrolls with the content.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .weight(8f)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) { // Padding for the header and scanResult list items
            ChooseDeviceHeader(
                stringResource(
                    if (noDeviceFound) R.string.choose_device_type_title_not_found
                    else R.string.choose_device_type_title
                )
            )
            Spacer(modifier = Modifier.height(16.dp))
            DeviceList(deviceOnClick, showRestoreV4)
        }

        // The footer sits outside the scrolled column, so it stays visible below the list however
        // far the list is scrolled.
        if(noDeviceFound){
            FooterInfoCard()
        }
    }
}
