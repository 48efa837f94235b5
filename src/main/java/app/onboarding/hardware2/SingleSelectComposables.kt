/*
 * Holds composable lambdas for a single-select onboarding step: an empty slot, a back icon, and
 * the select screen filled with a fixed literal headline and two options. The options use
 * closed-eye and open-eye drawables with literal labels, and every callback is left empty.
 */
package app.onboarding.hardware2

import androidx.compose.runtime.Composable
import app.theme.Cloud9Theme
import app.theme.TextStyles
import app.ui5.ImageSource2
import app.ui5.StringSource
import appbar.BackNavigationIcon

object SingleSelectComposables {
    val singleSelectLambda1: @Composable ()->Unit = { }
    val singleSelectLambda2: @Composable ()->Unit= { BackNavigationIcon() }
    /**
     * hasToBeChecked is true, while onItemSelected discards both of its arguments and onContinue
     * does nothing, so no selection leaves this screen.
     */
    val singleSelectLambda3: @Composable ()->Unit= {
        AdultOnboardingSingleSelectScreen(
                headline = StringSource.literal("What would you like help with first?"),
                headlineTextStyle = TextStyles.bodyMediumStyle,
                emojiInfos = listOf(
                        SelectButtonInfo(
                                tag = "",
                                leadingImage = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.ic_eye_closed),
                                selectButtonText = StringSource.literal("I want to rest deeply")
                        ),
                        SelectButtonInfo(
                                tag = "",
                                leadingImage = ImageSource2.factory.fromResource(com.lornerel.rest.R.drawable.ic_eye_open),
                                selectButtonText = StringSource.literal("I want to rise rested")
                        )
                ),
                titleColor = p2.j_2.b.d(),
                buttonTextColor = Cloud9Theme.typography.buttonTextColor,
                onItemSelected = { _, _ -> },
                hasToBeChecked = true,
                onContinue = { }
        )
    }
}
