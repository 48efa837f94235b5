package co.vallenor.rest.domain.model

import app.common.UrlProvider

/**
 * The url is a plain String, while the icon is a UrlProvider.
 */
public data class SocialMediaLink(
    val title: String,
    val url: String,
    val iconUrl: UrlProvider
)
