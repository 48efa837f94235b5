/*
 * Draws a bottom-sheet body: rounded top corners, a translucent outline, a close button on a
 * circular backdrop, and the caller's content below it. Two overloads share the border and
 * close-button styling. One puts a centered title beside the button. The other puts the button
 * alone at the end edge. The caller's modifier comes before the border, so size, background and
 * placement set by the caller frame the outline. The private previews show each variant inside the
 * app theme and a Scaffold, with a short title, no title and a long title.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import com.lornerel.rest.theme.HatchWhite
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

/**
 * Only the top corners are rounded. The bottom corners stay square so the sheet meets the screen's
 * lower edge, and the border uses this same shape.
 */
val HatchBottomSheetShape = RoundedCornerShape(
    topStart = 16.dp,
    topEnd = 16.dp,
    bottomStart = 0.dp,
    bottomEnd = 0.dp
)
val HatchBottomSheetStroke: Dp = 2.dp
val HatchBottomSheetStrokeColor: Color = Color.White.copy(alpha = 0.4f)
val HatchBottomSheetScrimColor: Color = Color.Black.copy(alpha = 0.5f)
/**
 * Equals the default Material IconButton touch size and is used as the title's start inset. If the
 * button's size changes, this value must follow or the title drifts off center.
 */
private val IconButtonSize = 48.dp

@Composable
fun HatchBottomSheet(
    modifier: Modifier = Modifier,
    title: String,
    content: @Composable ColumnScope.() -> Unit,
    onCloseClicked: () -> Unit
) {
    // The border is chained after the caller's modifier. A background the caller gives with the
    // same shape is therefore drawn under the outline, and the outline does not clip the content.
    Column(
        modifier = modifier
            .then(
                Modifier.border(
                    width = HatchBottomSheetStroke,
                    color = HatchBottomSheetStrokeColor,
                    shape = HatchBottomSheetShape
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The bottom padding is zero so caller content starts right under the header. Top
        // alignment keeps the close button at the top when a long title wraps onto several lines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = Spacing.MD,
                    top = Spacing.MD,
                    end = Spacing.MD,
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Worked numbers: in a 300dp-wide row, weight(1f) gives the text the 252dp left after
            // the 48dp button. The 48dp start inset then leaves a text box from 48 to 252, whose
            // center is 150, the row's midpoint.
            Text(
                // Start padding matches the close button so the title stays centered
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .padding(start = IconButtonSize),
                text = title,
                style = TextStyles.Title3.copy(textAlign = TextAlign.Center)
            )

            // The circle is drawn as a background behind the button's own content. The icon's 2dp
            // padding shrinks the glyph slightly inside that circle.
            IconButton(
                modifier = Modifier.background(color = Color(0xFF3E4D71), shape = CircleShape),
                onClick = onCloseClicked,
                content = {
                    Icon(
                        modifier = Modifier.padding(2.dp),
                        painter = painterResource(R.drawable.ic_close_filled),
                        contentDescription = stringResource(R.string.talk_back_close_bottom_sheet),
                        tint = HatchWhite
                    )
                }
            )
        }

        // The content runs in this Column's scope, so callers can use ColumnScope modifiers such
        // as weight and align for their own children.
        content()
    }
}

@Composable
fun HatchBottomSheet(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
    onCloseClicked: () -> Unit
) {
    Column(
        modifier = modifier
            .then(
                Modifier.border(
                    width = HatchBottomSheetStroke,
                    color = HatchBottomSheetStrokeColor,
                    shape = HatchBottomSheetShape
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // align(End) overrides the column's Start alignment for this child only. Padding comes
        // before background, so the circle fills only the area inside the Spacing.MD margins, not
        // the margins themselves.
        IconButton(
            modifier = Modifier
                .align(Alignment.End)
                .padding(start = 0.dp, top = Spacing.MD, end = Spacing.MD, bottom = 0.dp)
                .background(color = Color(0xFF3E4D71), shape = CircleShape),
            onClick = onCloseClicked,
            content = {
                Icon(
                    modifier = Modifier.padding(2.dp),
                    painter = painterResource(R.drawable.ic_close_filled),
                    contentDescription = stringResource(R.string.talk_back_close_bottom_sheet),
                    tint = HatchWhite
                )
            }
        )

        // With no header row here, the content begins directly under the button's bottom edge.
        content()
    }
}

@Composable
private fun Preview() {
    RestAndroidTheme {

        // No modifier is passed to the sheet, so it keeps its default Modifier. It draws only its
        // outline over the Scaffold content, without a background of its own.
        Scaffold { paddingValues ->
            Column(modifier = Modifier.padding(paddingValues)) {
                Text(text = "Main Screen", modifier = Modifier.align(Alignment.CenterHorizontally))
            }

            HatchBottomSheet(
                title = "Dreamy White Noise",
                content = {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(Spacing.MD)
                    ) {
                        // Ten rows give the sheet enough height to show the content area under the
                        // header.
                        repeat(10) {
                            Text("Hello $it")
                        }
                    }

                },
                onCloseClicked = {}
            )
        }
    }
}

@Composable
private fun PreviewNoTitle() {
    RestAndroidTheme {

        Scaffold { paddingValues ->
            Column(modifier = Modifier.padding(paddingValues)) {
                Text(text = "Main Screen", modifier = Modifier.align(Alignment.CenterHorizontally))
            }

            // Exercises the title-less overload, where the close button alone sits at the end
            // edge.
            HatchBottomSheet(
                content = {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(Spacing.MD)
                    ) {
                        repeat(10) {
                            Text("Hello $it")
                        }
                    }

                },
                onCloseClicked = {}
            )
        }
    }
}

@Composable
private fun PreviewLongTitle() {
    RestAndroidTheme {

        Scaffold { paddingValues ->
            Column(modifier = Modifier.padding(paddingValues)) {
                Text(text = "Main Screen", modifier = Modifier.align(Alignment.CenterHorizontally))
            }

            // The long title checks that the text wraps inside the balanced box between the two
            // 48dp insets, instead of pushing the close button out of the row.
            HatchBottomSheet(
                title = "Dreamy White Noise but the Longest of All the Other White Noises Possible on Planet Earth as we Know It",
                content = {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(Spacing.MD)
                    ) {
                        repeat(10) {
                            Text("Hello $it")
                        }
                    }

                },
                onCloseClicked = {}
            )
        }
    }
}
