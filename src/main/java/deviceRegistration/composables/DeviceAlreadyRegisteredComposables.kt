package deviceRegistration.composables

import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import co.vallenor.rest.domain.Product

/**
 * Object to store Composables specific to the Device Already Registered Screen.
 */
object DeviceAlreadyRegisteredComposables {

    /**
     * Empty content on the Device Already Registered Screen.
     */
    val headerLambda: @Composable () -> kotlin.Unit = {

    }

    /**
     * Device Already Registered Screen content.
     */
    val buttonLambda: @Composable () -> kotlin.Unit = {
        DeviceAlreadyRegisteredScreen(
            product = Product.RESTORE_V4,
            displayHelpTopic = {},
            dismiss = {}
        )
    }

    /**
     * Device Already Registered Screen content with a provided content color.
     */
    val textLambda: @Composable () -> kotlin.Unit = {
        CompositionLocalProvider(
            LocalContentColor provides Color.White,
            content = buttonLambda
        )
    }
}
