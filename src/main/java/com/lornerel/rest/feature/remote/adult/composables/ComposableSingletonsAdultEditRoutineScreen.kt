/*
 * Holds five pieces of UI content for the adult edit routine screen, each built once when the
 * object is first used and then passed around as a plain composable value. Four take no
 * parameters: a title, a back arrow icon, a back button and an upper-cased done label. The fifth
 * is an error body for a column that shows a bold heading, a small gap and a centred detail line.
 * The back button renders the arrow icon property as its content, so changing the icon's image or
 * description also changes the button.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import com.lornerel.rest.R
import com.lornerel.rest.theme.Spacing

// Capture-free composable lambdas of the adult edit routine screen, shared as singletons.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$AdultEditRoutineScreenKt` {
	/**
	 * The column receiver is ignored, so the three children stack in whatever order and
	 * arrangement the calling column applies.
	 */
	internal val `lambda-1`: @Composable ColumnScope.() -> Unit = composableLambdaInstance(-985541025, false) @Composable { _: ColumnScope ->
		Text(
			text = stringResource(R.string.error_missing_information),
			fontWeight = FontWeight.Bold
		)

		// Spacing.S keeps the bold heading from touching the detail message below it.
		Spacer(Modifier.height(Spacing.S))

		// Centring keeps a message that wraps onto several lines aligned under the heading.
		Text(text = stringResource(R.string.error_step_name), textAlign = TextAlign.Center)
	} as @Composable ColumnScope.() -> Unit
	internal val `lambda-2`: @Composable () -> Unit = composableLambdaInstance(-985538581, false) @Composable {
		Text(text = stringResource(R.string.edit_step))
	} as @Composable () -> Unit
	internal val `lambda-3`: @Composable () -> Unit = composableLambdaInstance(-985546397, false) @Composable {
		Icon(
			imageVector = Icons.Filled.ArrowBack,
			contentDescription = stringResource(R.string.go_back)
		)
	} as @Composable () -> Unit
	internal val `lambda-4`: @Composable () -> Unit = composableLambdaInstance(-985538996, false) @Composable {
		// The dispatcher is read from the composition local at composition time; when no owner is
		// provided it is null and the click does nothing.
		val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
		// The icon comes from the lambda-3 property, so its description is announced for the whole
		// button.
		IconButton(
			onClick = { onBackPressedDispatcher?.onBackPressed() },
			content = `lambda-3`
		)
	} as @Composable () -> Unit
	/**
	 * Upper-casing uses the current locale list, so the casing rules follow the user's locale; the
	 * primary colour marks it as the screen's action.
	 */
	internal val `lambda-5`: @Composable RowScope.() -> Unit = composableLambdaInstance(-985546693, false) @Composable { _: RowScope ->
		Text(
			text = stringResource(R.string.done).toUpperCase(LocaleList.current),
			color = MaterialTheme.colors.primary,
		)
	} as @Composable RowScope.() -> Unit
}
