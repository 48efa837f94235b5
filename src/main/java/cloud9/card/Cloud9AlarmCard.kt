package cloud9.card

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette
import app.ui5.ImageSource
import app.ui5.LightSource
import app.ui5.StringSource

/**
 * This overload passes every argument to beaconCard by position, so their order must match
 * beaconCard's parameters.
 */
@Composable
fun Cloud9AlarmCard(
    modifier: Modifier = Modifier,
    containerColor: Color = Color.h,
    contentColor: Color = Color.h,
    name: StringSource,
    light: LightSource,
    iconColor: Color = BrandPalette.Red,
    schedule: StringSource,
    checked: Boolean,
    image: ImageSource,
    switchEnabled: Boolean,
    additionalContent: @Composable () -> Unit = {},
) = beaconCard(
    modifier,
    containerColor,
    contentColor,
    name,
    light,
    iconColor,
    schedule,
    checked,
    image,
    switchEnabled,
    additionalContent,
)

/**
 * This overload takes a CardState for the trailing action instead of switchEnabled and extra
 * content, and forwards it to beaconCardWithAction by position.
 */
@Composable
fun Cloud9AlarmCard(
    modifier: Modifier = Modifier,
    containerColor: Color = Color.h,
    contentColor: Color = Color.h,
    name: StringSource,
    light: LightSource,
    iconColor: Color = BrandPalette.Red,
    schedule: StringSource,
    checked: Boolean,
    image: ImageSource,
    actionState: CardState,
) = beaconCardWithAction(
    modifier,
    containerColor,
    contentColor,
    name,
    light,
    iconColor,
    schedule,
    checked,
    image,
    actionState,
)
