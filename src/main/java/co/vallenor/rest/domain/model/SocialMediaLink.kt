package co.vallenor.rest.domain.model

import app.common.IconUrl

/**
 * The url is a plain String, while the icon uses the IconUrl type.
 */
public data class SocialMediaLink(
    val title: String,
    val url: String,
    val iconUrl: IconUrl
)
