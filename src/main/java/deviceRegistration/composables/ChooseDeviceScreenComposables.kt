package deviceRegistration.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import theme.AppTheme
import app.theme.body
import com.lornerel.rest.R
import androidx.compose.foundation.layout.RowScope

/**
 * Object to store Composables specific to the Choose Device Screen.
 */
object ChooseDeviceScreenComposables {

    /**
     * Choose Device Icon.
     */
    val iconLambda: @Composable (RowScope.() -> kotlin.Unit) = {
        Image(
            painter = painterResource(id = R.drawable.ic_notification),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Top)
        )
    }

    /**
     * No Device Found text.
     */
    val noDeviceFoundLambda: @Composable (RowScope.() -> kotlin.Unit) = {
        Text(
            text = stringResource(id = R.string.no_device_found),
            textAlign = TextAlign.Start,
            style = AppTheme.typography.body
        )
    }

    /**
     * Choose Device Screen content.
     */
    val buttonLambda: @Composable () -> kotlin.Unit = {
        ChooseDeviceScreen(true, false) {}
    }

    /**
     * Choose Device Screen content inside a navy Surface.
     */
    val dividerLambda: @Composable () -> kotlin.Unit = {
        Surface(
            color = colorResource(id = R.color.navy),
            content = buttonLambda
        )
    }
}
