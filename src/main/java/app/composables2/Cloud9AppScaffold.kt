/*
 * Lays out a screen as a transparent, flat top app bar above a body column, inside a Box that then
 * draws AppStateOverlay over both, since later Box children draw on top. The back icon appears
 * only when showBackButton is true.
 */
package app.composables2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import appbar.BackNavigationIcon
import app.bottomnav.Cloud9TopAppBar

/**
 * A scaffold that wraps around a screen for top-level components.
 */
@Composable
fun Cloud9ScreenScaffold(
	modifier: Modifier = Modifier,
	showBackButton: Boolean = true,
	noPadding: Boolean = false,
	title: @Composable () -> Unit = { },
	actions: @Composable (RowScope.() -> Unit) = { },
	body: @Composable ColumnScope.() -> Unit
) {
	// Only this outer Box receives the caller's modifier; the columns and overlay inside use their
	// default sizing.
	Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
		Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
			Cloud9TopAppBar(title = title,
				navigationIcon = {
					if (showBackButton) {
						BackNavigationIcon(
							color = Color.White,
						)
					}
				},
				actions = actions,
				backgroundColor = Color.Transparent,
				elevation = 0.dp,
			)
			// Unless noPadding is set, the body is inset 25dp on each side; the app bar above
			// stays full width.
			Column(
				modifier = if (!noPadding) Modifier.then(Modifier.padding(horizontal = 25.dp)) else Modifier,
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.Start
			) { body() }
		}

		// App-wide overlay drawn on top of the screen content
		AppStateOverlay()
	}
}
