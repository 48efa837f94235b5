/*
 * Supplies AppPreferences as a no-argument function, looking it up by type and optional qualifier
 * in the scope obtained for the given callbacks.
 */
package com.lornerel.rest.feature.remote.riot

import android.content.ComponentCallbacks
import app.api.AppPreferences
import injection.scopeFor
import app.value.ValueHolder

public class AppPreferencesProvider(private val callbacks: ComponentCallbacks, private val qualifier: ValueHolder?, private val parameters: () -> Any?) :
    () -> AppPreferences {
    /**
     * Nothing is cached here, so each call repeats the scope lookup.
     */
    override operator fun invoke(): AppPreferences =
        scopeFor(callbacks).get(AppPreferences::class, qualifier, parameters)
}
