/*
 * Closed set of two choice kinds, Color and Sound, each with an id, a title and an image URL
 * provider, so a `when` over them needs no else branch.
 */
package app.content.usecase

import app.common.UrlProvider

sealed class ContentChoice {
    abstract val id: Long
    abstract val title: String
    abstract val imageUrl: UrlProvider

    data class Color(
            override val id: Long,
            override val title: String,
            override val imageUrl: UrlProvider
    ): ContentChoice()

    data class Sound(
            override val id: Long,
            override val title: String,
            override val imageUrl: UrlProvider
    ): ContentChoice()
}
