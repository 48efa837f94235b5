package app.lorbezo

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import di.LocalKoinScopeProvider
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.currentKoinScope

/**
 * Resolves a view model for the current ViewModelStoreOwner from the Koin scope a parent provided
 * through LocalKoinScopeProvider, falling back to the current Koin scope, so composables nested
 * under a device screen and at the app root both find their definition.
 */
@Composable
inline fun <reified T : ViewModel> getChildSafeViewModel(): T {
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val scope = LocalKoinScopeProvider.current?.invoke() ?: currentKoinScope()
    return koinViewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        extras = defaultExtras(viewModelStoreOwner),
        scope = scope,
    )
}
