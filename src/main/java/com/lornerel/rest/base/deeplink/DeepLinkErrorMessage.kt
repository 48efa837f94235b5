/*
 * Builds a lazily evaluated error message that embeds the given Uri's string form.
 */
package com.lornerel.rest.base.deeplink

import android.net.Uri

private class DeepLinkErrorMessage(private val uri: Uri) : () -> String {
    override fun invoke(): String {
        return "Error deep-linking to $uri"
    }
}
