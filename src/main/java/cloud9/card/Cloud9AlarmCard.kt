package cloud9.card

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource

/**
 * This overload passes every argument to Cloud9BeaconCard in its parameter order.
 */
@Composable
fun Cloud9AlarmCard(
    modifier: Modifier = Modifier,
    containerColor: Color = Color.Unspecified,
    contentColor: Color = Color.Unspecified,
    name: StringSource,
    light: ImageSource2,
    iconColor: Color = BrandPalette.red,
    schedule: StringSource,
    checked: Boolean,
    image: ImageSource,
    switchEnabled: Boolean,
    additionalContent: @Composable () -> Unit = {},
) = Cloud9BeaconCard(
    modifier = modifier,
    color = containerColor,
    contentColor = contentColor,
    name = name,
    light = light,
    lightColor = iconColor,
    schedule = schedule,
    bordered = checked,
    leadingIcon = image,
    enabled = switchEnabled,
    content = additionalContent,
)

/**
 * This overload takes a CardState for the trailing action instead of switchEnabled and extra
 * content, and forwards it to the CardState Cloud9BeaconCard.
 */
@Composable
fun Cloud9AlarmCard(
    modifier: Modifier = Modifier,
    containerColor: Color = Color.Unspecified,
    contentColor: Color = Color.Unspecified,
    name: StringSource,
    light: ImageSource2,
    iconColor: Color = BrandPalette.red,
    schedule: StringSource,
    checked: Boolean,
    image: ImageSource,
    actionState: CardState,
) = Cloud9BeaconCard(
    modifier = modifier,
    backgroundColor = containerColor,
    cardionColor = contentColor,
    name = name,
    light = light,
    lightColor = iconColor,
    schedule = schedule,
    bordered = checked,
    leadingIcon = image,
    cardState = actionState,
)
