/*
 * Draws one row with the uppercased premium string between two copies of the same tall-stars icon.
 * The text and both icons are tinted with the same teal color resource. The caller's modifier
 * applies only to the row, and the icons are decorative, so they have no content description.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

@Composable
fun HatchMembershipBadge(modifier: Modifier = Modifier) {
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top,
  ) {
    Image(
      painterResource(id = R.drawable.ic_stars_tall),
      contentDescription = null,
      modifier = Modifier.padding(end = Spacing.XS),
      colorFilter = ColorFilter.tint(colorResource(id = R.color.teal)),
    )

    // uppercase() without a locale argument is locale-invariant, so the label looks the same on
    // every device language.
    Text(
      stringResource(R.string.premium).uppercase(),
      color = colorResource(id = R.color.teal),
      style = TextStyles.Caption2,
    )

    // This icon mirrors the first one, with the padding moved to the start side, so the text gets
    // an equal XS gap on both sides.
    Image(
      painterResource(id = R.drawable.ic_stars_tall),
      contentDescription = null,
      modifier = Modifier.padding(start = Spacing.XS),
      colorFilter = ColorFilter.tint(colorResource(id = R.color.teal)),
    )
  }
}
