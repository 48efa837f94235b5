/*
 * Renders one ScanResult row for a fixed ScanResultItem whose product is RIOT_PLUS, marked as the
 * last row, not connecting, and with a click callback that does nothing.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.compose.runtime.Composable
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.feature.deviceRegistration.model.ScanResultItem

internal object ComposableSingletonsScanResultKt {
  internal var lambda_1: @Composable () -> Unit = @Composable {
  val result = object : ScanResultItem {
        override val name = "Restore_123"
        override val macAddress = "12:AB:34:CD:56:EF"
        override val recovery = false
        override val product = HBProduct.RIOT_PLUS}

  ScanResult(
        connecting = false,
        result = result,
        isLast = true,
        onClick = {

 })

 }
}
