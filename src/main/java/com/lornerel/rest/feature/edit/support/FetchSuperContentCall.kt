/*
 * Forwards the id and requested class to the suspend callback and returns its result cast to T,
 * keeping a null result null.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import kotlin.reflect.KClass

class FetchSuperContentCall(private val callback: suspend (ContentId, KClass<out Content2>) -> Content2?) {
    suspend operator fun <T : Content2> invoke(id: ContentId, type: KClass<T>) = callback(id, type) as? T
}
