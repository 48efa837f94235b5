package com.lornerel.rest.feature.remote.adult.composables

/**
 * Turns a list position into a key by applying the key function to the item at that position.
 */
internal class MainContentItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // The index must lie within items.
        return key(items[index])
    }
}
