/*
 * Returns the fragment's ViewModelStore each time it is invoked, so the store is read when it is
 * needed.
 */
package com.lornerel.rest.feature.settings.clock

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

import kotlin.jvm.functions.Function0

class ViewModelStoreProvider(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.viewModelStore
    }
}
