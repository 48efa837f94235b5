package com.lornerel.rest.feature.remote.adult.composables

/**
 * Uses the step id itself as the lazy list item key.
 */
internal object ItemKeyIdentity : (Int) -> Any {
    override fun invoke(itemId: Int): Any {
        return itemId
    }
}
