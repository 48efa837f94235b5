package app.extensions

import androidx.lifecycle.j_2
import androidx.lifecycle.m0_2
import kotlinx.coroutines.flow.Flow

fun <T> m0_2.stateFlow(
    key: String
): Flow<T> = j_2.a(g<T>(key))

fun <T> m0_2.stateFlowWithDefault(
    key: String,
    defaultValue: T
): Flow<T> = j_2.a(h<T>(key, defaultValue))

/**
 * Throws when the key is absent and also when its stored value is null.
 */
fun <T> m0_2.requireValue(
    key: String,
): T = f<T>(key) ?: throw IllegalStateException("Value does not exist for key=$key")
