/*
 * Caches the registry's name for each class, so the name is resolved on first lookup and then
 * reused.
 */
package app.typenames

import app.registry.ProviderRegistry
import kotlin.reflect.KClass

private val names = ProviderRegistry.newMap<KClass<*>, String>()

fun KClass<*>.nameOf() = names[this] ?: resolveName()

fun KClass<*>.resolveName() = ProviderRegistry.className(this).also { names[this] = it }
