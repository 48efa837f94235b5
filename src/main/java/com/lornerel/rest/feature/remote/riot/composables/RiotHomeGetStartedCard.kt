/*
 * Builds a card that pairs an icon and a message with a full-width get-started button, handing the
 * layout to GetStartedCard through three slot lambdas. The message is a formatted string resource
 * with the favorites label inserted as its argument. Button clicks go straight to the caller's
 * onClick, and the card keeps no state of its own.
 */
package com.lornerel.rest.feature.remote.riot.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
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
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.theme.TextStyles

/**
 * The icon and the text are centered vertically against each other, while the button is centered
 * horizontally, stretched to the card width and given a height that fits its label.
 */
@Composable
fun RiotHomeGetStartedCard(
	onClick: () -> Unit,
)
{
	// icon and description align with CenterVertically, so GetStartedCard must lay them out in a
	// RowScope. cta aligns with CenterHorizontally, which needs a ColumnScope.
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
				text = stringResource( R.string.sleep_quiz_skipped_msg, stringResource( R.string.favorites ) ),
				modifier = Modifier.align( Alignment.CenterVertically ),
				color = Color.White,
				textAlign = TextAlign.Start,
				style = TextStyles.Body,
			)
		},
		cta =
		{
			ActionButton(
				label = stringResource( R.string.get_started ),
				modifier = Modifier
					.align(Alignment.CenterHorizontally)
					.fillMaxWidth()
					.wrapContentHeight(),
				onClick = onClick,
			)
		},
	)
}
