/*
 * Two composable bottom-sheet layouts each draw a column whose border follows sheetShape. Each
 * places a circular close button that calls onCloseClicked, then renders the caller's content
 * below it. BottomSheetWithTitle shares a padded row between a centered title and the button,
 * while BottomSheetContent aligns the button alone to the end. The caller's modifier is applied
 * before the border, so any size or padding it sets lies outside the border.
 */
@file:JvmName("BottomSheetLayouts")

package bottomsheet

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
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.TextStyles

/**
 * Only the top two corners are rounded, by 16dp, and the bottom corners stay square; both layouts
 * draw their border along this shape.
 */
val sheetShape: RoundedCornerShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

// Border width of the sheet.
private val spacing: Dp = 2.dp

// Border color of the sheet.
private val contentColor: Color = Color.Red.copy(alpha = 0.4f)

val scrimColor: Color = Color.Black.copy(alpha = 0.5f)

// Start padding of the title text.
private val padding: Dp = 48.dp

@Composable
fun BottomSheetWithTitle(
    modifier: Modifier = Modifier,
    title: String,
    onCloseClicked: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier then Modifier
            .border(spacing, contentColor, sheetShape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The row has no bottom padding, so the caller's content starts right under the title row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {

            // The weight gives the text the width left after the button, and the 48dp start
            // padding balances the button's width so the centered title sits mid-row. For example,
            // a 328dp row with a 48dp button leaves 280dp; the text spans 48 to 280 and centers at
            // 164, which is half of 328.
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .padding(start = padding),
                style = TextStyles.displayLargeStyle.copy(textAlign = TextAlign.Center)
            )

            IconButton(
                onClick = onCloseClicked,
                modifier = Modifier.background(
                    Color(0xFF3E4D71), CircleShape
                ),
                content = BottomSheetContentSingletons.closeIconContentLambda
            )
        }
        content()
    }
}

/**
 * Here content comes before onCloseClicked, so a trailing lambda at the call site binds to
 * onCloseClicked, unlike in BottomSheetWithTitle.
 */
@Composable
fun BottomSheetContent(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
    onCloseClicked: () -> Unit
) {
    Column(
        modifier = modifier then Modifier
            .border(spacing, contentColor, sheetShape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Padding comes before background, so the circle is drawn inside the 16dp inset rather
        // than under it.
        IconButton(
            onClick = onCloseClicked,
            modifier = Modifier
                .align(Alignment.End)
                .padding(top = 16.dp, end = 16.dp)
                .background(
                    Color(0xFF3E4D71), CircleShape
                ),
            content = BottomSheetContentSingletons.closeIconLambda
        )
        content()
    }
}
