/*
 * Holds three ready-made composable lambdas that draw StepMessages for registration steps.
 * lambda_1 shows the MasterOn step alone, lambda_2 stacks one entry per step in a centered column,
 * and lambda_3 places lambda_2 on a navy surface. Every entry passes a callback that ignores the
 * step it receives.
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

object ComposableSingletonsStepMessagesKt {
    internal val lambda_1: @Composable (() -> Unit) =
        composableLambdaInstance(-985531289, false) @Composable {
            // Uses MasterOn for both step arguments, with a state holding a callback that does
            // nothing with its step.
            StepMessages(
                RegistrationSlideStep.MasterOn,
                RegistrationSlideStep.MasterOn,
                derivedStateOf { { _: RegistrationSlideStep -> } },
                Modifier.wrapContentSize(),
            )
        } as @Composable (() -> Unit)
    internal val lambda_2: @Composable (() -> Unit) =
        composableLambdaInstance(-985536754, false) @Composable {
            Column(
                modifier = Modifier.wrapContentSize(),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Iterates values() in declaration order, so entries appear top to bottom in enum
                // order, each step given for both step arguments.
                for (step in RegistrationSlideStep.values()) {
                    StepMessages(
                        step = step,
                        step,
                        derivedStateOf { { _: RegistrationSlideStep -> } },
                        modifier = Modifier.wrapContentSize(),
                    )
                }
            }
        } as @Composable (() -> Unit)
    internal val lambda_3: @Composable (() -> Unit) =
        composableLambdaInstance(-985536686, false) @Composable {
            // Reads lambda_2 as content, which works because lambda_2 is declared above and so is
            // initialized first; swapping their order would pass a value not yet set.
            Surface(
                color = colorResource(R.color.navy),
                content = lambda_2,
            )
        } as @Composable (() -> Unit)
}
