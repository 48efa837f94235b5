/*
 * Keeps an index starting at 0 and a limit starting at 15, each as a read-only view of a private
 * mutable state flow.
 */
package app.picker.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SteppedValueViewModel : ViewModel() {
    private var _index = MutableStateFlow(0)
    private val index: StateFlow<Int> = _index

    private var _limit = MutableStateFlow(15)
    private val limit: StateFlow<Int> = _limit

}
