package app.contentlibrary.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.composables.button.Chip
import app.home.items.LibraryCategory

/**
 * Selected state is read from libraryCategory.selected; this composable holds no state, so the
 * caller supplies the current value.
 */
@Composable
fun CategoryChip(modifier: Modifier = Modifier, libraryCategory: LibraryCategory, onClick: () -> Unit) {
    Chip(text = libraryCategory.title,
         selected = libraryCategory.selected,
         modifier = modifier,
         onClick = onClick)
}
