/*
 * Gives application-aware view models a shared set of Rx subscriptions, all disposed when cleared.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable

open class DisposableAppViewModel(application: Application) :
    AndroidViewModel(application) {
    val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()

        disposables.dispose()
    }
}
