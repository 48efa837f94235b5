/*
 * Keeps a Koin scope in a view model and closes it when the view model is cleared.
 */
package app.scope2

import androidx.lifecycle.ViewModel
import org.koin.core.scope.Scope

class ScopeViewModel : ViewModel() {
    var scope: Scope? = null

    override fun onCleared() {
        super.onCleared()
        // A null or already-closed scope skips logging and closing.
        if (scope?.isNotClosed() == true) {
            scope?.logger?.debug("Closing scope $scope")
            scope?.close()
        }
        scope = null
    }
}
