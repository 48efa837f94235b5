/*
 * Two composable lambdas draw UpperBlock with HBProduct.RIOT and two fixed integer arguments.
 * lambda_2 places lambda_1 on a navy Surface, reading the lambda_1 field each time it composes.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R

@Suppress("MagicNumber")
internal object ComposableSingletonsRegistrationSlideKt {

    internal var lambda_1: @Composable (() -> Unit) = composableLambdaInstance(
        -985539161,
        false,
        @Composable {
            // UpperBlock receives a wrap-content modifier, the RIOT product and the integers 10
            // and 8 in that positional order.
            UpperBlock(
                Modifier.wrapContentSize(),
                HBProduct.RIOT,
                10,
                8,
            )
        },
    ) as @Composable (() -> Unit)

    internal var lambda_2: @Composable (() -> Unit) = composableLambdaInstance(
        -985539093,
        false,
        @Composable {
            // Since content is lambda_1 itself, the UpperBlock renders over the navy background.
            Surface(
                color = colorResource(id = R.color.navy),
                content = ComposableSingletonsRegistrationSlideKt.lambda_1,
            )
        },
    ) as @Composable (() -> Unit)
}
