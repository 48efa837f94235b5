/*
 * Turns inline Markdown markers in a SpannableStringBuilder into Android spans and strips the
 * markers in place. parse runs one regex pass per MarkdownType in enum order, so links and
 * double-asterisk bold are handled before single-asterisk italics. Backslash escapes are removed
 * only after all passes. Each pass deletes text, so later passes match against the already
 * shortened buffer.
 */
package io.fenteno.common

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.widget.TextView
import java.util.regex.Pattern

object MarkdownHelper {
    fun parse(spannable: SpannableStringBuilder, view: TextView) {
        MarkdownType.values().forEach { markdownType ->
            applyMarkdownSpan(spannable, markdownType, view)
        }
        removeEscapeCharacters(spannable)
    }

    internal fun applyMarkdownSpan(
        spannable: SpannableStringBuilder,
        markdownType: MarkdownType,
        view: TextView
    ) {
        val pattern = Pattern.compile(markdownType.regex)
        val matcher = pattern.matcher(spannable)
        val indexesToRemove = mutableListOf<Pair<Int, Int>>()

        while (matcher.find()) {
            // Group 1 is the text that receives the span, and for links group 2 is the URL.
            val startIndex = matcher.start(1)
            val endIndex = matcher.end(1)

            if (markdownType == MarkdownType.LINK) {
                val urlString = matcher.group(2)
                val linkText = matcher.group(1)

                // Without LinkMovementMethod the TextView does not pass taps on to the
                // ClickableSpan.
                view.movementMethod = LinkMovementMethod.getInstance()
                spannable.setLinkSpan(linkText, urlString, startIndex, endIndex)

                // For "[ab](u)" at offset 0 this queues (0,1), (3,4) and (4,7), which leaves "ab"
                // carrying the link span.
                indexesToRemove.add(Pair(matcher.start(), matcher.start() + 1)) // Remove opening bracket [
                indexesToRemove.add(Pair(matcher.end(1), matcher.end(1) + 1)) // Remove closing bracket ]
                indexesToRemove.add(Pair(matcher.start(2) - 1, matcher.end(2) + 1)) // Remove the URL together with its parentheses
            } else {
                // tagLength is the number of marker characters at each end of the match, so
                // "**hi**" queues (0,2) and (4,6).
                indexesToRemove.add(Pair(matcher.start(), matcher.start() + markdownType.tagLength))
                indexesToRemove.add(Pair(matcher.end() - markdownType.tagLength, matcher.end()))

                when (markdownType) {
                    MarkdownType.BOLD -> spannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    MarkdownType.ITALIC -> spannable.setSpan(
                        StyleSpan(Typeface.ITALIC),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    MarkdownType.STRIKETHROUGH -> spannable.setSpan(
                        StrikethroughSpan(),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    else -> {}
                }
            }
        }

        // Ranges were collected in ascending order, so deleting from the end keeps the earlier
        // offsets valid. The builder shifts spans left as text before them is removed.
        indexesToRemove.reversed().forEach { range ->
            spannable.delete(range.first, range.second)
        }
    }

    /**
     * A doubled backslash keeps one literal backslash, because the index then steps past the
     * survivor. A backslash before *, _ or ~ is deleted and the index stays in place. Any other
     * backslash is left as it is.
     */
    internal fun removeEscapeCharacters(spannable: SpannableStringBuilder) {
        var i = 0
        while (i < spannable.length) {
            if (spannable[i] == '\\') {
                if (i + 1 < spannable.length && spannable[i + 1] == '\\') {
                    spannable.delete(i, i + 1)
                }
                else if (i + 1 < spannable.length && spannable[i + 1].isMarkdownChar()) {
                    spannable.delete(i, i + 1)
                    continue
                }
            }
            i++
        }
    }
}
