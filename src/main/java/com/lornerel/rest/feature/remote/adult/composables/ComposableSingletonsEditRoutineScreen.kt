/*
 * Supplies five fixed pieces of UI content for the edit routine screen: a title, a back navigation
 * icon, a save label, a saving label and the content of an add-a-step row. Each is built once when
 * the object is first used, and callers pass them as slot content. Only the last one uses the row
 * it is placed in, to centre its icon vertically next to its label.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.toUpperCase
import com.lornerel.rest.R
import com.lornerel.rest.composables.BackNavigationIcon
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

// Capture-free composable lambdas of the edit routine screen, shared as singletons.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$EditRoutineScreenKt` {
	internal val `lambda-1`: @Composable () -> Unit = composableLambdaInstance(-985538190, false) @Composable {
		Text(text = stringResource(R.string.edit_routine))
	} as @Composable () -> Unit
	internal val `lambda-2`: @Composable () -> Unit = composableLambdaInstance(-985538076, false) @Composable {
		BackNavigationIcon()
	} as @Composable () -> Unit
	/**
	 * The save label is upper-cased with the current locale list, so the casing follows the user's
	 * language rather than a fixed locale.
	 */
	internal val `lambda-3`: @Composable RowScope.() -> Unit = composableLambdaInstance(-985538324, false) @Composable { _: RowScope ->
		Text(
			text = stringResource(R.string.save).toUpperCase(LocaleList.current)
		)
	} as @Composable RowScope.() -> Unit
	internal val `lambda-4`: @Composable () -> Unit = composableLambdaInstance(-985537834, false) @Composable {
		Text(text = stringResource(R.string.saving))
	} as @Composable () -> Unit
	/**
	 * The receiver is bound as rowScope and opened with with() because align with a vertical
	 * alignment is a RowScope modifier and is only reachable inside that scope.
	 */
	internal val `lambda-5`: @Composable RowScope.() -> Unit = composableLambdaInstance(-985545856, false) @Composable { rowScope: RowScope ->
		with(rowScope) {
			// The description is null because the text next to the icon already names the action;
			// the end padding of Spacing.MD keeps the icon clear of that text.
			Icon(
				painter = painterResource(R.drawable.ic_add_white_24dp),
				contentDescription = null,
				modifier = Modifier
					.align(Alignment.CenterVertically)
					.padding(end = Spacing.MD)
			)
			Text(
				text = stringResource(R.string.add_a_step),
				style = TextStyles.Headline,
			)
		}
	} as @Composable RowScope.() -> Unit
}
