/*
 * Exposes SavedStateHandle entries as Flows built from their LiveData, or reads a single value
 * directly.
 */
package app.extensions

import androidx.lifecycle.asFlow
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.Flow

fun <T> SavedStateHandle.stateFlow(
    key: String
): Flow<T> = getLiveData<T>(key).asFlow()

fun <T> SavedStateHandle.stateFlowWithDefault(
    key: String,
    defaultValue: T
): Flow<T> = getLiveData<T>(key, defaultValue).asFlow()

/**
 * Throws both when the key is absent and when it holds null, because get returns null in either
 * case.
 */
fun <T> SavedStateHandle.requireValue(
    key: String,
): T = get<T>(key) ?: throw IllegalStateException("Value does not exist for key=$key")
