/*
 * Draws a centred push-notification opt-in screen with a title, an image, rationale text and two
 * full-width buttons. Taps are forwarded to the caller's onEnable and onMaybeLater lambdas, and
 * the screen holds no state of its own. The public composable passes its arguments unchanged to
 * the private content function.
 */
package permissions

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.button.Cloud9Button
import app.ui.button.ButtonStyle
import app.ui5.StringSource
import com.lornerel.rest.R

@Composable
fun PermissionPrompt(modifier: Modifier, onEnable: () -> Unit, onMaybeLater: () -> Unit) {
    PermissionPromptContent(modifier, onEnable, onMaybeLater)
}

@Composable
private fun PermissionPromptContent(
    modifier: Modifier,
    onEnable: () -> Unit,
    onMaybeLater: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The three weight(1f) spacers split the column's leftover height equally when the
        // modifier bounds the height. For example, 300dp spare gives each spacer 100dp, which
        // pushes the rationale and buttons to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = stringResource(R.string.push_notifications),
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.weight(1f))
        // A null contentDescription means accessibility services do not announce the image.
        Image(
            painter = painterResource(id = R.drawable.push_notification),
            contentDescription = null
        )
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = stringResource(R.string.push_notification_permission_rationale),
            textAlign = TextAlign.Center,
        )
        // These fixed gaps, unlike the weighted spacers above, stay the same size on every screen
        // height.
        Spacer(modifier = Modifier.height(24.dp))
        Cloud9Button(
            onClick = onEnable,
            text = StringSource.resource(R.string.enable_push_notifications),
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(modifier = Modifier.height(16.dp))
        Cloud9Button(
            onClick = onMaybeLater,
            text = StringSource.resource(R.string.maybe_later),
            modifier = Modifier.fillMaxWidth(),
            style = ButtonStyle.SecondaryDark
        )
    }
}
