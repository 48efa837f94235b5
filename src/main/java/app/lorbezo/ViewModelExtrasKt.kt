package app.lorbezo

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * The function reads no composition state, so it recomputes on every call and remembers nothing
 * between recompositions.
 */
@Composable
fun defaultExtras(viewModelStoreOwner: ViewModelStoreOwner) =
    // getting the default Extras from the current viewModelStoreOwner
    // generally only the HasDefaultViewModelProviderFactory interface support Extras,
    // so for other class, will provide a default CreationExtras.Empty.
    if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
