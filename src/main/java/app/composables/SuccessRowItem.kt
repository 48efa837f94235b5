/*
 * Lays out one row for a SuccessItem, with selection tabs that take the spare width and a round
 * icon button at the right end. Tab selections go to onItemSelected. A button tap either publishes
 * the item's info message into the caller's selected state or runs onClick.
 */
package app.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import obleza.KidRoutineListState.SuccessItem
import app.ui5.StringSource
import app.theme.Cloud9Colors

@Composable
fun SuccessRowItem(
    item: SuccessItem,
    onItemSelected: (SuccessItem.SelectedItem) -> Unit,
    onClick: () -> Unit,
    selected: MutableState<StringSource?>
) {
    val modifier = Modifier
        .fillMaxWidth()
        .padding(
            top = getMediumLargeSpacing(),
            bottom = getExtraLargeSpacing()
        )

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TabsEntry(
            modifier = Modifier.weight(1f, true),
            selection = item.selection,
            onItemSelected = remember(onItemSelected) { ItemSelectionAdapter(onItemSelected) }
        )
        IconButton(
            onClick = ItemClickHandler(item, onClick, selected),
            modifier = Modifier
                .size(getIconButtonSize())
                .clip(CircleShape)
                .background(Cloud9Colors.surface)
                .padding(getIconButtonPadding()),
            content = KidRemoteSingletons.iconButtonContent
        )
    }
}
