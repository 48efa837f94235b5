/*
 * Composable content that shows ChooseColorScreen over the whole library and passes the
 * contentId's resolvedHatchId as colorId.
 */
package ixbelor

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import app.content.library.LibraryFilter
import app.library.ChooseColorScreen
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.resolvedHatchId

internal class AdultColorLibraryContent(
    private val contentId: ContentId?,
    private val navController: NavController,
    private val onLong: (Long) -> Unit
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // A null contentId gives a null colorId. The set-color callback pops the back stack on
        // null and hands any other Long to onLong.
        ChooseColorScreen(
            filter = LibraryFilter.All,
            colorId = contentId?.resolvedHatchId(),
            onSetColorClicked = NullableLongHandler(
                navController = navController,
                onLong = onLong
            )
        )
    }
}
