/*
 * Keeps two composable icon lambdas as shared values for the mini player's slots: a white
 * power-off icon with a spoken label, and an expand-more icon whose null description leaves it
 * unannounced by accessibility services.
 */
package miniplayer

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R

object MiniPlayerComposables {

    val powerOffIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_power_button),
            contentDescription = stringResource(id = R.string.power_off),
            tint = Color.White
        )
    }

    val expandMoreIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.expand_more),
            contentDescription = null
        )
    }
}
