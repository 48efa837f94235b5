/*
 * Invokes the given callback once, synchronously, and returns nothing.
 */
package com.lornerel.rest.feature.belrivel.expanded

fun logIxbeLorViewed(logIxbeLorViewed: () -> Unit) {
    logIxbeLorViewed()
}
