/*
 * Always returns null, for places that expect a provider of an optional value.
 */
package com.lornerel.rest.feature.settings.clock

import kotlin.jvm.functions.Function0

object NullQualifierProvider : Function0<Nothing?> {
    override fun invoke(): Nothing? {
        return null
    }
}
