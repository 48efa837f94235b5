package co.vallenor.compose.util.resources

import android.content.Context

/**
 * A sealed class state for different string types
 */
sealed class StringSource {

    companion object {
        /**
         * Android never assigns resource id 0, so it can mark an absent resource.
         */
        const val NO_ID = 0

        /**
         * Arrays compare by identity, so args become a List to keep Resource equality
         * content-based.
         */
        fun resource(id: Int, vararg args: Any): StringSource = Resource(id, args.toList())

        /**
         * count picks the plural form; args still supply the format arguments.
         */
        fun quantity(id: Int, count: Int, vararg args: Any): StringSource = Resource(id, args.toList(), count)

        /** The same as [resource]. */
        fun fromResource(resId: Int, vararg args: Any): StringSource = resource(resId, *args)

        fun literal(stringValue: String): StringSource = Literal(stringValue)

        /**
         * Null input gives null rather than an empty literal.
         */
        fun literalOrNull(arg: String?): StringSource? = arg?.let(::literal)

        fun optional(value: String?): StringSource? = value?.let(StringSource.Companion::literal)

        /**
         * Defaults to WideFormat; pass NarrowFormat for the short plural forms.
         */
        fun duration(duration: kotlin.time.Duration, formatSet: FormatSet = WideFormat): Duration = Duration(duration, formatSet)

        fun contextOperation(
            operation: ContextOperation.Resolver
        ): StringSource = ContextOperation(operation)

        fun joined(vararg stringSource: StringSource): StringSource = Joined(stringSource.toList())

        fun inlineList(sources: Iterable<StringSource>): StringSource = InlineList(sources.toList())

        /**
         * Shared empty literal; Literal equality makes it equal to any literal("").
         */
        val empty: StringSource = literal("")
    }

    /**
     * Represents a string from an Android resources directory
     *
     * @property id The id referencing the string
     * @property args Any formatting arguments to pass into the resource
     * @property count The optional resolve count to use to determine the correct quantity string
     */
    data class Resource(val id: Int, val args: List<Any>, val count: Int? = null) : StringSource()

    /**
     * Interface to use to describe specific duration conversion details
     */
    interface FormatSet {
        /**
         * Each value is a plurals resource id, as WideFormat and NarrowFormat show.
         */
        val days: Int
        val hours: Int
        val minutes: Int
        val seconds: Int
    }

    /**
     * Used to specify a wide format set.
     */
    object WideFormat : FormatSet {
        override val days: Int = R.plurals.a_day
        override val hours: Int = R.plurals.an_hour
        override val minutes: Int = R.plurals.a_minute
        override val seconds: Int = R.plurals.a_second
    }

    /**
     * Used to specify a narrow format set.
     */
    object NarrowFormat : FormatSet {
        override val days: Int = R.plurals.a_day_short
        override val hours: Int = R.plurals.an_hour_short
        override val minutes: Int = R.plurals.a_minute_short
        override val seconds: Int = R.plurals.a_second_short
    }

    /**
     * Represents a duration formatted as a string
     *
     * @property duration The duration to format
     * @property formatSet The format set to use when writing the duration
     */
    data class Duration(val duration: kotlin.time.Duration, val formatSet: FormatSet): StringSource()

    /**
     * Represents a set of strings joined together
     *
     * @property sources The sources to join
     */
    data class Joined(val sources: List<StringSource>): StringSource()

    /**
     * Represents a set of strings written as an inline list
     *
     * @property sources The sources in the list
     */
    data class InlineList(val sources: List<StringSource>): StringSource()

    /**
     * Represents a string that's been statically provided
     *
     * @property stringValue The string that gets provided
     */
    data class Literal(val stringValue: String): StringSource()

    /**
     * Represents a string produced from a [Context] by [operation]
     */
    data class ContextOperation<T: ContextOperation.Resolver>(val operation: T): StringSource() {
        /**
         * Resolution waits until a Context is supplied.
         */
        interface Resolver {
            fun resolve(context: Context): String
        }
    }

    /**
     * Wraps any other source, including another Modified, with one Modification.
     */
    data class Modified(val raw: StringSource, val modification: Modification): StringSource()

    enum class Modification {
        UPPERCASE,
        LOWERCASE,
        CAPITALIZE_WORDS,
        CAPITALIZE_BLOCK
    }
}
