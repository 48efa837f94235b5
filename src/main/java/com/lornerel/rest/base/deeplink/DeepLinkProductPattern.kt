package com.lornerel.rest.base.deeplink

import co.vallenor.rest.domain.HBProduct
import java.util.Locale

/**
 * Declarative pattern to match product deep link patterns.
 *
 * Examples:
 * * `adult` =  [Category] with type [CategoryType.Adult]
 * * `kidv2` =  [Category] with type [CategoryType.KidSecondGen]
 * * a product code = [Product] with the matching [HBProduct]
 * * several patterns joined by `+` = [CompositePattern] holding each parsed pattern
 */
internal sealed interface DeepLinkProductPattern {

    data class Product(val product: HBProduct) : DeepLinkProductPattern

    data class Category(val type: CategoryType) : DeepLinkProductPattern

    data class CompositePattern(val codes: List<DeepLinkProductPattern>) : DeepLinkProductPattern

    enum class CategoryType(val code: String) {
        Device("device"),
        Kid("kid"),
        KidSecondGen("kidv2"),
        Adult("adult"),
        AdultSecondGen("adultv2");

        companion object {
            private val codeMap = entries.associateBy(CategoryType::code)
            /**
             * Lookup ignores case, so "KIDV2" resolves to KidSecondGen.
             */
            fun fromCode(code: String) = codeMap[code.lowercase(Locale.ROOT)]
        }
    }

    companion object {
        fun parse(pattern: String): DeepLinkProductPattern? {
            if (pattern.isBlank()) return null

            if (!pattern.contains("+")) {
                // Category codes are tried before product codes, so a string matching both becomes
                // a Category.
                return CategoryType.fromCode(pattern)?.let { Category(it) }
                    ?: HBProduct.fromString(pattern)?.let { Product(it) }
            } else {
                // The whole string is lowercased, then each part between plus signs is parsed on
                // its own. Parts that match nothing are dropped, so "adult+xyz" gives a composite
                // holding only Category(Adult), and "+" gives an empty composite.
                return pattern.lowercase().split('+').mapNotNull(::parse)
                    .let { CompositePattern(it) }
            }
        }
    }
}
