/*
 * Converts both ways between plain Kotlin maps, iterables and scalars and Gson JsonObject,
 * JsonArray and JsonPrimitive trees, recursing through nested containers.
 */
package com.lornerel.rest.util

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Anything containers as values in the map *must* be a [Map]
 * or [Iterable], otherwise deeper structure will not be contained in the conversion.
 */
internal fun Map<*, *>.toJsonObject(): JsonObject = JsonObject().apply {
    entries.forEach { (key, value) ->
        add(key.toString(), value.asJsonElement())
    }
}

/**
 * Values of any other type, including null, become JsonNull.
 */
private fun Any?.asJsonElement(): JsonElement = when (this) {
    is Map<*, *> -> this.toJsonObject()
    is Iterable<*> -> this.toJsonArray()
    is String -> JsonPrimitive(this)
    is Char -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    else -> JsonNull.INSTANCE
}

private fun <T> Iterable<T>.toJsonArray() = JsonArray().apply {
    forEach { entry -> add(entry.asJsonElement()) }
}

internal fun JsonObject.asMap() = entrySet().map { (key, value) -> key to value.asEntry() }.toMap()

private fun JsonElement.asEntry(): Any? = when (this) {
    is JsonObject -> asMap()
    is JsonArray -> map { it.asEntry() }
    is JsonPrimitive -> primitiveValue()
    else -> null
}

/**
 * Numbers come back as Gson's Number rather than a specific numeric type; anything that is neither
 * boolean nor number is read as a string.
 */
private fun JsonPrimitive.primitiveValue(): Any = when {
    isBoolean -> asBoolean
    isNumber -> asNumber
    else -> asString
}
