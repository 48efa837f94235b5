/*
 * ViewModel base with a CompositeDisposable whose subscriptions are disposed in onCleared.
 */
package com.lornerel.lib.arch

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

open class HBViewModel : ViewModel() {

    val viewModelDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        viewModelDisposable.dispose()
    }
}
