/*
 * Converts loosely typed Kotlin values into kotlinx.serialization JSON trees. mapJsonValue
 * converts one map entry's value and hands lists and maps to the two toJsonElement converters,
 * which call each other for nested collections. Dates become strings through toISO8601, Instants
 * become their ISO-8601 toString form, and only String, Boolean, Int and Float are kept as native
 * primitives.
 */
package io.fenteno.common

import io.fenteno.views.toISO8601
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.time.Instant
import java.util.Date

/**
 * Any value type not listed here, such as Long or Double, gives null. An array is converted only
 * when every element has the same supported type. An empty array passes the first all check and
 * gives an empty JsonArray, while [1, "a"] fails all four checks and gives null.
 */
fun Map.Entry<String, Any>.mapJsonValue(): JsonElement? {
    return when (this.value) {
        is Date -> JsonPrimitive((this.value as Date).toISO8601())
        is String -> JsonPrimitive(this.value as String)
        is Boolean -> JsonPrimitive(this.value as Boolean)
        is Int -> JsonPrimitive(this.value as Int)
        is Float -> JsonPrimitive(this.value as Float)
        is Array<*> -> when {
            (this.value as Array<*>).all { it is String } -> JsonArray((this.value as Array<*>).map { JsonPrimitive(it as String) })
            (this.value as Array<*>).all { it is Int } -> JsonArray((this.value as Array<*>).map { JsonPrimitive(it as Int) })
            (this.value as Array<*>).all { it is Float } -> JsonArray((this.value as Array<*>).map { JsonPrimitive(it as Float) })
            (this.value as Array<*>).all { it is Boolean } -> JsonArray((this.value as Array<*>).map { JsonPrimitive(it as Boolean) })
            else -> null
        }
        is List<*> -> (this.value as List<*>).toJsonElement()
        is Map<*, *> -> (this.value as Map<*, *>).toJsonElement()
        is Instant -> JsonPrimitive((this.value as Instant).toString()) // Support java.time.Instant
        else -> null
    }
}

/**
 * Null items and items of unlisted types, nested arrays included, are skipped, so the result can
 * be shorter than the list: [1, null, 2L] becomes [1].
 */
fun List<*>.toJsonElement(): JsonElement {
    val jsonArray = mutableListOf<JsonElement>()
    this.forEach { item ->
        when (item) {
            null -> null
            is Map<*, *> -> jsonArray.add(item.toJsonElement())
            is List<*> -> jsonArray.add(item.toJsonElement())
            is Date -> jsonArray.add(JsonPrimitive(item.toISO8601()))
            is String -> jsonArray.add(JsonPrimitive(item))
            is Boolean -> jsonArray.add(JsonPrimitive(item))
            is Int -> jsonArray.add(JsonPrimitive(item))
            is Float -> jsonArray.add(JsonPrimitive(item))
            is Instant -> jsonArray.add(JsonPrimitive(item.toString())) // Support java.time.Instant
            else -> null
        }
    }
    return JsonArray(jsonArray)
}

/**
 * Entries with a non-String key, a null value or an unsupported value are dropped, so {1: "a",
 * "b": null} gives an empty object.
 */
fun Map<*, *>.toJsonElement(): JsonElement {
    val jsonObject = mutableMapOf<String, JsonElement>()
    this.forEach { (key, value) ->
        (key as? String)?.let {
            when (value) {
                null -> null
                is Map<*, *> -> jsonObject[it] = value.toJsonElement()
                is List<*> -> jsonObject[it] = value.toJsonElement()
                is Date -> jsonObject[it] = JsonPrimitive(value.toISO8601())
                is String -> jsonObject[it] = JsonPrimitive(value)
                is Boolean -> jsonObject[it] = JsonPrimitive(value)
                is Int -> jsonObject[it] = JsonPrimitive(value)
                is Float -> jsonObject[it] = JsonPrimitive(value)
                is Instant -> jsonObject[it] = JsonPrimitive(value.toString()) // Support java.time.Instant
                else -> null
            }
        }
    }
    return JsonObject(jsonObject)
}
