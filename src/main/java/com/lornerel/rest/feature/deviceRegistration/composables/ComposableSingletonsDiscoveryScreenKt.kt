/*
 * Renders DiscoveryScreen in a success state holding one fixed ScanResultItem, with false and true
 * as its two flags and three callbacks that do nothing.
 */
package com.lornerel.rest.feature.deviceRegistration.composables

import androidx.compose.runtime.Composable
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.feature.deviceRegistration.model.ScanResultItem
import com.lornerel.rest.ui.UIState
import kotlin.collections.listOf

internal object ComposableSingletonsDiscoveryScreenKt {
  internal var lambda_1: @Composable () -> Unit = @Composable {

  val mockDevice = object : ScanResultItem {
        override val name = "Restore_123"
        override val macAddress = "12:AB:34:CD:56:EF"
        override val recovery = false
        override val product = HBProduct.RESTORE}

  // The success state carries a list of one item whose product is RESTORE.
  val deviceList = listOf(mockDevice)

  DiscoveryScreen(
        UIState.Success(deviceList),
        false,
        true,
        {

 },
        {

 },
        {

 })

 }
}
