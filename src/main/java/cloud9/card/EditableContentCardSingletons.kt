/*
 * Supplies preview composables for the editable content card. cardLambda fills editableContentCard
 * with literal title and secondary text, a drawable image and a bordered image background. It
 * passes chevronLambda as the trailing content, and chevronLambda draws a 24dp right chevron
 * tinted with the theme icon color. emptyLambda emits nothing.
 */
package cloud9.card

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.theme.Cloud9Theme
import app.theme.Dimensions
import ui.background.Background
import app.ui5.ImageSource
import app.ui5.StringSource
import com.lornerel.rest.R

object EditableContentCardSingletons {
    val emptyLambda: @Composable () -> Unit =
        @Composable {
        }

    val cardLambda: @Composable () -> Unit =
        @Composable {
            editableContentCard(
                title = StringSource.literal(text = "Ambient Overlook"),
                secondary = StringSource.literal(text = "Starfall"),
                imageSrc = ImageSource.fromResource(resourceId = R.drawable.ambient_overlook_restore_reg),
                contentBackground = Background.Bordered(background = ImageSource.fromResource(resourceId = R.drawable.waves_night_landscape)),
                trailingContent = chevronLambda
            )
        }

    val chevronLambda: @Composable () -> Unit =
        @Composable {
            Icon(
                painter = painterResource(id = R.drawable.ic_chevron_right),
                contentDescription = stringResource(id = R.string.select_to_edit),
                modifier = Modifier.size(Dimensions.dp24),
                tint = Cloud9Theme.colors.icon
            )
        }
}
