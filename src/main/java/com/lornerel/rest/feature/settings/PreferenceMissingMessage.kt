/*
 * Returns a fixed message string reporting a preference absent from XML.
 */
package com.lornerel.rest.feature.settings

import kotlin.jvm.functions.Function0

internal object PreferenceMissingMessage : Function0<String> {
    override fun invoke(): String = "Preference missing in XML"
}
