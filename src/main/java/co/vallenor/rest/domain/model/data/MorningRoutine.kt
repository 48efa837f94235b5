/*
 * Models a morning routine as named steps tied to a MAC address with a display order; toggling
 * active and enabled yields a changed copy.
 */
package co.vallenor.rest.domain.model.data

import routine.RoutineStep

data class MorningRoutine(
    override val id: Long,
    override val name: String,
    override val active: Boolean,
    override val enabled: Boolean,
    override val steps: List<RoutineStep>,
    override val displayOrder: Int,
    override val macAddress: String
) : ObvaLor2(), ObvaLor2.RoutineSteps {

    override fun withActiveAndEnabled(
        active: Boolean,
        enabled: Boolean
    ): MorningRoutine = this.copy(active = active, enabled = enabled)
}
