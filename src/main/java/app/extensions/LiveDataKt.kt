/*
 * Produces a LiveData that reruns block with both sources' current values whenever either one
 * changes, passing null for a source that has no value yet.
 */
package app.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

public fun <A, B, O: Any> LiveData<A>.combine(
    liveData: LiveData<B>,
    block: (a: A?, b: B?) -> O
): LiveData<O> {
    return MediatorLiveData<O>().apply {
        this.addSource(this@combine) {
            this.value = block.invoke(this@combine.value, liveData.value)
        }
        this.addSource(liveData) {
            this.value = block.invoke(this@combine.value, liveData.value)
        }
    }
}
