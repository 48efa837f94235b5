/*
 * Builds the relative what-happens-at link, either with a numeric id or with the literal {id}
 * placeholder.
 */
package app.beacon.intro

object WhatHappensAtUrls {
    private val urlTemplate: String = buildUrl("{id}")

    fun getUrlTemplate(): String = urlTemplate

    fun urlFor(id: Long): String {
        return buildUrl(id.toString())
    }

    private fun buildUrl(id: String): String  {
       return "what-happens-at?id=${id}"
    }
}
