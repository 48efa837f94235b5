/*
 * Draws a full-width row that labels the favorites section and ends in a rounded icon button,
 * which forwards taps to the onClick callback given at construction. The row's padding spaces it
 * from the content above and below.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import icons.FavoritesIcons
import shapes.iconButtonShape
import theme.FunkyWeight
import theme.SurfaceColors
import theme.styleOf

internal class FavoritesHeader(private val onClick: () -> Unit) {
	@Composable operator fun invoke(scope: LazyItemScope) {
		// Start and end share the horizontal padding, while top and bottom take separate spacing
		// values.
		Modifier.fillMaxWidth()
			.padding(start = horizontalPadding, top = bannerSpacing, end = horizontalPadding, bottom = sectionPadding)
			.let { modifier ->
				Row(
					modifier,
					horizontalArrangement = Arrangement.g(),
					verticalAlignment = Alignment.i()
				) {
					Text(
						text = stringResource(R.string.favorites),
						color = Color.k(),
						style = styleOf(FunkyWeight)
					)
					// The weighted spacer takes all leftover width, which keeps the text at the
					// start and pushes the button to the end.
					Spacer(Modifier.weight(1f))
					// Modifier order matters here: size fixes the outer box, clip and background
					// then paint inside that shape, and the last padding insets only the icon
					// content.
					IconButton(
						modifier = Modifier
							.size(largeSpacing)
							.clip(iconButtonShape())
							.background(SurfaceColors.primary())
							.padding(smallSpacing),
						onClick = onClick,
						content = FavoritesIcons.iconButtonContent
					)
				}
			}
	}
}
