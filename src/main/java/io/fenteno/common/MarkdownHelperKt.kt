/*
 * Provides the escapable-marker check and attaches a tappable, underlined link span to a range of
 * text.
 */
package io.fenteno.common

import android.graphics.Color
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import io.fenteno.views.presentation.models.Action
import io.fenteno.ext.ActionType
import kotlinx.coroutines.launch

fun Char.isMarkdownChar(): Boolean {
    return  this == '*' || this == '_' || this == '~'
}

/**
 * Does nothing when the text or the URL is null. A tap launches a coroutine that builds a navigate
 * Action for the URL and starts it.
 */
internal fun Spannable.setLinkSpan(text: String?, url: String?, start: Int, end: Int) {
    if (text != null && url != null) {
        setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    fentenoScope.launch {
                        val action = Action(ActionType.navigate, url = url)
                        action.start()
                    }
                }

                // Because super is not called, ClickableSpan's default colouring and underline are
                // not applied. The UnderlineSpan added below supplies the underline, and the link
                // and background colours are transparent.
                override fun updateDrawState(ds: TextPaint) {
                    ds.linkColor = Color.parseColor("#00FFFFFF") // Transparent
                    ds.bgColor = Color.parseColor("#00FFFFFF")
                }
            },
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
