/*
 * Holds ready-made composable lambdas: an uppercased premium label, a column of step messages for
 * every sleep step, and that column placed on a navy surface.
 */
package app.registration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import app.theme.TextStyles
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R

object StepMessageComposables {
    /**
     * The string is uppercased with the current Compose locale, so its casing follows the device
     * language.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.hatch_premium).toUpperCase(Locale.current),
            style = TextStyles.bodyMediumStyle,
        )
    }

    val `lambda-2`: @Composable () -> Unit = {
        Column(
            modifier = Modifier.wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each step is passed as both the current step and the destination, with a constant
            // progress of zero, so every message appears with no transition under way. The product
            // is fixed to RIOT.
            SleepStep.values().forEach { step ->
                StepMessages(Product.RIOT, step, step, derivedStateOf { 0f }, Modifier.wrapContentHeight())
            }
        }
    }

    /**
     * lambda-2 is declared above this property, so it is already set when this initializer reads
     * it. Moving it below would pass null as the content.
     */
    val `lambda-3`: @Composable () -> Unit = {
        Surface(
            color = colorResource(R.color.navy),
            content = `lambda-2`,
        )
    }
}
