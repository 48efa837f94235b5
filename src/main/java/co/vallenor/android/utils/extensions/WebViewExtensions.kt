package co.vallenor.android.utils.extensions

import android.webkit.WebView

fun WebView.autoFillInputField(fieldId: String, fieldValue: String) {
    // Both strings are escaped so quotes or backslashes cannot end the literal. If no element has
    // that id, the script throws.
    loadUrl("javascript:(function() { document.getElementById('${fieldId.escapeForJs()}').value = '${fieldValue.escapeForJs()}'; ;})()")
}

// Escapes text for use inside a single-quoted JavaScript string literal.
private fun String.escapeForJs(): String =
    replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
