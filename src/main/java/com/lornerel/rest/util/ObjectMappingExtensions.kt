package com.lornerel.rest.util

import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

/**
 * Maps the receiver's member properties to their values by name, skipping the excluded ones.
 */
internal inline fun <reified T : Any> T.asMap(excludedPropertiesNamed: Collection<String>): Map<String, Any?> {
  // Uses the static type T, so properties declared only on a runtime subclass are left out.
  return T::class.memberProperties
    .filterNot { excludedPropertiesNamed.contains(it.name) }
    .associate<KProperty1<T, *>, String, Any?> { it.name to it.get(this) }
}
