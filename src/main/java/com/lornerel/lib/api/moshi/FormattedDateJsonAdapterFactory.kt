/*
 * Supplies Moshi with adapters for Date and LocalDateTime. The pattern comes from a FormattedDate
 * annotation on the field, or from the default pattern when the annotation is missing or empty.
 * Adapters are wrapped with nullSafe and cached by pattern string, in one map per target type, so
 * later requests with the same pattern reuse the adapter already built.
 */
package com.lornerel.lib.api.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import java.time.LocalDateTime
import java.util.Date

class FormattedDateJsonAdapterFactory(private val defaultFormatString: String) : JsonAdapter.Factory {

    private val javaDateAdapterCache: MutableMap<String, JsonAdapter<Date>> = mutableMapOf()
    private val localDateTimeAdapterCache: MutableMap<String, JsonAdapter<LocalDateTime>> = mutableMapOf()

    @ExperimentalStdlibApi
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        return when (type) {
            Date::class.java -> {
                val formattedDateAnnotation = annotations.firstNotNullOfOrNull { it as? FormattedDate }
                // For example, @FormattedDate(format = "") and no annotation both resolve to
                // defaultFormatString.
                val formatString = formattedDateAnnotation?.format?.takeIf { it.isNotEmpty() } ?: defaultFormatString
                javaDateAdapterCache[formatString] ?: DateTimeJsonAdapter(formatString).nullSafe().also {
                    javaDateAdapterCache[formatString] = it
                }
            }
            LocalDateTime::class.java -> {
                val formattedDateAnnotation = annotations.firstNotNullOfOrNull { it as? FormattedDate }
                val formatString = formattedDateAnnotation?.format?.takeIf { it.isNotEmpty() } ?: defaultFormatString
                localDateTimeAdapterCache[formatString] ?: LocalDateTimeAdapter(formatString).nullSafe().also {
                    localDateTimeAdapterCache[formatString] = it
                }
            }
            else -> null
        }
    }
}
