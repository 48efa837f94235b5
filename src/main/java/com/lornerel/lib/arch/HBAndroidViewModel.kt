/*
 * Application-aware ViewModel base whose subclasses add Rx subscriptions to viewModelDisposable,
 * which is disposed when the ViewModel is cleared.
 */
package com.lornerel.lib.arch

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable

open class HBAndroidViewModel(application: Application) : AndroidViewModel(application) {

    val viewModelDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        viewModelDisposable.dispose()
    }
}
