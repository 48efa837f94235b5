/*
 * Swappable routine that keeps only the unwind steps. The secondary constructor takes a
 * MomentSteps, keeps unwindSteps() and drops every other step. The isActive and isEnabled getters
 * mirror the stored flags, and withStatus returns a copy with new flags.
 */
package co.vallenor.rest.domain.model.data

import routine.RoutineStep

data class UnselectedSwappableRoutine internal constructor(
    override val id: Long,
    override val name: String,
    val active: Boolean,
    val enabled: Boolean,
    override val displayOrder: Int,
    override val unwindSteps: List<RoutineStep>,
    override val macAddress: String,
) : ObvaLor2(), ObvaLor2.RoutineSteps, ObvaLor2.Swappable {
    constructor(id: Long, name: String, active: Boolean, enabled: Boolean, displayOrder: Int, steps: MomentSteps, macAddress: String) : this(id, name, active, enabled, displayOrder, steps.unwindSteps(), macAddress)

    /**
     * Returns the same list as unwindSteps, so the two views always agree.
     */
    override val steps get() = unwindSteps

    override val isActive: Boolean
        get() = active

    override val isEnabled: Boolean
        get() = enabled

    override fun withStatus(active: Boolean, enabled: Boolean): UnselectedSwappableRoutine {
        return copy(active = active, enabled = enabled)
    }
}
