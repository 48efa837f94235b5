/*
 * Draws a full-width card row: a circular bordered image, a column with a name and a schedule, and
 * trailing content. The state-based overload turns a CardState into a click modifier, an enabled
 * flag and a trailing control, then passes them to the slot-based overload. The slot-based
 * overload picks the colors and the border and lays out the row, with ContentColumn drawing the
 * texts. When the card is disabled, the image and both texts pass enabled with a 0.32f reduction
 * to applyEnabledAlpha.
 */
package cloud9.card

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import components.Cloud9Switch
import app.image.BorderCircularImage
import app.image.LazyIcon
import app.theme.BrandPalette
import app.theme.Cloud9Colors
import app.theme.Cloud9Theme
import app.theme.Dimensions
import app.theme.TextStyles
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.applyEnabledAlpha
import app.ui5.buildString
import com.lornerel.rest.R

/**
 * Slot-based card, where passing Color.Unspecified for color or contentColor falls back to the
 * theme's surface or onSurface color.
 */
@Composable
fun Cloud9BeaconCard(
  modifier: Modifier = Modifier,
  color: Color = Color.Unspecified,
  contentColor: Color = Color.Unspecified,
  name: StringSource,
  light: ImageSource2,
  lightColor: Color = BrandPalette.red,
  schedule: StringSource,
  bordered: Boolean,
  leadingIcon: ImageSource?,
  enabled: Boolean,
  content: @Composable () -> Unit = { }
) {
  val backgroundColor = if (color != Color.Unspecified) {
    color
  } else {
    Cloud9Theme.colors.surface
  }
  val cardionColor = if (contentColor != Color.Unspecified) {
    contentColor
  } else {
    Cloud9Theme.colors.onSurface
  }
  // The border is present only when bordered is true, as a 2dp stroke in the theme's onSurface
  // color.
  val border: BorderStroke? = if (bordered) {
    BorderStroke(2.dp, Cloud9Theme.colors.onSurface)
  } else {
    null
  }
  // The caller's modifier comes first, and fillMaxWidth plus a 64dp minimum height are chained
  // after it.
  Surface(
    modifier = modifier
      .then(
        Modifier
          .fillMaxWidth()
          .heightIn(min = 64.dp)
      ),
    color = backgroundColor,
    contentColor = cardionColor,
    border = border,
    elevation = 2.dp
  ) {
    Row(
      modifier = Modifier.padding(12.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      BorderCircularImage(
        image = light,
        modifier = Modifier
          .applyEnabledAlpha(enabled, disabledAlphaReduction = 0.32f),
        size = Dimensions.dp36,
        borderColor = lightColor
      )
      // weight(1f) gives the text column the width left between the image and the trailing
      // content, so long text is ellipsized instead of pushing the trailing content out.
      ContentColumn(
        modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
        name = name,
        schedule = schedule,
        icon = leadingIcon,
        enabled = enabled
      )
      // Trailing slot, which is empty by default.
      content()
    }
  }
}
/**
 * State-driven overload, which derives clickability, the enabled flag and the trailing control
 * from cardState.
 */
@Composable
fun Cloud9BeaconCard(
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Unspecified,
    cardionColor: Color = Color.Unspecified,
    name: StringSource,
    light: ImageSource2,
    lightColor: Color = BrandPalette.red,
    schedule: StringSource,
    bordered: Boolean,
    leadingIcon: ImageSource?,
    cardState: CardState
) {
    // Only SelectableState makes the whole card clickable, calling onSelected when tapped.
    val clickableModifier = if (cardState is CardState.SelectableState) {
        modifier.then(
            Modifier.clickable(
                onClick = cardState.onSelected
            )
        )
    } else {
        modifier
    }
    // The card is disabled only for a CheckedState with checked == false. For a SelectableState or
    // any other state, the safe cast gives null, and null != false is true, so the card stays
    // enabled.
    Cloud9BeaconCard(
        modifier = clickableModifier,
        color = backgroundColor,
        contentColor = cardionColor,
        name = name,
        light = light,
        lightColor = lightColor,
        schedule = schedule,
        bordered = bordered,
        leadingIcon = leadingIcon,
        enabled = (cardState as? CardState.CheckedState)?.checked != false
    ) {
        // A CheckedState shows a switch whose enabled flag comes from switchEnabled, separate from
        // checked. A SelectableState shows its endIcon at 24dp, tinted with the accent color.
        when (cardState) {
            is CardState.CheckedState -> {
                Cloud9Switch(
                    checked = cardState.checked,
                    onCheckedChange = cardState.onCheckChanged,
                    enabled = cardState.switchEnabled
                )
            }
            is CardState.SelectableState -> {
                Icon(
                    painter = painterResource(cardState.endIcon),
                    contentDescription = stringResource(R.string.select_to_edit),
                    modifier = Modifier.size(Dimensions.dp24),
                    tint = Cloud9Theme.colors.accent
                )
            }
            else -> {} // Do nothing.
        }
    }
}
/**
 * Stacks a name row, with an optional icon, above a schedule line. The color parameter, which
 * defaults to secondaryText, applies only to the schedule.
 */
@Composable
private fun ContentColumn(
    modifier: Modifier,
    name: StringSource,
    schedule: StringSource,
    color: Color = Cloud9Theme.colors.secondaryText,
    icon: ImageSource?,
    enabled: Boolean
) {
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Row(
      modifier = Modifier.wrapContentWidth(),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // The name is cut to one line with an ellipsis and always uses the bodyText color.
      Text(
        text = name.buildString(),
        modifier = Modifier
          .applyEnabledAlpha(enabled, disabledAlphaReduction = 0.32f),
        color = Cloud9Theme.colors.bodyText,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.subtitle1
      )
      // The 8dp gap and the icon are added only when icon is non-null, so a card without an icon
      // has no trailing space.
      if (icon != null) {
        Spacer(modifier = Modifier.width(8.dp))
        LazyIcon(
          source = icon,
          modifier = Modifier.size(Dimensions.dp24)
        )
      }
    }
    // The schedule is also limited to one ellipsized line and is dimmed the same way as the name
    // when disabled.
    Text(
      text = schedule.buildString(),
      modifier = Modifier
        .applyEnabledAlpha(enabled, disabledAlphaReduction = 0.32f),
      color = color,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
      style = TextStyles.captionStyle
    )
  }
}
