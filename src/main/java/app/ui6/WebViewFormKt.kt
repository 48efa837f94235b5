/*
 * Sets a page element's value by running JavaScript, with the id and value JSON-quoted into string
 * literals.
 */
package app.ui6

import android.webkit.WebView
import org.json.JSONObject

fun WebView.fillFormField(fieldId: String, fieldValue: String) =
    this.loadUrl("javascript:(function() { document.getElementById(${JSONObject.quote(fieldId)}).value = ${JSONObject.quote(fieldValue)}; ;})()")
