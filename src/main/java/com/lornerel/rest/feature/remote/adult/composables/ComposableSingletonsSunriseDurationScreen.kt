/*
 * Provides two check-mark icons for the rows of the sunrise duration screen. One draws a drawable
 * resource and the other the Material filled check vector. Both take a Boolean when invoked and
 * pass it to visibleOrInvisible, so the caller decides for each row whether the mark is shown.
 * Both tint the mark with the theme's primary colour.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R
import app.ui5.visibleOrInvisible

// Capture-free composable lambdas of the sunrise duration screen, shared as singletons.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$SunriseDurationScreenKt` {
	/**
	 * The tint is drawn over the drawable's own colours, so the mark follows the theme's primary
	 * colour.
	 */
	internal val `lambda-1`: @Composable RowScope.(Boolean) -> Unit = composableLambdaInstance(-985532206, false) @Composable { _: RowScope, isVisible: Boolean ->
		Icon(
			painter = painterResource(id = R.drawable.ic_teal_circle_check),
			contentDescription = "check",
			modifier = Modifier.visibleOrInvisible(isVisible),
			tint = MaterialTheme.colors.primary,
		)
	} as @Composable RowScope.(Boolean) -> Unit
	/**
	 * Same as lambda-1 but draws the built-in vector, so it needs no drawable resource.
	 */
	internal val `lambda-2`: @Composable RowScope.(Boolean) -> Unit = composableLambdaInstance(-985531218, false) @Composable { _: RowScope, isVisible: Boolean ->
		Icon(
			imageVector = Icons.Filled.Check,
			contentDescription = "check",
			modifier = Modifier.visibleOrInvisible(isVisible),
			tint = MaterialTheme.colors.primary,
		)
	} as @Composable RowScope.(Boolean) -> Unit
}
