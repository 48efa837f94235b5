/*
 * Lays out caller content in a ConstraintLayout with up to four optional images around it. Each
 * non-null drawable id puts an image on one side and links the content box's matching edge to it
 * instead of the parent, while the image centres itself on the box.
 */
package app.ui.container

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * Draws [content] with up to four optional icons constrained around it.
 */
@Composable
fun ConstrainedDrawable(
	modifier: Modifier = Modifier,
	@DrawableRes topStartIconRes: Int? = null,
	@DrawableRes bottomStartIconRes: Int? = null,
	@DrawableRes bottomEndIconRes: Int? = null,
	@DrawableRes topEndIconRes: Int? = null,
	content: @Composable () -> Unit
) {
	/**
	 * Constrain as a container.
	 */
	ConstraintLayout(modifier = modifier) {
		// Refs for all four images are created even when their ids are null; an unused ref stays
		// unconstrained.
		val (startRef, topRef, endRef, bottomRef, centerRef) = createRefs()

		/**
		 * Start with center.
		 */
		Box(
			modifier = Modifier.constrainAs(centerRef) {
				// Each edge test mirrors the let block that places the referenced image, so a null
				// id keeps that edge on the parent.
				if (topStartIconRes != null) {
					start.linkTo(topRef.end)
				} else {
					start.linkTo(parent.start)
				}
				if (bottomStartIconRes != null) {
					top.linkTo(startRef.bottom)
				} else {
					top.linkTo(parent.top)
				}
				if (bottomEndIconRes != null) {
					end.linkTo(endRef.start)
				} else {
					end.linkTo(parent.end)
				}
				if (topEndIconRes != null) {
					bottom.linkTo(bottomRef.top)
				} else {
					bottom.linkTo(parent.bottom)
				}
			},
			contentAlignment = Alignment.TopStart,
			propagateMinConstraints = false
		) {
			content()
		}
		/**
		 * Place the icons around the center.
		 */
		topStartIconRes?.let {
			// Sits at the parent's start edge, vertically centred on the content box.
			Image(
				painterResource(it),
				contentDescription = null,
				modifier = Modifier.constrainAs(topRef) {
					start.linkTo(parent.start)
					top.linkTo(centerRef.top)
					bottom.linkTo(centerRef.bottom)
				}
			)
		}
		bottomStartIconRes?.let {
			// Sits at the parent's top, horizontally centred over the content box.
			Image(
				painterResource(it),
				contentDescription = null,
				modifier = Modifier.constrainAs(startRef) {
					start.linkTo(centerRef.start)
					top.linkTo(parent.top)
					end.linkTo(centerRef.end)
				}
			)
		}
		bottomEndIconRes?.let {
			// Sits at the parent's end edge, vertically centred on the content box.
			Image(
				painterResource(it),
				contentDescription = null,
				modifier = Modifier.constrainAs(endRef) {
					end.linkTo(parent.end)
					top.linkTo(centerRef.top)
					bottom.linkTo(centerRef.bottom)
				}
			)
		}
		topEndIconRes?.let {
			// Sits at the parent's bottom, horizontally centred under the content box.
			Image(
				painterResource(it),
				contentDescription = null,
				modifier = Modifier.constrainAs(bottomRef) {
					start.linkTo(centerRef.start)
					end.linkTo(centerRef.end)
					bottom.linkTo(parent.bottom)
				}
			)
		}
	}
}
