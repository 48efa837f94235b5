/*
 * Two content tiers, each paired with its lowercase string value.
 */
package com.lornerel.lib.domain.model.content

enum class Tier(val value: String) {
    FREE("free"),
    PAID("paid")
}
