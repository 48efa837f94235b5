/*
 * Supplies the app bar pieces for a step duration screen: a title, a back arrow icon, a back
 * button that renders that icon, and an empty actions slot. Each is built once when the object is
 * first used. Pressing the button sends the press to the back dispatcher found in the composition,
 * so it acts the same as the system back button.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R

// Capture-free composable lambdas of the routine step duration screen, shared as singletons.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$ZalteLioDurationScreenKt` {
	internal val `lambda-1`: @Composable () -> Unit = composableLambdaInstance(-985536094, false) @Composable {
		Text(text = stringResource(R.string.edit_step))
	} as @Composable () -> Unit
	internal val `lambda-2`: @Composable () -> Unit = composableLambdaInstance(-985535718, false) @Composable {
		Icon(
			imageVector = Icons.Filled.ArrowBack,
			contentDescription = stringResource(R.string.go_back)
		)
	} as @Composable () -> Unit
	internal val `lambda-3`: @Composable () -> Unit = composableLambdaInstance(-985536501, false) @Composable {
		// The dispatcher comes from the composition local and is null when no owner is provided;
		// in that case the click does nothing.
		val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
		// The button's content is the lambda-2 property, so the arrow's description is announced
		// as the button's label.
		IconButton(
			onClick = { onBackPressedDispatcher?.onBackPressed() },
			content = `lambda-2`
		)
	} as @Composable () -> Unit
	// Empty app bar actions.
	internal val `lambda-4`: @Composable RowScope.() -> Unit = composableLambdaInstance(-985535940, false) @Composable { _: RowScope ->
	} as @Composable RowScope.() -> Unit
}
