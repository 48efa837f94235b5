/*
 * Routine model that stores its steps as a MomentSteps and exposes them through the RoutineSteps
 * and Swappable interfaces. The secondary constructor builds the MomentSteps from a flat step
 * list. The steps, unwindSteps and allSteps getters ask momentSteps again on every read instead of
 * caching.
 */
package co.vallenor.rest.domain.model.data

import routine.RoutineStep

data class Routine internal constructor(
    override val id: Long,
    override val name: String,
    val active: Boolean,
    val enabled: Boolean,
    val momentSteps: MomentSteps,
    override val displayOrder: Int,
    override val macAddress: String,
) : ObvaLor2(), ObvaLor2.RoutineSteps, ObvaLor2.Swappable {
    constructor(id: Long, name: String, active: Boolean, enabled: Boolean, displayOrder: Int, steps: List<RoutineStep>, macAddress: String) : this(id, name, active, enabled, MomentSteps.fromSteps(steps), displayOrder, macAddress)

    override val steps: List<RoutineStep> get() = momentSteps.steps()

    override val unwindSteps: List<RoutineStep> get() = momentSteps.unwindSteps()

    override val isActive: Boolean
        get() = active

    override val isEnabled: Boolean
        get() = enabled

    /**
     * Returns a new instance; only the two flags change, and the steps and order are kept.
     */
    override fun withStatus(active: Boolean, enabled: Boolean): Routine {
        return copy(active = active, enabled = enabled)
    }

    val allSteps: List<RoutineStep> get() = momentSteps.allSteps()
}
