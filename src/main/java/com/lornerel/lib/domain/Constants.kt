/*
 * Adds a check for whether a product is one of the two RIOT variants.
 */
package com.lornerel.lib.domain

val HBProduct.isRiot
    get() = this == HBProduct.RIOT || this == HBProduct.RIOT_PLUS
