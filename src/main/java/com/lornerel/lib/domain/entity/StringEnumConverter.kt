/*
 * Splits a comma-joined string into a list and joins a list back with commas.
 */
package com.lornerel.lib.domain.entity

class StringEnumConverter {

    fun fromString(stringListString: String) = stringListString.split(",").map { it }

    fun toString(stringList: List<String>) = stringList.joinToString(",")
}
