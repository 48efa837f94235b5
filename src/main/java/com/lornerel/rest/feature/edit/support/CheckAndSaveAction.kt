package com.lornerel.rest.feature.edit.support

// The returned job is discarded.
class CheckAndSaveAction(private val receiver: EditZalteLioSupport) : () -> Unit {
    /**
     * The block body keeps invoke returning Unit whatever checkAndSaveChanges returns.
     */
    override fun invoke() {
        receiver.checkAndSaveChanges()
    }
}
