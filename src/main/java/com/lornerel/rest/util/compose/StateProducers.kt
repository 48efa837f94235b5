/*
 * Exposes a State that holds initialValue until the suspending block returns, then holds its
 * result.
 */
package com.lornerel.rest.util.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState

@Composable
fun <T> produceSingleState(initialValue: T, block: suspend () -> T): State<T> = produceState(initialValue) {
    value = block()
}
