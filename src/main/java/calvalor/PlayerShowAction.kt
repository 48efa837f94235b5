package calvalor

import ixbelor.IxbeLorCallbacks

/**
 * Adapts IxbeLorCallbacks.show to a no-argument action, so it can be passed where a () ->
 * Unit is expected.
 */
class PlayerShowAction(
    private val callbacks: IxbeLorCallbacks,
) : Function0<Unit> {
    override operator fun invoke() {
        this.callbacks.show();
    }
}
