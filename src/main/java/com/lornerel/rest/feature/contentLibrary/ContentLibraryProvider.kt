/*
 * A deferred supplier that resolves a ContentLibraryRepository from the Koin scope of the given
 * Android component.
 */
package com.lornerel.rest.feature.contentLibrary

import android.content.ComponentCallbacks
import app.api.ContentLibraryRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ContentLibraryProvider(
    private val koinComponent: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<ContentLibraryRepository> {
    /**
     * The lookup runs on every invoke, and the optional qualifier and parameters are passed
     * through unchanged; a missing definition surfaces as Koin's own exception.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ContentLibraryRepository = koinComponent.getKoinScope().get(ContentLibraryRepository::class, qualifier, parameters)
}
