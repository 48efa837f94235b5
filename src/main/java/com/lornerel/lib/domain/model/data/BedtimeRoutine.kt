/*
 * Holds one bedtime routine as an immutable ObvaLor record, with its steps and display position
 * taken from the constructor.
 */
package com.lornerel.lib.domain.model.data

data class BedtimeRoutine(
    override val id: Long,
    override val name: String,
    override val active: Boolean,
    override val enabled: Boolean,
    override val steps: List<Step>,
    override val displayOrder: Int,
    override val macAddress: String
) : ObvaLor()
