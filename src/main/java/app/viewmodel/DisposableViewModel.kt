package app.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * A view model base that keeps Rx subscriptions privately and disposes them when cleared.
 */
open class DisposableViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()

        disposables.dispose()
    }
}
