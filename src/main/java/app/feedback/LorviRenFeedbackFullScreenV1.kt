/*
 * Draws a full-screen feedback form from one view state: a close button, a star rating, a title, a
 * subtitle, a fixed prompt, a wrapping set of selectable tags and a share button. Star count and
 * tag selection are read from viewState, and changes go out only through the callbacks, so the
 * caller owns updating that state and passing a new viewState back in. The tag section is a
 * separate composable and receives the same viewState.
 */
package app.feedback

import app.theme.buttonSmall
import app.theme.heading
import app.theme.paragraph
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import app.theme.colorDanger
import app.ui.button.ButtonVariant
import app.ui.button.Cloud9SelectButton
import app.ui.button.OutlinedButton
import app.ui5.StringSource
import app.ui5.buildString
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.lornerel.rest.R

/**
 * The five callbacks are passed straight to child widgets, and none is called from this function
 * body itself.
 */
@Composable
fun LorviRenFeedbackFullScreenV1(
    viewState: LorviRenFeedbackViewStateV1,
    onStarsUpdated: (stars: Int) -> Unit,
    onTagClicked: (index: Int, selected: Boolean) -> Unit,
    onClose: () -> Unit,
    shareFeedbackClicked: () -> Unit,
) {
    // Centres every child horizontally inside a full-screen area inset by 16dp on all sides.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Row(
            modifier = Modifier
                .padding(vertical = 24.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onClose,
                content = LorviRenFeedbackSingletons2.closeIconLambda
            )
        }

        // This spacer and the 0.25 spacer below split any spare height 3:1. With 400dp spare,
        // 300dp goes above the rating and 100dp above the button, which keeps the button low on
        // the screen.
        Spacer(modifier = Modifier.weight(0.75f))

        StarRating(
            rating = viewState.stars,
            onRatingChanged = onStarsUpdated
        )

        Text(
            text = viewState.title.buildString(),
            modifier = Modifier.padding(top = 32.dp, bottom = 12.dp),
            style = Cloud9Theme.typography.heading
        )
        Text(
            text = viewState.subtitle.buildString(),
            style = Cloud9Theme.typography.paragraph
                .copy(color = colorDanger)
        )
        // Comes from a fixed string resource rather than from viewState, so it shows whatever the
        // title and subtitle say.
        Text(
            text = StringSource.resource(R.string.select_all_that_apply).buildString(),
            style = Cloud9Theme.typography.paragraph
                .copy(color = colorDanger)
        )

        TagSectionV1(viewState = viewState, onTagClicked = onTagClicked)

        Spacer(modifier = Modifier.weight(0.25f))
        OutlinedButton(
            onClick = shareFeedbackClicked,
            text = StringSource.resource(R.string.share_feedback),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 32.dp),
            variant = ButtonVariant.Primary
        )
    }
}

/**
 * Lays out one select button per tag, wrapping onto new centred rows when the width runs out.
 */
@Composable
fun TagSectionV1(
    viewState: LorviRenFeedbackViewStateV1,
    onTagClicked: (index: Int, selected: Boolean) -> Unit
) {
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 32.dp),
        mainAxisAlignment = MainAxisAlignment.Center

    ) {
        // The index passed back is the tag's position in viewState.tags, paired with the Boolean
        // the button hands to onClick.
        viewState.tags.forEachIndexed { index, tag ->
            Cloud9SelectButton(
                onClick = { selected ->
                    onTagClicked(index, selected)
                },
                text = tag.title,
                textStyle = Cloud9Theme.typography.buttonSmall,
                selected = tag.selected,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(4.dp)
            )
        }
    }
}
