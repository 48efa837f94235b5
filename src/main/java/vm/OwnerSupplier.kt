package vm

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Owner producer for the view-model lookups of a screen: always hands back the screen it was made with.
 */
class OwnerSupplier(private val owner: ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = owner
}
