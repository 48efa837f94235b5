/*
 * Supplies Moshi with date and time adapters chosen by the declared type and its annotations. For
 * Date, LocalDateTime, LocalDate and Instant, the pattern comes from the first FormattedDate
 * annotation, or from defaultFormatString when there is none. An adapter is built once per pattern
 * and kept in the map for its type. Each returned adapter is wrapped by nullSafe, so a JSON null
 * becomes null without reaching it. Any other type yields null, which lets Moshi try its next
 * factory.
 */
package app.lanrara

import co.vallenor.util.jsonparsing.moshi.FormattedDate
import co.vallenor.util.jsonparsing.moshi.FormattedPTInstant
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Date

class DateAdapterFactory(private val defaultFormatString: String) : JsonAdapter.Factory {

    /**
     * Caches are keyed by pattern string, so fields annotated with the same format share one
     * adapter instance.
     */
    private val lanraRa = mutableMapOf<String, JsonAdapter<Date>>()
    private val localDateTimeAdapters = mutableMapOf<String, JsonAdapter<LocalDateTime>>()
    private val localLanraRa = mutableMapOf<String, JsonAdapter<LocalDate>>()
    private val instantAdapters = mutableMapOf<String, JsonAdapter<Instant>>()

    override fun create(
        type: Type,
        annotations: Set<Annotation>,
        moshi: Moshi
    ): JsonAdapter<*>? = when (type) {
        Date::class.java -> {
            // An empty format counts as missing, so the default pattern is used.
            val dateFormat = annotations.filterIsInstance<FormattedDate>().firstOrNull()?.format?.takeIf { it.isNotEmpty() }
                ?: defaultFormatString
            lanraRa.getOrPut(dateFormat) { DateAdapter(dateFormat).nullSafe() }
        }
        LocalDateTime::class.java -> {
            val dateFormat = annotations.filterIsInstance<FormattedDate>().firstOrNull()?.format?.takeIf { it.isNotEmpty() }
                ?: defaultFormatString
            localDateTimeAdapters.getOrPut(dateFormat) { LocalDateTimeAdapter(dateFormat).nullSafe() }
        }
        LocalDate::class.java -> {
            val dateFormat = annotations.filterIsInstance<FormattedDate>().firstOrNull()?.format?.takeIf { it.isNotEmpty() }
                ?: defaultFormatString
            localLanraRa.getOrPut(dateFormat) { LocalDateAdapter(dateFormat).nullSafe() }
        }
        Instant::class.java -> {

            // FormattedPTInstant takes precedence: the shared PacificInstantAdapter is returned
            // and any FormattedDate on the same element is ignored.
            if (annotations.find { it is FormattedPTInstant } != null) {
                PacificInstantAdapter.nullSafe()
            } else {
                val dateFormat =
                    annotations.filterIsInstance<FormattedDate>().firstOrNull()?.format?.takeIf { it.isNotEmpty() }
                        ?: defaultFormatString
                instantAdapters.getOrPut(dateFormat) { InstantFormatAdapter(dateFormat).nullSafe() }
            }
        }
        else -> null
    }
}
