package com.lornerel.rest.feature.edit.support

/**
 * Click handler that holds only the support; each call requests a preview.
 */
class ViewStateRequestPreview(private val support: EditCueSupport): () -> Unit {
    override fun invoke() {
        support.requestPreview()
    }
}
