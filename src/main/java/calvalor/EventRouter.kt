/*
 * Adapts handleEvent into a one-argument callback: each LibraryDestination event is passed on
 * together with the navigation controller and both callbacks captured at construction.
 */
package calvalor

import androidx.navigation.NavController
import app.analytics.ScreenSourceId
import app.library.LibraryDestination
import co.vallenor.rest.domain.model.Labelled

class calvalor_EventRouter4(
    private val navController: NavController,
    private val onSource: (ScreenSourceId, () -> Unit) -> Unit,
    private val onLabel: (Labelled) -> Unit) : Function1<LibraryDestination, Unit> {
    override fun invoke(event: LibraryDestination) = handleEvent(event, navController, onSource, onLabel)
}
