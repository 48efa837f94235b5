/*
 * Supplies sample image addresses and random values, seeded by default so preview data repeats.
 */
package com.lornerel.rest.composables

import kotlin.random.Random

class PreviewHelper(val random: Random = Random(1)) {
    fun testUrl(size: Int = 200): String =
        "https://picsum.photos/$size"

    fun long() = random.nextLong()
    fun boolean() = random.nextBoolean()
}
