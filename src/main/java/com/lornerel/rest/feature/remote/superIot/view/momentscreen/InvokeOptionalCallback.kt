package com.lornerel.rest.feature.remote.superIot.view.momentscreen

import model.CallbackHolder

/**
 * Invokes the holder's callback if one is set.
 */
class InvokeOptionalCallback(
    private val holder: CallbackHolder
) : () -> Unit {
    override fun invoke() {
        invokeCallback()
    }

    fun invokeCallback() {
        // Read on each call, so a callback set later is picked up; null is a no-op.
        holder.callback?.let {
            it.invoke()
        }
    }
}
