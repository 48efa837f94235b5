/*
 * Pairs each card setting with its raw string key; Badge uses the key tagText.
 */
package com.lornerel.rest.contentCard.extensions

enum class CardExtra(val value: String) {
    Product("product"),
    Placement("placement"),
    Ui("ui"),
    Dismissible("dismissible"),
    Background("background"),
    Alignment("alignment"),
    Badge("tagText")
}
