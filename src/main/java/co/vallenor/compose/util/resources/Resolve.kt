/*
 * Turns a StringSource tree into display text inside composition, reading resources, locale and
 * context from the current configuration. Resource sources first resolve any nested StringSource
 * arguments, then format through string or plural resources. Joined, list and modified sources
 * recurse into their children before combining or re-casing them. Durations become plural unit
 * phrases. Every path calls composable functions, so resolution works only from a composable.
 */
package co.vallenor.compose.util.resources

import android.icu.text.ListFormatter
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase
import androidx.compose.ui.text.toUpperCase

/** The text of this [StringSource] in the current configuration. */
@Composable
fun StringSource.resolve(): String =
    when (val source = this) {
        is StringSource.Literal -> source.stringValue
        is StringSource.Resource -> {
            // Nested sources become text first, so the format string receives strings.
            val args = source.args.map { (it as? StringSource)?.resolve() ?: it }.toTypedArray()
            // Order matters: a non-null count picks the plural resource even when there are no
            // arguments.
            when {
                source.count != null -> pluralStringResource(source.id, source.count, *args)
                // With no arguments the string is read unformatted.
                args.isEmpty() -> stringResource(source.id)
                else -> stringResource(source.id, *args)
            }
        }
        is StringSource.Duration -> source.resolveDuration()
        is StringSource.Joined -> source.sources.map { it.resolve() }.joinToString("")
        is StringSource.InlineList -> ListFormatter.getInstance().format(source.sources.map { it.resolve() })
        is StringSource.ContextOperation<*> -> source.operation.resolve(LocalContext.current)
        is StringSource.Modified -> source.raw.resolve().let { text ->
            when (source.modification) {
                // Case changes follow Locale.current, so the same text can differ by locale.
                StringSource.Modification.UPPERCASE -> text.toUpperCase(Locale.current)
                StringSource.Modification.LOWERCASE -> text.toLowerCase(Locale.current)
                // Splits only on single spaces, so "good night" gives "Good Night"; tabs and
                // newlines do not start a new word.
                StringSource.Modification.CAPITALIZE_WORDS ->
                    text.split(" ").joinToString(" ") { it.capitalize(Locale.current) }
                // Only the first character changes: "good night" gives "Good night".
                StringSource.Modification.CAPITALIZE_BLOCK -> text.capitalize(Locale.current)
            }
        }
    }

/**
 * Each unit that is not zero, largest first, e.g. 90 minutes gives "1 hour 30 minutes"; seconds
 * show only under a minute, and zero gives "0 seconds".
 */
@Composable
private fun StringSource.Duration.resolveDuration(): String {
    // Any duration below one whole minute, including zero, takes this seconds-only branch.
    if (duration.inWholeMinutes == 0L) {
        val seconds = duration.inWholeSeconds.toInt()
        return pluralStringResource(formatSet.seconds, seconds, seconds)
    }
    // Seconds and nanoseconds are dropped here, so 61 minutes 40 seconds gives just the hour and
    // minute parts.
    val parts = duration.toComponents { days, hours, minutes, _, _ ->
        listOf(formatSet.days to days.toInt(), formatSet.hours to hours, formatSet.minutes to minutes)
    }
    // Zero units are skipped: 1 day, 0 hours and 5 minutes joins two parts with a space.
    return parts.filter { it.second != 0 }.map { (res, count) -> pluralStringResource(res, count, count) }.joinToString(" ")
}
