/*
 * Draws a full-width, flat settings row: a title with an optional subtitle on the left and a
 * trailing icon on the right, vertically centred.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import components.Cloud9Switch
import app.theme.Cloud9Theme
import app.theme.title
import app.theme.captionSmall
import app.ui5.StringSource
import app.ui5.buildString

@Composable
fun SimpleSettingsSwitch(
  state: SettingsSwitchState,
  title: StringSource,
  subtitle: StringSource? = null,
  color: Color = Cloud9Theme.colors.surface,
  contentColor: Color = Cloud9Theme.colors.onSurface,
  icon: @Composable () -> Unit = { Cloud9Switch(state.checked, onCheckedChange = state.onCheckedChange) },
) {
  // A zero-percent corner radius and zero elevation keep the row square and flat.
  androidx.compose.material.Surface(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(0),
    color = color,
    contentColor = contentColor,
    elevation = 0.dp,
  ) {
    androidx.compose.foundation.layout.Row(
      modifier = Modifier.fillMaxWidth()
        .padding(horizontal = 20.dp)
        .padding(vertical = 16.dp),
      horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
      verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
      androidx.compose.foundation.layout.Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start,
      ) {
        Text(
          title.buildString(),
          modifier = Modifier.fillMaxWidth(),
          style = Cloud9Theme.typography.title,
          overflow = TextOverflow.Ellipsis,
          maxLines = 2,
        )
        // A null subtitle adds nothing, so the title alone is centred against the icon.
        if (subtitle != null)
          Text(
            subtitle.buildString(),
            modifier = Modifier.fillMaxWidth(),
            style = Cloud9Theme.typography.captionSmall,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
          )
      }
      Spacer(Modifier.weight(0.2f))
      icon()
    }
  }
}
