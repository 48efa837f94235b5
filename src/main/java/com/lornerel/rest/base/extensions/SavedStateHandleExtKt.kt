/*
 * Reads values from a SavedStateHandle, either one required entry or all entries copied into a
 * Bundle.
 */
package com.lornerel.rest.base.extensions

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle

fun <T> SavedStateHandle.requireArg(key: String): T {
    // A missing key and a stored null both throw IllegalStateException here.
    return checkNotNull(get<T>(key)) {
        "Value does not exist for key=$key"
    }
}

fun SavedStateHandle.toBundle(excludeKeys: Set<String> = emptySet()): Bundle {
    // Excluded keys are dropped before copying, and bundleOf rejects value types a Bundle cannot
    // hold.
    val keys = keys().filter { it !in excludeKeys }

    return keys.map {
        it to get<Any?>(it)
    }
        .toTypedArray()
        .let(::bundleOf)
}
