package util

import kotlin.random.Random

/** A float drawn evenly from minimumValue up to maximumValue. */
fun Random.randomFloat(minimumValue: Float, maximumValue: Float): Float =
    minimumValue + nextFloat() * (maximumValue - minimumValue)
