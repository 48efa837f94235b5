/*
 * Describes user-facing text as a tree of values: literal text, plain or plural string resources
 * with arguments, strings computed from a Context, joins, inline lists, case changes and
 * durations. None of the companion factories needs a Context to build these values. Resource holds
 * a null count for plain strings and the given count for quantity strings. Percentages are
 * converted with fractionToPercent and then passed as the argument of a resource.
 */
package app.ui5

import android.content.Context
import androidx.annotation.StringRes
import app.common.fractionToPercent
import com.lornerel.rest.R

sealed class StringSource {
    /**
     * A group of resource ids for one duration wording style; each Duration carries one of these
     * groups.
     */
    interface FormatSet {
        val hourMins: Int
        val seconds: Int
        val minutes: Int
        val hours: Int
    }

    /**
     * Duration uses this short style only when it is passed explicitly, since duration() defaults
     * to the long style.
     */
    object ShortDurationFormat : FormatSet {
        override val hourMins: Int
            get() = R.string.hour_mins
        override val seconds: Int
            get() = R.string.sec_singular
        override val minutes: Int
            get() = R.string.min_x
        override val hours: Int
            get() = R.string.hr_singular
    }

    object LongDurationFormat : FormatSet {
        override val hourMins: Int
            get() = R.string.duration_h_m
        override val seconds: Int
            get() = R.string.duration_s
        override val minutes: Int
            get() = R.string.duration_m
        override val hours: Int
            get() = R.string.duration_h
    }

    enum class CaseModification {
        UPPERCASE, LOWERCASE, CAPITALIZE_WORDS, CAPITALIZE_BLOCK, SENTENCE_CASING
    }
    
    data class Literal(val stringValue: String) : StringSource()
    /**
     * args keeps the vararg order, and a non-null count marks a quantity lookup.
     */
    data class Resource(@StringRes val id: Int, val args: List<Any>, val count: Int?) : StringSource()
    /**
     * Equality of this data class follows the equality of operation.
     */
    data class ContextOperation<T : ContextOperation.Operation>(val operation: T) : StringSource() {
        fun interface Operation {
            fun resolve(context: Context): String?
        }
    }
    data class Joined(val sources: List<StringSource>) : StringSource()
    data class InlineList(val sources: List<StringSource>) : StringSource()
    data class Modified(val raw: StringSource, val modification: CaseModification) : StringSource()
    /**
     * The constructor is internal, so instances come from duration(), which defaults to
     * LongDurationFormat.
     */
    data class Duration internal constructor(val duration: kotlin.time.Duration, val formatSet: FormatSet) : StringSource()

    companion object {
        /**
         * One shared instance is returned by every empty() call.
         */
        private val EMPTY = literal("")

        fun empty(): StringSource = EMPTY
        fun literal(stringValue: String): StringSource = Literal(stringValue)
        /**
         * A null argument gives null rather than an empty source; fromNullable maps null to
         * empty() instead.
         */
        fun literalOrNull(arg: String?): StringSource? = arg?.let(::literal)
        fun resource(id: Int, vararg args: Any): StringSource = Resource(id, args.asList(), null)

        /** The same as [resource]. */
        fun fromResource(id: Int, vararg args: Any): StringSource = resource(id, *args)
        fun quantity(id: Int, count: Int, vararg args: Any): StringSource = Resource(id, args.asList(), count)
        fun operation(operation: ContextOperation.Operation): StringSource = ContextOperation(operation)
        fun duration(duration: kotlin.time.Duration, formatSet: FormatSet = LongDurationFormat) = Duration(duration, formatSet)
        fun join(vararg stringSource: StringSource): StringSource = Joined(stringSource.asList())
        fun inlineList(sources: Iterable<StringSource>): StringSource = InlineList(sources.toList())
        /**
         * Null never becomes a Literal; it goes through orEmpty to the shared EMPTY instance.
         */
        fun fromNullable(value: String?): StringSource = value?.let { literal(it) }.orEmpty()
        /**
         * The builder runs at once, so the result is a fixed Literal and not deferred.
         */
        inline fun build(builderAction: StringBuilder.() -> Unit): StringSource = literal(buildString(builderAction))
        /** A battery level, a fraction in 0..1, shown as a percentage. */
        fun fromBatteryLevel(level: Float, useCeiling: Boolean = false): StringSource = percentage(level, useCeiling)

        /**
         * useCeiling is passed unchanged to fractionToPercent, and the percent it returns becomes
         * the only argument of percentage_display.
         */
        fun percentage(fraction: Float, useCeiling: Boolean = false): StringSource {
            val percent = fractionToPercent(fraction, useCeiling)
            return resource(R.string.percentage_display, percent)
        }
    }
}
