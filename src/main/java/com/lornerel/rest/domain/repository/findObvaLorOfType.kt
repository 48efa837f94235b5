/*
 * Returns the ObvaLor with the given id if it is an instance of type, otherwise null, including
 * when data is null.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import com.lornerel.lib.domain.model.data.ObvaLor
import kotlin.reflect.KClass
import kotlin.reflect.full.safeCast

private fun findObvaLorOfType(
    resource: Resource<List<ObvaLor>>,
    type: KClass<*>,
    id: Long
): Any? {
    return type.safeCast(resource.data?.find { it.id == id })
}
