/*
 * Groups up to ten optional programs read from a JSON object keyed "1" to "10", each defaulting to
 * null when its key is absent.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Programs(
    @Json(name = "1")
    val program1: Program? = null,
    @Json(name = "2")
    val program2: Program? = null,
    @Json(name = "3")
    val program3: Program? = null,
    @Json(name = "4")
    val program4: Program? = null,
    @Json(name = "5")
    val program5: Program? = null,
    @Json(name = "6")
    val program6: Program? = null,
    @Json(name = "7")
    val program7: Program? = null,
    @Json(name = "8")
    val program8: Program? = null,
    @Json(name = "9")
    val program9: Program? = null,
    @Json(name = "10")
    val program10: Program? = null,
) {
    /**
     * Returns the slots in key order with nulls kept, so list index 0 is program1 and index 9 is
     * program10.
     */
    fun getPrograms(): List<Program?> = listOf(
        program1,
        program2,
        program3,
        program4,
        program5,
        program6,
        program7,
        program8,
        program9,
        program10,
    )

    /**
     * True when any slot is null: with nine programs set, filterNotNull leaves 9, not 10, so this
     * returns true.
     */
    fun hasNullPrograms(): Boolean = getPrograms().filterNotNull().size != 10
}
