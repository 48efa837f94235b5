package com.lornerel.rest.feature.edit.support

/**
 * Click handler that holds only the support; each call runs check-and-save.
 */
class ViewStateCheckAndSave(private val support: EditCueSupport): () -> Unit {
    override fun invoke() {
        support.checkAndSaveChanges()
    }
}
