/*
 * Turns ImageSource2 and StringSource descriptions into Painters and Strings during composition,
 * so every function here must be called from a composable. buildPainter picks a painter by source
 * kind, and URL sources first get a pixel width from the screen size. buildString recurses through
 * nested sources such as resource arguments, inline lists, joins and case changes. It chooses
 * between plural and plain resources, and formats durations with one of four format strings.
 */
package app.ui5

import android.icu.text.ListFormatter
import android.icu.util.ULocale
import androidx.annotation.PluralsRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toLowerCase
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import app.image.imageLoadingPainter
import app.text.sentencecase
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

/**
 * Produces a [Painter] for this [ImageSource2].
 *
 * @return A [Painter] for rendering the image
 */
@Composable
fun ImageSource2.buildPainter(): Painter =
    when (val source = this) {
        is ImageSource2.UrlSource -> imageLoadingPainter(source.buildSizedUrl())
        is ImageSource2.Resource -> painterResource(source.id)
        is ImageSource2.Color -> ColorPainter(source.color)
        is ImageSource2.Vector -> rememberVectorPainter(source.vector)
    }

/** Produces a sized image URL based on the [ImageSource2.UrlSource] and the window size of the screen */
@Composable
fun ImageSource2.UrlSource.buildSizedUrl() = run {
    val screenDimens = LocalConfiguration.current
    // Screen width in dp is converted to pixels with the current density and truncated; for
    // example, 411 dp at density 2.625 gives 1078 px.
    val requestedWidth = with(LocalDensity.current) { screenDimens.screenWidthDp.dp.toPx() }.toInt()
    // Thumbnails use half the screen width, at most 300 px
    val imagePreferredWidth = requestedWidth.takeIf { thumbnail }?.let { minOf(it / 2, 300) } ?: width ?: requestedWidth
    // With thumbnail set, a 1078 px screen requests min(539, 300) = 300 px; otherwise an explicit
    // width wins over the screen width, and height and crop pass through unchanged.
    imageUrlSource.toUrl(imagePreferredWidth, requestedHeight = height, crop = crop)
}

/** The same as [buildString], under the name the composables call. */
@Composable
fun StringSource.resolve(): String = buildString()

/** Produces a string value from this [StringSource] */
@Composable
fun StringSource.buildString(): String {
    return when (val source = this) {
        is StringSource.Literal -> source.stringValue
        is StringSource.Resource -> {
            // Arguments that are themselves StringSources are resolved first, so resource
            // arguments can nest; other values are passed as they are.
            val args = source.args.map { value ->
                (value as? StringSource)?.let { it.buildString() } ?: value
            }
            // A count selects the plurals resource as its quantity, but the count is not added to
            // the format arguments.
            if (source.count != null) {
                stringPluralResource(source.id, source.count, *args.toTypedArray())
            } else if (args.isEmpty()) stringResource(source.id) else stringResource(source.id, *args.toTypedArray())
        }

        is StringSource.InlineList -> source.getList()
        is StringSource.Modified -> source.raw.applyModification(source.modification)
        is StringSource.Duration -> {
            when {
                // 45 s uses the seconds format; a duration under one second has zero whole seconds
                // and falls through to the minutes format with 0.
                source.duration < 1.minutes && source.duration.inWholeSeconds != 0L -> {
                    stringResource(source.formatSet.seconds, source.duration.inWholeSeconds)
                }

                // 90 min gives 1 hour plus a 30 minute remainder for hourMins; 120 min leaves no
                // remainder and takes the plain hours format below.
                source.duration.inWholeHours != 0L && (source.duration - source.duration.inWholeHours.hours).inWholeMinutes != 0L -> {
                    stringResource(
                        source.formatSet.hourMins, source.duration.inWholeHours,
                        (source.duration - source.duration.inWholeHours.hours).inWholeMinutes
                    )
                }

                source.duration.inWholeHours != 0L -> stringResource(source.formatSet.hours, source.duration.inWholeHours)
                else -> stringResource(source.formatSet.minutes, source.duration.inWholeMinutes)
            }
        }
        is StringSource.Joined -> {
            // Parts are appended in order with no separator.
            val builder = StringBuilder()
            for (part in source.sources) {
                builder.append(part.buildString())
            }
            builder.toString()
        }
        is StringSource.ContextOperation<*> -> source.operation.resolve(LocalContext.current).orEmpty()
    }
}

/**
 * The raw source is resolved first, then its case is changed using the current Compose locale;
 * CAPITALIZE_WORDS splits on single spaces only, while CAPITALIZE_BLOCK raises just the first
 * character of the whole text.
 */
@Composable
private fun StringSource.applyModification(modification: StringSource.CaseModification): String =
    buildString().run {
        when (modification) {
            StringSource.CaseModification.UPPERCASE -> toUpperCase(Locale.current)
            StringSource.CaseModification.LOWERCASE -> toLowerCase(Locale.current)
            StringSource.CaseModification.CAPITALIZE_WORDS -> split(" ").joinToString(" ") { word ->
                word.capitalize(Locale.current)
            }

            StringSource.CaseModification.CAPITALIZE_BLOCK -> capitalize(Locale.current)
            StringSource.CaseModification.SENTENCE_CASING -> sentencecase()
        }
    }

@Composable
private fun StringSource.InlineList.getList(): String {
    val idsList = sources.map { it.buildString() }
    // Items are joined with the list pattern of the default ICU locale, and the formatter is
    // remembered per locale so it is not rebuilt on every recomposition.
    val locale = ULocale.getDefault()
    val format = remember(locale) { ListFormatter.getInstance(locale) }
    return format.format(idsList)
}

@Composable
@ReadOnlyComposable
fun stringPluralResource(
    @PluralsRes id: Int,
    quantity: Int,
    vararg formatArgs: Any
): String {
    val resources = LocalContext.current.resources
    // Reads resources directly; with no format args the overload without them is called, so the
    // plural text is returned unformatted.
    return if (formatArgs.isNotEmpty())
        resources.getQuantityString(id, quantity, *formatArgs)
    else resources.getQuantityString(id, quantity)
}
