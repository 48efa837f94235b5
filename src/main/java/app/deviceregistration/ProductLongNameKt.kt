package app.deviceregistration

import co.vallenor.rest.domain.Product

/**
 * The product name used where the short official name is ambiguous: the original Rest and the
 * 2nd-generation Rest models share short names, so they get a qualifier. Every other product uses
 * its official name.
 */
val Product.longOfficialName: String
    get() = when (this) {
        Product.REST -> "Rest Classic"
        Product.RIOT -> "Rest (2nd Gen)"
        Product.RIOT_PLUS -> "Rest+ (2nd Gen)"
        else -> officialName
    }
