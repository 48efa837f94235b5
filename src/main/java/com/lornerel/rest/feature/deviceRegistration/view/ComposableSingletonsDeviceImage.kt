/*
 * Two composable lambdas draw the device image for every registration slide step in one column.
 * lambda_1 loops over RegistrationSlideStep and calls DeviceImage for each step with
 * HBProduct.RIOT and a fixed 0F state. lambda_2 places lambda_1 on a navy Surface. It reads the
 * lambda_1 field each time it runs, so reassigning that var changes what lambda_2 shows.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R

@Suppress("MagicNumber")
internal object ComposableSingletonsDeviceImageKt {

    // Every registration step's device image stacked in one column
    internal var lambda_1: @Composable (() -> Unit) = composableLambdaInstance(
        -985530593,
        false,
        @Composable {
            Column(
                modifier = Modifier.wrapContentSize(),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // values() returns the constants in declaration order, so the images stack top to
                // bottom in that order, one per step.
                for (slide in RegistrationSlideStep.values()) {
                    // The step is passed both as a plain value and wrapped in derivedStateOf, with
                    // a 0F state, so every image is drawn for its own step at that same value.
                    DeviceImage(
                        slide,
                        derivedStateOf { slide },
                        derivedStateOf { 0F },
                        HBProduct.RIOT,
                        Modifier.wrapContentSize(),
                    )
                }
            }
        },
    ) as @Composable (() -> Unit)

    internal var lambda_2: @Composable (() -> Unit) = composableLambdaInstance(
        -985530525,
        false,
        @Composable {
            // Content is the current value of lambda_1, looked up when this lambda composes rather
            // than when the object is created.
            Surface(
                color = colorResource(id = R.color.navy),
                content = ComposableSingletonsDeviceImageKt.lambda_1,
            )
        },
    ) as @Composable (() -> Unit)
}
