/*
 * Two composable lambdas draw the lower images for every registration slide step in one column.
 * lambda_1 calls LowerSpaceImages once per RegistrationSlideStep and passes the step twice with a
 * fixed 0F state. Unlike the device image, no product is passed. lambda_2 places lambda_1 on a
 * navy Surface. It reads the lambda_1 field when it runs, so reassigning that var changes its
 * output.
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
import com.lornerel.rest.R

@Suppress("MagicNumber")
object ComposableSingletonsLowerSpaceImagesKt {

    // Every registration step's lower images stacked in one column
    internal var lambda_1: @Composable (() -> Unit) = composableLambdaInstance(
        -985531678,
        false,
        @Composable {
            Column(
                modifier = Modifier.wrapContentSize(),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Iterating values() yields one LowerSpaceImages call per step in declaration
                // order. With SpaceEvenly, any free height is spread evenly around the calls.
                for (slide in RegistrationSlideStep.values()) {
                    // Both step arguments get the same constant, and the 0F value is wrapped in
                    // derivedStateOf, so each call draws its step at that one value.
                    LowerSpaceImages(
                        slide,
                        slide,
                        derivedStateOf { 0F },
                        Modifier.wrapContentSize(),
                    )
                }
            }
        },
    ) as @Composable (() -> Unit)

    internal var lambda_2: @Composable (() -> Unit) = composableLambdaInstance(
        -985531866,
        false,
        @Composable {
            // The navy color is resolved from resources at composition time, so it follows the
            // current configuration.
            Surface(
                color = colorResource(id = R.color.navy),
                content = ComposableSingletonsLowerSpaceImagesKt.lambda_1,
            )
        },
    ) as @Composable (() -> Unit)
}
