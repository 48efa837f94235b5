/*
 * Creates a ProductPayWallViewModel from two call parameters, a MAC address and an HBProduct, plus
 * two dependencies resolved from the Koin scope.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.feature.payWall.viewModel.ProductPayWallViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProductPayWallViewModelDefinition : Definition<ProductPayWallViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ProductPayWallViewModel {
        // The order of the parameters matters: the String must come first and the product second,
        // or destructuring fails.
        val (macAddress: String, product: HBProduct) = params
        return ProductPayWallViewModel(
            macAddress,
            product,
            scope.get(),
            scope.get()
        )
    }
}
