/*
 * Renders one settings-style row: a ConstraintLayout holding an optional icon, a label and an
 * optional warning-colored description, with a switch to its right. EditFormSwitch emits the
 * children, and getConstraintSet places them according to whether icon and description are
 * present. The layoutId strings must match the refs created in getConstraintSet. The switch does
 * not store its own state: it shows the caller's checked value and reports taps through
 * onCheckedChange.
 */
package editform

import app.theme.Cloud9Theme
import app.theme.captionSmall
import app.theme.paragraphSmall
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.BrandPalette
import app.theme.StatusPalette
import app.image.LazyIcon
import components.Cloud9Switch

@Composable
fun EditFormSwitch(
	modifier: Modifier = Modifier,
	label: StringSource,
	checked: Boolean,
	enabled: Boolean = true,
	icon: ImageSource? = null,
	description: StringSource? = null,
	backgroundColor: Color = BrandPalette.blueDeep,
	onCheckedChange: (Boolean) -> Unit = {},
) {
	// Padding comes after background, so the background color also fills the padded margin.
	val outerModifier = modifier
		.fillMaxWidth()
		.wrapContentHeight()
		.background(backgroundColor)
		.padding(horizontal = 16.dp)
		.padding(vertical = 8.dp)

	Row(
		modifier = outerModifier,
		verticalAlignment = Alignment.CenterVertically,
	) {
		// weight(1f) gives the text block all the width the switch leaves, so the switch stays at
		// the row's end however long the label is.
		ConstraintLayout(
			modifier = Modifier
				.weight(1f)
				.padding(end = 8.dp),
			constraintSet = getConstraintSet(icon != null, description != null),
		) {
			if (icon != null) {
				LazyIcon(
					source = icon,
					modifier = Modifier
						.padding(end = 8.dp)
						.layoutId("icon"),
					tint = LocalContentColor.current,
				)
			}

			Text(
				text = label.buildString(),
				modifier = Modifier
					.layoutId("label"),
				style = Cloud9Theme.typography.paragraphSmall,
			)

			if (description != null) {
				Text(
					text = description.buildString(),
					modifier = Modifier
						.layoutId("description"),
					color = StatusPalette.warning,
					style = Cloud9Theme.typography.captionSmall,
				)
			}
		}

		Cloud9Switch(
			checked = checked,
			onCheckedChange = onCheckedChange,
			enabled = enabled,
		)
	}
}

// Label and description form a packed vertical chain; the icon sits beside the label.
// Missing icon or description is hidden with Visibility.Gone.
@Composable
private fun getConstraintSet(hasIcon: Boolean, hasDescription: Boolean): ConstraintSet = ConstraintSet {
	val icon = createRefFor("icon")
	val label = createRefFor("label")
	val description = createRefFor("description")

	// The packed chain keeps label and description together and centers them vertically; when the
	// description is Gone, the label alone is centered.
	createVerticalChain(label, description, chainStyle = ChainStyle.Packed)

	constrain(icon) {
		// Gone collapses the icon to zero size, so the label's link to icon.end effectively starts
		// at the parent's start.
		if (!hasIcon) {
			visibility = Visibility.Gone
		}
		linkTo(
			start = parent.start,
			top = label.top,
			end = label.start,
			bottom = label.bottom,
		)
	}

	constrain(label) {
		start.linkTo(icon.end)
		end.linkTo(parent.end)
		top.linkTo(parent.top)
		bottom.linkTo(description.top)
		// fillToConstraints stretches the label from the icon's end to the parent's end, so the
		// label's width shrinks when an icon is present.
		width = Dimension.fillToConstraints
	}

	constrain(description) {
		if (!hasDescription) {
			visibility = Visibility.Gone
		}
		// Starting at label.start lines the description up under the label, indented past the
		// icon.
		start.linkTo(label.start)
		end.linkTo(parent.end)
		top.linkTo(label.bottom)
		bottom.linkTo(parent.bottom)
		width = Dimension.fillToConstraints
	}
}
