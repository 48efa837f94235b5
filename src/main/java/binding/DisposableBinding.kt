package binding

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.CompositeDisposable

/**
 * Ties subscriptions to its owner's lifecycle: whatever it holds is disposed when the owner is
 * destroyed.
 */
class DisposableBinding(owner: LifecycleOwner) : DefaultLifecycleObserver {

    private val disposables = CompositeDisposable()

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        disposables.clear()
    }
}
