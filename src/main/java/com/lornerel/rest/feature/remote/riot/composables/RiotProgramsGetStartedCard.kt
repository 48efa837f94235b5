/*
 * Renders the same card layout as the home variant but with only an icon and a message, passing no
 * cta slot, so the caller supplies no click handler. The message uses the no-call-to-action string
 * with the routines label inserted as its argument.
 */
package com.lornerel.rest.feature.remote.riot.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lornerel.rest.R
import com.lornerel.rest.composables.GetStartedCard
import com.lornerel.rest.theme.TextStyles

@Composable
fun RiotProgramsGetStartedCard()
{
	// Both slots align with Alignment.CenterVertically, so GetStartedCard must place the icon and
	// the description in a RowScope.
	GetStartedCard(
		icon =
		{
			Image(
				painter = painterResource( R.drawable.ic_edit_circles ),
				contentDescription = null,
				modifier = Modifier
					.wrapContentSize()
					.align( Alignment.CenterVertically )
			)
		},
		description = {
			Text(
				text = stringResource( R.string.sleep_quiz_skipped_no_cta_msg, stringResource( R.string.routines ) ),
				modifier = Modifier.align( Alignment.CenterVertically ),
				color = Color.White,
				textAlign = TextAlign.Start,
				style = TextStyles.Body,
			)
		},
	)
}
