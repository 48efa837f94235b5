package com.lornerel.rest.feature.contentLibrary

import android.content.ComponentCallbacks
import app.api.ContentLibraryRepository
import di.KoinContext
import parameters.Parameters
import app.value.ValueHolder

class ContentLibraryProvider(
    private val koinComponent: ComponentCallbacks,
    private val qualifier: ValueHolder?,
    private val parameters: Function0<Parameters>?
) : Function0<ContentLibraryRepository> {
    /**
     * Each invoke resolves a ContentLibraryRepository from koinComponent's scope; qualifier and
     * parameters may be null.
     */
    override fun invoke() = KoinContext.scopeOf(koinComponent).get(ContentLibraryRepository::class, qualifier, parameters)
}
